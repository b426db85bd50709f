package lorsalio.spendcontrol.billing

import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.QueryProductDetailsParams

object BillingConstants {
    // SKUs for the products in the app
    val IN_APP_PRODUCTS = arrayOf("full_version", "full_version2", "full_version3")

    /**
     * Look up [ProductDetails] (such as price and description) for the appropriate SKUs. The result is returned
     * in a call to [BillingClient.queryProductDetailsAsync]
     *
     */
    val productParams: QueryProductDetailsParams.Builder
        get() {
            // This getter builds a new builder and product list on every access, so each query
            // gets its own params.
            val productList: List<QueryProductDetailsParams.Product> = this.productList
            val params = QueryProductDetailsParams.newBuilder().setProductList(productList)
            return params
        }

    /**
     * Construct products list.
     */
    private val productList: List<QueryProductDetailsParams.Product>
        get() {
            val products: MutableList<QueryProductDetailsParams.Product> =
                ArrayList(IN_APP_PRODUCTS.size)
            for (productId in IN_APP_PRODUCTS) {
                products.add(getProduct(productId))
            }
            return products
        }

    private fun getProduct(id: String): QueryProductDetailsParams.Product {
        val product: QueryProductDetailsParams.Product =
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(id)
                .setProductType(ProductType.INAPP)
                .build()
        return product
    }
}
