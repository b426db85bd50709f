/*
 * Holds the Context it was built with in mContext and nothing else.
 */
package lorsalio.spendcontrol.models

import android.content.Context

class WalletColors(context: Context) {
    val mContext: Context

    init {
        mContext = context
    }
}
