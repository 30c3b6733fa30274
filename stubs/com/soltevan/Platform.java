// Stand-in for the channel SDK (sign-in and billing service): not the real SDK.
package com.soltevan;

import android.util.Log;

import com.soltevan.notifier.ExitNotifier;
import com.soltevan.notifier.InitNotifier;
import com.soltevan.notifier.LoginNotifier;
import com.soltevan.notifier.LogoutNotifier;
import com.soltevan.notifier.PayNotifier;
import com.soltevan.notifier.SwitchAccountNotifier;

/**
 * 保存游戏注册的回调
 */
public class Platform {
    private static final String TAG = "Platform";
    private static final Platform instance = new Platform();
    private InitNotifier initNotifier = null;
    private LoginNotifier loginNotifier = null;
    private LogoutNotifier logoutNotifier = null;
    private SwitchAccountNotifier switchAccountNotifier = null;
    private PayNotifier payNotifier = null;
    private ExitNotifier exitNotifier = null;

    public static Platform getInstance() {
        return instance;
    }

    public void setIsLandScape(boolean isLandScape) {
        Log.d(TAG, "setIsLandScape: " + isLandScape);
    }

    /**
     * 替身没有自己的退出框，由游戏弹出确认框
     */
    public boolean isShowExitDialog() {
        return false;
    }

    public Platform setInitNotifier(InitNotifier initNotifier) {
        this.initNotifier = initNotifier;
        return this;
    }

    public Platform setLoginNotifier(LoginNotifier loginNotifier) {
        this.loginNotifier = loginNotifier;
        return this;
    }

    public Platform setLogoutNotifier(LogoutNotifier logoutNotifier) {
        this.logoutNotifier = logoutNotifier;
        return this;
    }

    public Platform setSwitchAccountNotifier(SwitchAccountNotifier switchAccountNotifier) {
        this.switchAccountNotifier = switchAccountNotifier;
        return this;
    }

    public Platform setPayNotifier(PayNotifier payNotifier) {
        this.payNotifier = payNotifier;
        return this;
    }

    public Platform setExitNotifier(ExitNotifier exitNotifier) {
        this.exitNotifier = exitNotifier;
        return this;
    }

    public InitNotifier getInitNotifier() {
        return initNotifier;
    }

    public LoginNotifier getLoginNotifier() {
        return loginNotifier;
    }

    public LogoutNotifier getLogoutNotifier() {
        return logoutNotifier;
    }

    public SwitchAccountNotifier getSwitchAccountNotifier() {
        return switchAccountNotifier;
    }

    public PayNotifier getPayNotifier() {
        return payNotifier;
    }

    public ExitNotifier getExitNotifier() {
        return exitNotifier;
    }
}
