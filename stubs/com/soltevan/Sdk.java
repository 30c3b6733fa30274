// Stand-in for the channel SDK (sign-in and billing service): not the real SDK.
package com.soltevan;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.soltevan.notifier.InitNotifier;

/**
 * 初始化、生命周期与退出
 */
public class Sdk {
    private static final String TAG = "Sdk";
    private static final Sdk instance = new Sdk();

    public static Sdk getInstance() {
        return instance;
    }

    /**
     * 初始化结果在游戏注册回调之后（主线程）返回
     */
    public void init(Activity activity, final String gameId, final String secretKey) {
        Log.d(TAG, "init: " + gameId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                InitNotifier notifier = Platform.getInstance().getInitNotifier();
                if (!TextUtils.isEmpty(gameId) && !TextUtils.isEmpty(secretKey)) {
                    notifier.onSuccess();
                } else {
                    notifier.onFailed("init failed", "game id or secret key is empty");
                }
            }
        });
    }

    public void onCreate(Activity activity) {
        Log.d(TAG, "onCreate: ");
    }

    public void onRestart(Activity activity) {
        Log.d(TAG, "onRestart: ");
    }

    public void onStart(Activity activity) {
        Log.d(TAG, "onStart: ");
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume: ");
    }

    public void onPause(Activity activity) {
        Log.d(TAG, "onPause: ");
    }

    public void onStop(Activity activity) {
        Log.d(TAG, "onStop: ");
    }

    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy: ");
    }

    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent: ");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: " + requestCode);
    }

    public void exit(Activity activity) {
        Log.d(TAG, "exit: ");
        Platform.getInstance().getExitNotifier().onSuccess();
    }
}
