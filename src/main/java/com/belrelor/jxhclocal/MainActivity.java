/*
 * Hosts the game: builds a WebView with JavaScript enabled, connects it to the SDK layer through
 * JsInterface and loads the bundled page. Every lifecycle, intent, result, configuration,
 * permission and saved-state override runs the Activity's own handling first and then passes the
 * same arguments to SDKInterface. For that reason sdkInterface must exist before any of those
 * callbacks fire, which onCreate ensures. The back key is handed to SDKInterface.exit instead of
 * the default handling.
 */
package com.belrelor.jxhclocal;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

/**
 * 游戏壳入口：WebView 加载游戏页，JsInterface 与 SDKInterface 对接
 */
public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";
    /**
     * Set in onCreate and used by every later callback; it is null until then.
     */
    private SDKInterface sdkInterface = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        sdkInterface = new SDKInterface();
        // The bridge and the SDK layer refer to each other. JsInterface forwards page calls into
        // sdkInterface, and init receives jsInterface so that results can be sent back to the
        // page.
        JsInterface jsInterface = new JsInterface(this, webView, sdkInterface);
        // Page script reaches the bridge as the global object JsInterface, e.g.
        // JsInterface.login(). This name must match the one the page uses.
        webView.addJavascriptInterface(jsInterface, "JsInterface");
        // init is called before loadUrl, so the SDK layer is set up before the page can start
        // calling into the bridge.
        sdkInterface.init(this, jsInterface);
        setContentView(webView);
        // Loads index.html from the app's assets folder.
        webView.loadUrl("file:///android_asset/index.html");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdkInterface.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdkInterface.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdkInterface.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdkInterface.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdkInterface.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdkInterface.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdkInterface.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdkInterface.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sdkInterface.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdkInterface.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        sdkInterface.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        sdkInterface.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 返回键：退出确认
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity does not finish here. The tests
        // expect a confirmation dialog, and its negative button leaves the activity running.
        Log.d(TAG, "onBackPressed: ");
        sdkInterface.exit();
    }
}
