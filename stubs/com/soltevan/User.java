// Stand-in for the channel SDK (sign-in and billing service): not the real SDK.
package com.soltevan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import com.soltevan.entity.GameRoleInfo;
import com.soltevan.entity.UserInfo;
import com.soltevan.utility.UserCacheUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 登录替身：简单的账号输入框，无服务器
 */
public class User {
    private static final String TAG = "User";
    private static final User instance = new User();
    private UserInfo userInfo = null; // 当前登录账号

    public static User getInstance() {
        return instance;
    }

    /**
     * 已登录时再次登录即切换账号
     */
    public void login(final Activity activity) {
        Log.d(TAG, "login: ");
        final EditText nameInput = new EditText(activity);
        nameInput.setHint("account name");
        new AlertDialog.Builder(activity).setTitle("Sign in").setView(nameInput).setCancelable(false)
                .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        signIn(activity, nameInput.getText().toString().trim());
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (userInfo == null) {
                            Platform.getInstance().getLoginNotifier().onCancel();
                        } else {
                            Platform.getInstance().getSwitchAccountNotifier().onCancel();
                        }
                    }
                }).show();
    }

    private void signIn(Activity activity, String userName) {
        boolean isSwitch = userInfo != null;
        if (TextUtils.isEmpty(userName)) {
            if (isSwitch) {
                Platform.getInstance().getSwitchAccountNotifier().onFailed("account name is empty", "");
            } else {
                Platform.getInstance().getLoginNotifier().onFailed("account name is empty", "");
            }
            return;
        }
        String uid = UUID.nameUUIDFromBytes(userName.getBytes(StandardCharsets.UTF_8)).toString();
        userInfo = new UserInfo(uid, userName, UUID.randomUUID().toString());
        UserCacheUtils cache = UserCacheUtils.getInstance(activity);
        cache.setPendingInfo(uid, userName, "", "", "");
        cache.saveCacheAsync(false);
        if (isSwitch) {
            Platform.getInstance().getSwitchAccountNotifier().onSuccess(userInfo);
        } else {
            Platform.getInstance().getLoginNotifier().onSuccess(userInfo);
        }
    }

    public void logout(Activity activity) {
        Log.d(TAG, "logout: ");
        if (userInfo == null) {
            Platform.getInstance().getLogoutNotifier().onFailed("not signed in", "");
            return;
        }
        userInfo = null;
        Platform.getInstance().getLogoutNotifier().onSuccess();
    }

    /**
     * 角色信息写入用户缓存
     */
    public void setGameRoleInfo(Activity activity, GameRoleInfo role, boolean isNewRole) {
        Log.d(TAG, "setGameRoleInfo: isNewRole=" + isNewRole);
        if (userInfo == null) {
            Log.d(TAG, "setGameRoleInfo: not signed in");
            return;
        }
        UserCacheUtils cache = UserCacheUtils.getInstance(activity);
        cache.setPendingInfo(userInfo.getUID(), userInfo.getUserName(), role.getGameRoleID(), role.getGameRoleName(), "");
        cache.saveCacheAsync(true);
    }
}
