package lorsalio.spendcontrol.billing

import android.app.Activity
import android.app.Application
import android.util.Log

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingFlowParams.ProductDetailsParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams

import lorsalio.spendcontrol.events.SingleLiveEvent

/**
 * This is the Android Lifecycle class that helps to set up, make requests, and retrieve responses
 * from the BillingClient for a particular session. This is a singleton because it is only necessary
 * to create and access one BillingClient (and only one connection) for a particular session.
 */
class BillingClientLifecycle private constructor(private val app: Application) :
    DefaultLifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * The purchase event is observable. Only one observer will be notified.
     */
    val purchaseUpdateEvent = SingleLiveEvent<List<Purchase>?>()
    /**
     * Subscriptions use separate streams, so observers of the in-app purchase lists never see SUBS
     * purchases.
     */
    val subscriptionsUpdateEvent = SingleLiveEvent<List<Purchase>?>()

    /**
     * Purchases are observable. This list will be updated when the Billing Library
     * detects new or existing purchases. All observers
     * will be notified.
     */
    val purchases = MutableLiveData<List<Purchase>>()
    val subscriptions = MutableLiveData<List<Purchase>>()

    /**
     * ProductDetails for all known products, keyed by product id.
     */
    val purchasesWithProductDetails: MutableLiveData<Map<String, ProductDetails?>> =
        MutableLiveData()

    /**
     * onCreate must run before any method that touches billingClient; until then, access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var billingClient: BillingClient

    /**
     * HashSet of Purchases that are in the process of being consumed. This prevents attempting to
     * consume the same Purchase twice simultaneously.
     */
    private val purchaseConsumptionInProcess: MutableSet<Purchase> = HashSet()

    /**
     * Creates the BillingClient and starts the connection if it is not ready yet. The BillingClient
     * can only be used once -- to reconnect, we would create a new BillingClient.
     *
     * @param owner the [LifecycleOwner] which was created
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        Log.d(TAG, "ON_CREATE")
        // With pending purchases enabled, queries can return PENDING purchases;
        // completedPurchasesOf drops them until they become PURCHASED.
        billingClient = BillingClient.newBuilder(app.applicationContext).setListener(this)
            .enablePendingPurchases()
            .build()
        // Create a new BillingClient in onCreate().
        // Since the BillingClient can only be used once, we need to create a new instance
        // after ending the previous connection to the Google Play Store in onDestroy().
        if (!billingClient.isReady) {
            Log.d(TAG, "BillingClient: Start connection...")
            // The result arrives in onBillingSetupFinished, which is the only place the initial
            // purchase and details queries are started.
            billingClient.startConnection(this)
        }
    }

    /**
     * Ends the connection of the BillingClient if it is ready.
     *
     * @param owner the [LifecycleOwner] which was destroyed
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        Log.d(TAG, "ON_DESTROY")
        if (billingClient.isReady) {
            // BillingClient can only be used once.
            // After calling endConnection(), we must create a new BillingClient.
            Log.d(TAG, "BillingClient can only be used once -- closing connection")
            billingClient.endConnection()
        }
    }

    /**
     * Called by the [BillingClient] when the connection setup finished.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val response = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Log.d(TAG, "onBillingSetupFinished: $response $debugMessage")
        if (response == BillingClient.BillingResponseCode.OK) {
            // The billing client is ready. You can query purchases and product details
            queryPurchases()
            queryPurchaseDetails()
        }
    }

    /**
     * Nothing here reconnects; startConnection is called only from onCreate.
     */
    override fun onBillingServiceDisconnected() {
        Log.d(TAG, "onBillingServiceDisconnected")
    }

    private fun queryPurchaseDetails() {
        Log.d(TAG, "queryPurchaseDetails")
        // The expected count passed below is IN_APP_PRODUCTS.size, which is 3 for the current ids.
        val params = BillingConstants.productParams
        // Query ProductDetails once we have an active BillingClient connection.
        billingClient.queryProductDetailsAsync(
            params.build()
        ) { billingResult, detailsList ->
            purchasesWithProductDetails.postValue(
                onProductDetailsResponse(
                    billingResult, detailsList,
                    BillingConstants.IN_APP_PRODUCTS.size
                )
            )
        }
    }

    /**
     * Receives the result from [.queryPurchaseDetails].
     *
     * Returns the ProductDetails by product id, so they can be posted in [.purchasesWithProductDetails].
     * This allows other parts of the app to use the [ProductDetails]
     * to show product information and make purchases.
     */
    private fun onProductDetailsResponse(
        billingResult: BillingResult,
        productDetailsList: List<ProductDetails>,
        expectedProductDetailsCount: Int
    ): Map<String, ProductDetails?> {
        val response = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        return when (response) {
            BillingResponseCode.OK -> {
                Log.i(
                    TAG, "onProductDetailsResponse: $response $debugMessage "
                            + "size=${productDetailsList.size}"
                )
                // associateBy keeps the last entry for a repeated productId, so the map size, not
                // the list size, is compared with the expected count. For example, three requested
                // ids with one unpublished give a size of 2 and the error log, but the partial map
                // is still returned and posted.
                val skuDetailsMap = productDetailsList.associateBy { it.productId }
                val newSkuDetailsCount = skuDetailsMap.size
                if (newSkuDetailsCount == expectedProductDetailsCount) {
                    Log.i(TAG, "onProductDetailsResponse: Found $newSkuDetailsCount ProductDetails")
                } else {
                    Log.e(
                        TAG,
                        "onProductDetailsResponse: " +
                                "Expected $expectedProductDetailsCount, Found $newSkuDetailsCount ProductDetails. " +
                                "Check to see if the SKUs you requested are correctly published " +
                                "in the Google Play Console."
                    )
                }
                skuDetailsMap
            }

            // These failures return an empty map, which replaces any details posted earlier, so
            // makePurchase then finds nothing for every id.
            BillingResponseCode.SERVICE_DISCONNECTED, BillingResponseCode.SERVICE_UNAVAILABLE, BillingResponseCode.BILLING_UNAVAILABLE, BillingResponseCode.ITEM_UNAVAILABLE, BillingResponseCode.DEVELOPER_ERROR, BillingResponseCode.ERROR -> {
                Log.e(TAG, "onSkuDetailsResponse: $response $debugMessage")
                mapOf()
            }

            // These codes are not expected from a details query, so they are logged with wtf; like
            // every non-OK result they also yield an empty map.
            BillingResponseCode.USER_CANCELED, BillingResponseCode.FEATURE_NOT_SUPPORTED, BillingResponseCode.ITEM_ALREADY_OWNED, BillingResponseCode.ITEM_NOT_OWNED -> {
                Log.wtf(TAG, "onSkuDetailsResponse: $response $debugMessage")
                mapOf()
            }

            else -> mapOf() // do nothing
        }
    }

    private fun queryPurchases() {
        if (!billingClient.isReady) {
            Log.e(TAG, "queryPurchases1: BillingClient is not ready")
        }
        // Query inapp purchases.
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(ProductType.INAPP).build()
        ) { billingResult, list ->
            if (billingResult.responseCode != BillingResponseCode.OK) {
                Log.e(TAG, "Problem getting purchases: " + billingResult.debugMessage)
            } else {
                processPurchases(list)
            }
        }

        // Query subscriptions.
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(ProductType.SUBS).build()
        ) { billingResult, list ->
            if (billingResult.responseCode != BillingResponseCode.OK) {
                Log.e(TAG, "Problem getting subscribes: " + billingResult.debugMessage)
            } else {
                processSubscriptions(list)
            }
        }
    }

    /**
     * Called by the Billing Library when new purchases are detected.
     */
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: List<Purchase>?
    ) {
        val response = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Log.d(TAG, "onPurchasesUpdated: $response $debugMessage")
        when (response) {
            // The purchases argument is ignored here; re-querying INAPP and SUBS publishes the
            // full owned lists rather than only the purchases in this update.
            BillingResponseCode.OK -> {
                // Re-query purchases; the results are published through the purchase events.
                queryPurchases()
            }

            BillingResponseCode.USER_CANCELED -> Log.i(
                TAG,
                "onPurchasesUpdated: User canceled the purchase"
            )

            BillingResponseCode.ITEM_ALREADY_OWNED -> Log.i(
                TAG,
                "onPurchasesUpdated: The user already owns this item"
            )

            BillingResponseCode.DEVELOPER_ERROR -> Log.e(
                TAG,
                "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys."
            )

            else -> {
                // do nothing
            }
        }
    }

    /**
     * Send purchase SingleLiveEvent and update purchases LiveData,
     * then acknowledge the purchases that are not acknowledged yet.
     */
    private fun processPurchases(purchasesList: List<Purchase>?) {
        Log.d(TAG, "processPurchases: ${purchasesList?.size.toString()} purchase(s)")
        if (isUnchangedPurchaseList(purchasesList)) {
            Log.d(TAG, "processPurchases: Purchase list has not changed")
            return
        }
        // Filtering happens before anything is posted, so pending purchases never reach observers
        // or acknowledgement. A null list posts null to both the event and the LiveData and skips
        // acknowledgement.
        val completedPurchases = completedPurchasesOf(purchasesList)
        purchaseUpdateEvent.postValue(completedPurchases)
        purchases.postValue(completedPurchases)
        if (completedPurchases != null) {
            acknowledgePurchases(completedPurchases)
        }
    }

    private fun processSubscriptions(purchasesList: List<Purchase>?) {
        Log.d(TAG, "processSubscriptions: ${purchasesList?.size.toString()} purchase(s)")
        if (isUnchangedPurchaseList(purchasesList)) {
            Log.d(TAG, "processSubscriptions: Purchase list has not changed")
            return
        }
        val completedSubscriptions = completedPurchasesOf(purchasesList)
        subscriptionsUpdateEvent.postValue(completedSubscriptions)
        subscriptions.postValue(completedSubscriptions)
        if (completedSubscriptions != null) {
            acknowledgePurchases(completedSubscriptions)
        }
    }

    /**
     * Keep only the purchases whose payment has been completed.
     */
    private fun completedPurchasesOf(purchasesList: List<Purchase>?): List<Purchase>? {
        // A null list gives null and an empty list stays empty; every state other than PURCHASED
        // is dropped.
        return purchasesList?.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
    }

    /**
     * Log the number of purchases that are acknowledged and not acknowledged.
     */
    private fun logAcknowledgementStatus(purchasesList: List<Purchase>) {
        var ack_yes = 0
        var ack_no = 0
        for (purchase in purchasesList) {
            if (purchase.isAcknowledged) {
                ack_yes++
            } else {
                ack_no++
            }
        }
        Log.d(
            TAG, "logAcknowledgementStatus: acknowledged=" + ack_yes +
                    " unacknowledged=" + ack_no
        )
    }

    /**
     * Launch the billing flow. This will launch an external Activity for a result, so it requires
     * an Activity reference.
     *
     * @param activity              active [Activity] to receive billing updates
     * @param billingFlowParams     [BillingFlowParams] to initiate billing flow
     * @return The response code associated with the launch of billing flow.
     */
    private fun launchBillingFlow(activity: Activity, billingFlowParams: BillingFlowParams): Int {
        if (!billingClient.isReady) {
            Log.e(TAG, "launchBillingFlow: BillingClient is not ready")
        }
        val billingResult = billingClient.launchBillingFlow(activity, billingFlowParams)
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Log.d(TAG, "launchBillingFlow: BillingResponse $responseCode $debugMessage")
        // This is only the launch result; the outcome of the purchase itself arrives later in
        // onPurchasesUpdated.
        return responseCode
    }

    /**
     * Query the existing in-app purchases and consume the first one that contains the given SKU.
     */
    fun consumeInappPurchase(activity: Activity, sku: String) {
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(ProductType.INAPP).build()
        ) { billingResult, list ->
            var purchaseConsumed = false
            if (billingResult.responseCode != BillingResponseCode.OK) {
                Log.e(
                    TAG,
                    "Problem getting purchases: " + billingResult.debugMessage
                )
            } else {
                // Only the first purchase containing the sku is consumed. The inner break leaves
                // only the products loop, so the flag check below ends the outer loop.
                for (purchase in list!!) {
                    for (skuInPurchase in purchase.products) {
                        if (skuInPurchase == sku) {
                            consumePurchase(activity, sku, purchase)
                            purchaseConsumed = true
                            break
                        }
                    }
                    if (purchaseConsumed) {
                        break
                    }
                }
            }
            // The flag is set when consumption is started, not when it succeeds, so this log only
            // means no owned purchase contained the sku.
            if (!purchaseConsumed) {
                Log.e(TAG, "Unable to consume SKU: $sku Sku not found.")
            }
        }
    }

    /**
     * Call this when a user has made a purchase and will be consuming it.
     *
     * Consumable purchases must be consumed. Once the purchase is consumed, another one of the same
     * item can be purchased.
     *
     * If a purchase is consumed, you cannot acknowledge it. Conversely, is it acknowledged, you
     * cannot consume it. Choose carefully.
     *
     * @param purchase The purchase that is being consumed.
     */
    private fun consumePurchase(activity: Activity, productId: String, purchase: Purchase) {
        // The guard relies on Purchase equality. The entry is removed in the callback whatever the
        // result, so a failed consume can be tried again.
        if (purchaseConsumptionInProcess.contains(purchase)) {
            // We already have the same purchase consumption in progress, avoid consumption
            // duplication.
            return
        }
        purchaseConsumptionInProcess.add(purchase)
        // Consume the purchase async
        billingClient.consumeAsync(
            ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        ) { billingResult, purchaseToken ->
            // Process the result
            purchaseConsumptionInProcess.remove(purchase)
            if (billingResult.responseCode == BillingResponseCode.OK) {
                Log.d(TAG, "$productId consumed")
            }
        }
    }

    /**
     * Start a purchase flow for the given product, if its details are known.
     */
    fun makePurchase(activity: Activity, productId: String) {
        // Details exist only after a successful details query. If the map is null, empty or lacks
        // this id, the method returns without launching anything.
        val productDetails = purchasesWithProductDetails.value?.get(productId)
        val productDetailsParamsList: List<BillingFlowParams.ProductDetailsParams> =
            if (productDetails != null) {
                listOf(
                    ProductDetailsParams.newBuilder().setProductDetails(productDetails).build()
                )
            } else {
                // This branch has type Nothing, so it leaves makePurchase itself, not just the
                // if-expression.
                return
            }
        launchBillingFlow(
            activity,
            BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList)
                .build()
        )
    }

    /**
     * Acknowledge every purchase in the list that is not acknowledged yet.
     */
    private fun acknowledgePurchases(purchases: List<Purchase>) {
        for (purchase in purchases) {
            // The PURCHASED check repeats the filter in completedPurchasesOf, so it also holds for
            // an unfiltered list. Skipping already acknowledged purchases keeps the re-query after
            // every successful update from acknowledging them again.
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
                val purchaseToken = purchase.purchaseToken
                acknowledgePurchase(purchaseToken)
            }
        }
    }

    /**
     * Acknowledge the purchase token with the BillingClient and log the result.
     */
    private fun acknowledgePurchase(purchaseToken: String) {
        Log.d(TAG, "acknowledgePurchase")
        val acknowledgePurchaseParams =
            AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build()
        billingClient.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
            val response = billingResult.responseCode
            val debugMessage = billingResult.debugMessage
            Log.d(TAG, "acknowledgePurchase: $response $debugMessage")
        }
    }

    /**
     * Always reports the purchase list as changed.
     */
    private fun isUnchangedPurchaseList(purchasesList: List<Purchase>?): Boolean {
        return false
    }

    companion object {
        private const val TAG = "BillingLifecycle"

        @Volatile
        private var instance: BillingClientLifecycle? = null

        fun getInstance(app: Application): BillingClientLifecycle =
            instance ?: synchronized(this) {
                instance ?: BillingClientLifecycle(app).also { instance = it }
            }
    }
}
