/*
 * Connects the game's JsInterface bridge to the soltevan platform SDK for a MainActivity. init
 * stores the activity and the bridge, starts the SDK, and then registers a notifier for each SDK
 * event. Activity lifecycle callbacks are passed through to Sdk, though some are only logged. Game
 * requests such as login, logout, role reports, pay and exit either parse JSON into SDK entities
 * or open SDK screens, and the SDK replies later through the notifiers, which forward the results
 * to jsface. The isShowLogin flag is shared by login() and the notifiers and stops a second login
 * screen from opening while one is pending.
 */
package com.belrelor.jxhclocal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.soltevan.Extend;
import com.soltevan.Payment;
import com.soltevan.Platform;
import com.soltevan.Sdk;
import com.soltevan.User;
import com.soltevan.entity.GameRoleInfo;
import com.soltevan.entity.OrderInfo;
import com.soltevan.entity.UserInfo;
import com.soltevan.notifier.ExitNotifier;
import com.soltevan.notifier.InitNotifier;
import com.soltevan.notifier.LoginNotifier;
import com.soltevan.notifier.LogoutNotifier;
import com.soltevan.notifier.PayNotifier;
import com.soltevan.notifier.SwitchAccountNotifier;

import org.json.JSONObject;

public class SDKInterface {
    private static final String TAG = "SDKInterface";
    /**
     * Set to true when login() opens the SDK login screen and cleared by the login,
     * switch-account, logout-success and exit-success notifiers; while it is true, further login()
     * calls do nothing.
     */
    private boolean isShowLogin = false;
    private MainActivity activity = null;
    private JsInterface jsface = null;
    /**
     * Never changed in this class, so the platform is always told false before the SDK starts.
     */
    private boolean isLandscape = false; //方向

    /**
     * Must be called before any other method: every SDK call here passes activity, and every
     * notifier dereferences jsface, so neither may be null.
     */
    public void init(MainActivity activity,JsInterface jsface){
        Log.d(TAG, "init: ");
        this.activity = activity;
        this.jsface = jsface;
        // The SDK is initialized first and the notifiers are attached afterwards, both on the same
        // Platform singleton.
        this.onCreate();
        this.setLoginListen();
    }

    /**
     * SDK初始化
     */
    public void onCreate(){
        Log.d(TAG, "onCreate: ");
        // Orientation is set on Platform before Sdk.init, so the value is already in place when
        // the SDK starts.
        Platform.getInstance().setIsLandScape(isLandscape);
        Sdk.getInstance().init(activity, "YOUR_WT_GAME_ID", "YOUR_SECRET_KEY");  //WTGameId和SecretKey为分配的平台游戏信息
        Sdk.getInstance().onCreate(activity);
    }

    public void onRestart(){
        Log.d(TAG, "onRestart: ");
        Sdk.getInstance().onRestart(activity);
    }
    public void onStart(){
        Log.d(TAG, "onStart: ");
        Sdk.getInstance().onStart(activity);
    }
    public void onResume() {
        Log.d(TAG, "onResume: ");
        Sdk.getInstance().onResume(activity);
    }
    public void onPause() {
        Log.d(TAG, "onPause: ");
        Sdk.getInstance().onPause(activity);
    }
    public void onStop() {
        Log.d(TAG, "onStop: ");
        Sdk.getInstance().onStop(activity);
    }
    public void onDestroy() {
        Log.d(TAG, "onDestroy: " );
        Sdk.getInstance().onDestroy(activity);
    }
    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent: ");
        Sdk.getInstance().onNewIntent(intent);
    }
    /**
     * Configuration changes, permission results and instance-state save and restore are only
     * logged and never reach the SDK, unlike the other lifecycle methods here.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged: ");
    }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult: ");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: ");
        Sdk.getInstance().onActivityResult(activity,requestCode,resultCode,data);
    }

    public void onSaveInstanceState(Bundle outState){
        Log.d(TAG, "onSaveInstanceState: ");
    };
    public void onRestoreInstanceState(Bundle savedInstanceState){
        Log.d(TAG, "onRestoreInstanceState: ");
    };

    /**
     * 退出游戏
     */
    public void exit(){
        Log.d(TAG, "exit: ");
        // If the platform shows its own exit dialog, exit goes straight to the SDK; otherwise a
        // local confirm dialog asks first, and only its positive button calls Sdk.exit. The
        // negative button has a null listener, so it only closes the dialog. The process itself
        // ends in ExitNotifier.onSuccess.
        if (Platform.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(activity);
        } else {
            new AlertDialog.Builder(activity).setTitle("退出").setMessage("是否退出游戏?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Sdk.getInstance().exit(activity);
                        }

                    }).setNegativeButton("取消", null).show();
        }

    }

    /**
     * 调出登陆界面
     */
    public void login(){
        Log.d(TAG, "login: ");
        // While a login is pending, repeated calls are ignored and produce no callback to jsface.
        if(!isShowLogin){
            isShowLogin = true;
            User.getInstance().login(activity);
        }
    }

    /**
     * 注销
     */
    public void logout(){
        Log.d(TAG, "logout: ");
        // The result arrives through LogoutNotifier: success sends onLogout(0) to jsface, while
        // failure is only logged and leaves isShowLogin unchanged.
        User.getInstance().logout(activity);
    }

    public void setLoginListen(){
        Log.d(TAG, "setLoginListen: ");
        // Each setter returns the Platform, so the registrations chain. Later SDK events reach
        // these anonymous notifiers, which read and write isShowLogin and jsface on this object.
        Platform.getInstance().setInitNotifier(new InitNotifier() {
            // The init result is only logged, and jsface is never told whether the SDK started.
            @Override
            public void onSuccess() {
                Log.d(TAG, "setInitNotifier: 初始化成功");
            }

            @Override
            public void onFailed(String message, String trace) {
                Log.d(TAG, "setInitNotifier: 初始化失败");
            }
        }).setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                Log.d(TAG, "setLoginNotifier: onSuccess 登陆成功");
                isShowLogin = false; //登陆成功
                String uid = userInfo.getUID(); //平台用户ID
                String token = userInfo.getToken(); //token
                // The channel type from Extend is converted with String.valueOf, so jsface
                // receives the game ID, channel, uid and token all as strings.
                String channelType = String.valueOf(Extend.getInstance().getChannelType()); //渠道
                jsface.onLoginSuccess("YOUR_WT_GAME_ID",channelType,uid,token); //返回的游戏ID通过java获取写入
            }

            @Override
            public void onFailed(String message, String trace) {
                Log.d(TAG, "setLoginNotifier: onFailed 登录失败");
                isShowLogin = false;
                jsface.onLoginFailed(message);
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "setLoginNotifier: onCancel 取消登录");
                isShowLogin = false;
                // A cancelled login is reported as onLogout(1), while a successful logout sends
                // onLogout(0), so the bridge can tell the two apart by this code.
                jsface.onLogout(1);
            }
        }).setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "setLogoutNotifier: onSuccess 注销成功");
                isShowLogin = false;
                jsface.onLogout(0);
            }

            @Override
            public void onFailed(String message, String trace) {
                Log.d(TAG, "setLogoutNotifier: onFailed 注销失败  "+message);
            }
        }).setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                Log.d(TAG, "setSwitchAccountNotifier: onSuccess 切换账号成功");
                // Follows the login-success path with the same four values, but reports through
                // onSwitchAccountSuccess instead.
                isShowLogin = false;
                String uid = userInfo.getUID(); //平台用户ID
                String token = userInfo.getToken(); //token
                String channelType = String.valueOf(Extend.getInstance().getChannelType()); //渠道
                jsface.onSwitchAccountSuccess("YOUR_WT_GAME_ID",channelType,uid,token); //返回的游戏ID通过java获取写入
            }

            @Override
            public void onFailed(String message, String trace) {
                Log.d(TAG, "setSwitchAccountNotifier: onFailed 切换账号失败  "+message);
                isShowLogin = false;
                jsface.onSwitchAccountFailed(message);
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "setSwitchAccountNotifier: onCancel 取消切换账号");
                isShowLogin = false;
                jsface.onSwitchAccountCancel();
            }
        }).setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                Log.d(TAG, "支付成功，sdkOrderID: " + sdkOrderID + ", cpOrderID: " + cpOrderID);
                // Success and cancel pass the game's own order ID (cpOrderID) to jsface; the SDK
                // order ID and the extras are only logged.
                jsface.onPaySuccess(cpOrderID);
            }

            @Override
            public void onCancel(String cpOrderID) {
                Log.d(TAG, "支付取消，cpOrderID: " + cpOrderID);
                jsface.onPayCancel(cpOrderID);
            }

            @Override
            public void onFailed(String cpOrderID, String message, String trace) {
                Log.d(TAG, "支付失败: pay failed, cpOrderID: " + cpOrderID + ", message: " + message);
                // Failure reports only the message and not cpOrderID, which is the same call pay()
                // makes when its JSON cannot be parsed.
                jsface.onPayFailed(message);
            }
        }).setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "setExitNotifier: onSuccess  退出游戏");
                isShowLogin = false;
                // System.exit(0) ends the whole process once the SDK confirms the exit, whichever
                // branch of exit() started it.
                System.exit(0);
            }

            @Override
            public void onFailed(String message, String trace) {
                Log.d(TAG, "setExitNotifier: onFailed  退出失败");
            }
        });
    }

    /**
     * 登录上报（仅输出日志）
     * @param accessToken 用户token
     * @param channelID 渠道ID
     * @param userID 用户ID
     * @param username 用户名
     * @param extraParams 透传参数
     */
    public void reportLoginData(String accessToken,String channelID,String userID, String username, String extraParams){
        // Only logs; none of the parameters are sent to the SDK.
        Log.d(TAG, "reportLoginData: ");
    }


    /**
     * 设置角色信息
     * @param roleJson zoneId 服务器ID/zoneName 服务器名/ roleName 角色名/roleId 角色ID/roleLevel 角色等级/ vip VIP等级/ balance 游戏余额/partyName 帮派名/roleCTime 角色创建时间/partyId 公会帮派ID/gender 性别/Power 战斗力/professionId 角色职业ID/profession 角色职业名
     * @param isNewRole 判断是否为创建角色--创建角色isNewRole=true
     */
    public void setRoleInfo(String roleJson,boolean isNewRole){
        Log.d(TAG, "setRoleInfo: ");
        try {
            // Every field is read with getString, which throws JSONException when a key is
            // missing. One absent key, for example lowercase power instead of the capitalized
            // Power, cancels the whole report, and the catch only logs it without telling jsface.
            JSONObject jsonobj1    = new JSONObject(roleJson);
            GameRoleInfo gameRole = new GameRoleInfo();
            gameRole.setServerID(jsonobj1.getString("zoneId")); //设置服务器ID
            gameRole.setServerName(jsonobj1.getString("zoneName")); //设置服务器名称
            gameRole.setGameRoleName(jsonobj1.getString("roleName")); //角色名
            gameRole.setGameRoleID(jsonobj1.getString("roleId")); //角色id
            gameRole.setGameUserLevel(jsonobj1.getString("roleLevel")); //等级
            gameRole.setVipLevel(jsonobj1.getString("vip")); //vip
            gameRole.setGameBalance(jsonobj1.getString("balance")); //余额
            gameRole.setPartyName(jsonobj1.getString("partyName")); //帮派名
            gameRole.setRoleCreateTime(jsonobj1.getString("roleCTime")); //角色创建时间
            gameRole.setPartyId(jsonobj1.getString("partyId")); //公会帮派ID
            gameRole.setGameRoleGender(jsonobj1.getString("gender")); //性别
            gameRole.setGameRolePower(jsonobj1.getString("Power")); //战斗力
            gameRole.setPartyRoleId(jsonobj1.getString("roleId")); //工会角色ID, 同角色id
            gameRole.setPartyRoleName(jsonobj1.getString("roleName")); //工会角色名, 同角色名
            gameRole.setProfessionId(jsonobj1.getString("professionId")); //角色职业ID
            gameRole.setProfession(jsonobj1.getString("profession")); //角色职业名
            // The friend list is not read from the JSON; a fixed value is always sent.
            gameRole.setFriendlist("无");

            // isNewRole is passed through unchanged and is true only when called from
            // reportNewRoleData.
            User.getInstance().setGameRoleInfo(activity,gameRole,isNewRole); //上报
        }catch (Exception e){
            Log.d(TAG, "上报玩家数据错误-----------------------------------: "+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 角色上报
     * @param roleJson 角色信息，字段同 setRoleInfo
     */
    public void reportRoleData(String roleJson){
        Log.d(TAG, "reportRoleData: ");
        this.setRoleInfo(roleJson,false);
    }

    /**
     * 创建角色上报
     * @param roleJson 角色信息，字段同 setRoleInfo
     */
    public void reportNewRoleData(String roleJson){
        Log.d(TAG, "reportNewRoleData: ");
        this.setRoleInfo(roleJson,true);
    }

    /**
     * 角色等级提升上报
     * @param roleJson 角色信息，字段同 setRoleInfo
     */
    public void reportRoleLvUpData(String roleJson){
        Log.d(TAG, "reportRoleLvUpData: ");
        // Makes the same call as reportRoleData, since both pass isNewRole false, so the SDK
        // receives no separate level-up marker.
        this.setRoleInfo(roleJson,false);
    }

    /**
     * 调用SDK充值功能
     * @param roleJson zoneId 服务器ID/zoneName 服务器名/ roleName 角色名/roleId 角色ID/roleLevel 角色等级/ vip VIP等级/ balance 游戏余额/partyName 帮派名
     * @param orderJson orderID CP订单号/ name 商品名称/ price 商品金额/ count 商品购买个数/rechargeId 档位ID/param 透传参数
     */
    public void pay(String roleJson,String orderJson){
        // Builds a smaller role record than setRoleInfo, with eight fields, plus an order record,
        // and hands both to Payment. The outcome arrives later through the PayNotifier registered
        // in setLoginListen.
        try{
            JSONObject jsonobj1    = new JSONObject(roleJson);
            GameRoleInfo gameRole = new GameRoleInfo();
            gameRole.setServerID(jsonobj1.getString("zoneId")); //设置服务器ID
            gameRole.setServerName(jsonobj1.getString("zoneName")); //设置服务器名称
            gameRole.setGameRoleID(jsonobj1.getString("roleId")); //角色id
            gameRole.setGameRoleName(jsonobj1.getString("roleName")); //角色名
            gameRole.setGameUserLevel(jsonobj1.getString("roleLevel")); //等级
            gameRole.setVipLevel(jsonobj1.getString("vip")); //vip
            gameRole.setGameBalance(jsonobj1.getString("balance")); //余额
            gameRole.setPartyName(jsonobj1.getString("partyName")); //帮派名
            JSONObject jsonobj2    = new JSONObject(orderJson);
            OrderInfo orderInfo  = new OrderInfo(); //设置订单信息
            orderInfo.setCpOrderID(jsonobj2.getString("orderID")); //CP订单号
            orderInfo.setGoodsName(jsonobj2.getString("name")); //商品名称
            // count and price are read with getInt, so both 6 and "6" are accepted, but a
            // non-numeric value throws and ends in onPayFailed.
            orderInfo.setCount(jsonobj2.getInt("count"));  //商品数量
            orderInfo.setAmount(jsonobj2.getInt("price")); //商品金额
            orderInfo.setGoodsID(jsonobj2.getString("rechargeId")); //产品编号
            orderInfo.setExtrasParams(jsonobj2.getString("param")); //透传参数
            Payment.getInstance().pay(activity, orderInfo, gameRole); //调用充值接口

        }catch (Exception e){
            Log.d(TAG, "定额支付错误-----------------------------------: "+e.getMessage());
            e.printStackTrace();
            // Unlike setRoleInfo, a parse failure here is reported to the bridge with the
            // exception message, and Payment.pay is never reached.
            jsface.onPayFailed(e.getMessage());
        }

    }


}
