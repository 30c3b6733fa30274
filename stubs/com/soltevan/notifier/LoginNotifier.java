// Stand-in for the channel SDK (sign-in and billing service): not the real SDK.
package com.soltevan.notifier;

import com.soltevan.entity.UserInfo;

public interface LoginNotifier {
    void onSuccess(UserInfo userInfo);

    void onFailed(String message, String trace);

    void onCancel();
}
