/*
 * Screen that sells the full version as one of three in-app products and shows exactly one state:
 * thanks, loading, error or the purchase buttons. It takes the shared BillingClientLifecycle from
 * the application, ties it to this activity's lifecycle and observes two of its streams. Purchase
 * updates set or clear the application's full-version record, and product details fill in the
 * button prices and set hasSku. Both observers end in updateUI, which decides what is visible from
 * that record and hasSku. Each button starts a purchase for its own product id.
 */
package lorsalio.spendcontrol

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import com.android.billingclient.api.Purchase
import lorsalio.spendcontrol.billing.BillingClientLifecycle
import lorsalio.spendcontrol.billing.BillingConstants
import lorsalio.spendcontrol.databinding.ActivityPurchaseBinding

class PurchaseActivity : MyActivity() {

    private lateinit var binding: ActivityPurchaseBinding
    private var billingClientLifecycle: BillingClientLifecycle? = null

    private var hasSku = 0 // 0 - unknown, -1 - no, 1 - yes

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPurchaseBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            title = getString(R.string.purchases)
        }

        // The billing object belongs to the application; adding it as an observer makes it follow
        // this screen's lifecycle events.
        billingClientLifecycle = (application as AppSpendControl).billingClientLifecycle
        lifecycle.addObserver(billingClientLifecycle!!)

        billingClientLifecycle!!.purchaseUpdateEvent.observe(this) { list ->
            // The last completed purchase of an in-app product counts as the full version
            var hasFullVersion = false
            var purchaseFullVersion: Purchase? = null
            if (list != null) {
                for (purchase in list) {
                    // Only the first product of each purchase is checked, and only PURCHASED
                    // counts, so pending purchases do not unlock the full version.
                    if (purchase.products[0] in BillingConstants.IN_APP_PRODUCTS &&
                        purchase.purchaseState == Purchase.PurchaseState.PURCHASED
                    ) {
                        hasFullVersion = true
                        purchaseFullVersion = purchase
                    }
                }
            }

            // A null list, or one with no matching purchase, clears the record with empty strings,
            // so a refund or loss of the purchase also resets the state.
            if (hasFullVersion && purchaseFullVersion != null) {
                val registeredApplication = application as AppSpendControl
                registeredApplication.setFullVersion(purchaseFullVersion.products[0], purchaseFullVersion.orderId)
            } else {
                (application as AppSpendControl).setFullVersion("", "")
            }
            updateUI()
        }

        billingClientLifecycle!!.purchasesWithProductDetails.observe(this) { productDetails ->
            if (productDetails.isNullOrEmpty()) {
                // A null or empty map means nothing can be sold, which updateUI shows as the error
                // text.
                hasSku = -1
            } else {
                hasSku = 1
                binding.purchaseItem.productTitle.text = getString(R.string.full_version)
                binding.purchaseItem.productInfo.text = getString(R.string.full_version_info)
                // The map keys match the product ids passed to makePurchase below; a missing key
                // or offer leaves that button's text null.
                binding.purchaseItem.buyButton.text = productDetails["full_version"]?.oneTimePurchaseOfferDetails?.formattedPrice
                binding.purchaseItem.buyButton2.text = productDetails["full_version2"]?.oneTimePurchaseOfferDetails?.formattedPrice
                binding.purchaseItem.buyButton3.text = productDetails["full_version3"]?.oneTimePurchaseOfferDetails?.formattedPrice
            }
            updateUI()
        }

        binding.purchaseItem.buyButton.setOnClickListener {
            billingClientLifecycle!!.makePurchase(this, "full_version")
        }

        binding.purchaseItem.buyButton2.setOnClickListener {
            billingClientLifecycle!!.makePurchase(this, "full_version2")
        }

        binding.purchaseItem.buyButton3.setOnClickListener {
            billingClientLifecycle!!.makePurchase(this, "full_version3")
        }
    }

    /**
     * All four views are hidden first, then only one is shown; the full-version flag overrides
     * hasSku. Example: no full version and hasSku 0 shows the progress bar until product details
     * arrive.
     */
    private fun updateUI() {
        binding.purchaseItem.root.visibility = View.GONE
        binding.thanksText.visibility = View.GONE
        binding.errorText.visibility = View.GONE
        binding.progressBar.visibility = View.GONE
        if ((application as AppSpendControl).isFullVersion()) {
            binding.thanksText.visibility = View.VISIBLE
        } else {
            Log.d(TAG, "PurchaseActivity.updateUI hasSku=$hasSku")
            when (hasSku) {
                -1 -> binding.errorText.visibility = View.VISIBLE
                0 -> binding.progressBar.visibility = View.VISIBLE
                1 -> binding.purchaseItem.root.visibility = View.VISIBLE
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }

        // Returns true for every item, so all menu selections count as handled; only home does
        // something, closing the screen.
        return true
    }
}
