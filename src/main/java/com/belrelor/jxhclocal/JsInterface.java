/*
 * Bridges the game page in the WebView and the native SDK layer in both directions. The
 * @JavascriptInterface methods are called by page script on a WebView background thread. Each one
 * logs the call and posts it to the activity's UI thread, where SDKInterface handles it, and
 * string arguments are passed on unchanged. The public on... methods go the other way: each runs
 * the page's global function of the same name through callJs. All three references are set once in
 * the constructor, and a null one fails only when a call first uses it.
 */
package com.belrelor.jxhclocal;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * 网页游戏桥：JS 调用交给 SDKInterface（UI 线程），SDK 回调调用页面上的同名 JS 函数
 */
public class JsInterface {
    private static final String TAG = "JsInterface";
    /**
     * activity supplies the UI thread that each bridged call runs on; webView is the target of
     * every callJs script.
     */
    private Activity activity = null;
    private WebView webView = null;
    private SDKInterface sdkInterface = null;

    public JsInterface(Activity activity, WebView webView, SDKInterface sdkInterface) {
        this.activity = activity;
        this.webView = webView;
        this.sdkInterface = sdkInterface;
    }

    @JavascriptInterface
    public void login() {
        Log.d(TAG, "login: ");
        // The Runnable runs later, so login() returns to the page at once; the page learns the
        // result only when a later callback such as onLoginSuccess or onLoginFailed reaches it
        // through callJs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkInterface.login();
            }
        });
    }

    @JavascriptInterface
    public void logout() {
        Log.d(TAG, "logout: ");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkInterface.logout();
            }
        });
    }

    @JavascriptInterface
    public void pay(final String roleJson, final String orderJson) {
        Log.d(TAG, "pay: ");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkInterface.pay(roleJson, orderJson);
            }
        });
    }

    @JavascriptInterface
    public void reportRoleData(final String roleJson) {
        Log.d(TAG, "reportRoleData: ");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkInterface.reportRoleData(roleJson);
            }
        });
    }

    @JavascriptInterface
    public void reportNewRoleData(final String roleJson) {
        Log.d(TAG, "reportNewRoleData: ");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkInterface.reportNewRoleData(roleJson);
            }
        });
    }

    @JavascriptInterface
    public void reportRoleLvUpData(final String roleJson) {
        Log.d(TAG, "reportRoleLvUpData: ");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkInterface.reportRoleLvUpData(roleJson);
            }
        });
    }

    @JavascriptInterface
    public void reportLoginData(final String accessToken, final String channelID, final String userID,
                                final String username, final String extraParams) {
        Log.d(TAG, "reportLoginData: ");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkInterface.reportLoginData(accessToken, channelID, userID, username, extraParams);
            }
        });
    }

    /**
     * Each argument is passed in order, so onLoginSuccess("g","1","u","t") evaluates
     * onLoginSuccess("g","1","u","t") in the page.
     */
    public void onLoginSuccess(String gameId, String channel, String uid, String token) {
        callJs("onLoginSuccess", gameId, channel, uid, token);
    }

    public void onLoginFailed(String message) {
        callJs("onLoginFailed", message);
    }

    /**
     * type is an int, so it is written without quotes, e.g. onLogout(1).
     */
    public void onLogout(int type) {
        callJs("onLogout", type);
    }

    public void onSwitchAccountSuccess(String gameId, String channel, String uid, String token) {
        callJs("onSwitchAccountSuccess", gameId, channel, uid, token);
    }

    public void onSwitchAccountFailed(String message) {
        callJs("onSwitchAccountFailed", message);
    }

    /**
     * With no arguments the generated script is just onSwitchAccountCancel().
     */
    public void onSwitchAccountCancel() {
        callJs("onSwitchAccountCancel");
    }

    public void onPaySuccess(String cpOrderID) {
        callJs("onPaySuccess", cpOrderID);
    }

    public void onPayCancel(String cpOrderID) {
        callJs("onPayCancel", cpOrderID);
    }

    public void onPayFailed(String message) {
        callJs("onPayFailed", message);
    }

    /**
     * 调用页面上的 JS 函数，字符串参数加引号
     */
    private void callJs(String function, Object... args) {
        // Each String argument is quoted and escaped with JSONObject.quote, so a quote or newline
        // in a message cannot break the script. Any other value goes through String.valueOf, so 0
        // gives 0 and a null element gives the bare word null. For f with ("a\"b", 3) the text is
        // f("a\"b",3), with a comma before every argument except the first.
        StringBuilder js = new StringBuilder(function).append("(");
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                js.append(",");
            }
            js.append(args[i] instanceof String ? JSONObject.quote((String) args[i]) : String.valueOf(args[i]));
        }
        js.append(")");
        Log.d(TAG, "callJs: " + js);
        // WebView methods belong to the UI thread, so these callbacks are expected to be called on
        // it. The result callback is null, so anything the page function returns is discarded.
        webView.evaluateJavascript(js.toString(), null);
    }
}
