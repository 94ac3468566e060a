/*
 * Stand-in for the payment service the wallet pays through (no payment SDK or server is rebuilt):
 * it takes each order and answers that nothing was paid.
 */
package billing

import android.app.Activity

object Billing {
    /** Pays [price] yuan for [item]; [result] hears on the main thread whether it was paid, and why not. */
    fun pay(activity: Activity, item: String, price: String?, result: (paid: Boolean, msg: String) -> Unit) {
        activity.runOnUiThread { result(false, "支付服务不可用") }
    }
}
