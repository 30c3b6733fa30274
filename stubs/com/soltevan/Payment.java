// Stand-in for the channel SDK (sign-in and billing service): not the real SDK.
package com.soltevan;

import android.app.Activity;
import android.util.Log;

import com.soltevan.entity.GameRoleInfo;
import com.soltevan.entity.OrderInfo;

/**
 * 支付替身：不收款，总是回答未支付
 */
public class Payment {
    private static final String TAG = "Payment";
    private static final Payment instance = new Payment();

    public static Payment getInstance() {
        return instance;
    }

    public void pay(Activity activity, OrderInfo order, GameRoleInfo role) {
        String message = "unpaid: " + order.getGoodsName() + " x" + order.getCount() + ", amount " + order.getAmount()
                + " (the billing stand-in takes no payment)";
        Log.d(TAG, "pay: " + message);
        Platform.getInstance().getPayNotifier().onFailed(order.getCpOrderID(), message, "");
    }
}
