// Stand-in for the channel SDK (sign-in and billing service): not the real SDK.
package com.soltevan.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
