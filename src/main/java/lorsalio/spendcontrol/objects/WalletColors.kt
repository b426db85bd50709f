/*
 * Holds only the given Context; the class declares no other members.
 */
package lorsalio.spendcontrol.objects

import android.content.Context

class WalletColors(val mContext: Context)
