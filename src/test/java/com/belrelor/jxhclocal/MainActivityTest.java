/*
 * Robolectric tests that drive MainActivity from the page's side. Each test calls the bridge
 * object registered with the WebView and runs the main looper. It then checks the last evaluated
 * script, the shown dialogs, log lines or the user cache. launch builds a fresh activity, waits
 * for earlier background saves, and signs out so each test starts signed out. Sign-in results are
 * matched with SIGNED_IN so uids can be compared across calls.
 */
package com.belrelor.jxhclocal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.soltevan.Platform;
import com.soltevan.utility.UserCacheUtils;
import com.soltevan.utility.UserCacheUtilsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * roleName and roleId are the two %s slots, filled in that order by String.format.
     */
    private static final String ROLE = "{\"zoneId\":\"1\",\"zoneName\":\"S1\",\"roleName\":\"%s\",\"roleId\":\"%s\","
            + "\"roleLevel\":\"3\",\"vip\":\"0\",\"balance\":\"10\",\"partyName\":\"P\",\"roleCTime\":\"0\",\"partyId\":\"7\","
            + "\"gender\":\"f\",\"Power\":\"99\",\"professionId\":\"2\",\"profession\":\"Mage\"}";
    private static final String ORDER = "{\"orderID\":\"cp-1\",\"name\":\"Gem\",\"price\":600,\"count\":2,"
            + "\"rechargeId\":\"g6\",\"param\":\"p\"}";
    /**
     * Matches a whole sign-in callback, with the game id fixed at "YOUR_WT_GAME_ID" and the
     * channel at "1". Group 1 is the callback name and group 2 the uid; both uid and token must be
     * 36 characters of lowercase hex and dashes, the UUID text form.
     */
    private static final Pattern SIGNED_IN = Pattern.compile(
            "(onLoginSuccess|onSwitchAccountSuccess)\\(\"YOUR_WT_GAME_ID\",\"1\",\"([0-9a-f-]{36})\",\"[0-9a-f-]{36}\"\\)");

    private MainActivity activity;
    private ShadowWebView webView;
    private JsInterface js;

    @Before
    public void launch() throws InterruptedException {
        UserCacheUtilsTest.drainTasks(); // saves of the test before
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.belrelor.jxhclocal");
        // setup runs create, start and resume, so SDK init has already been requested before any
        // test body.
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The WebView is the activity's whole content view, so it is the first child of
        // android.R.id.content.
        webView = shadowOf((WebView) content.getChildAt(0));
        js = (JsInterface) webView.getJavascriptInterface("JsInterface");
        js.logout(); // the SDK stand-in keeps its account between tests
        idle();
    }

    /**
     * Runs every task queued on the main looper, so posted work such as SDK answers has finished
     * before the assertions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String lastJs() {
        return webView.getLastEvaluatedJavascript();
    }

    /** The game calls login(); the sign-in dialog is answered with the name, or cancelled when name is null. */
    private void login(String name) {
        js.login();
        idle();
        // Takes the newest dialog, assuming js.login() has just shown it; the assertion fails if
        // it is not showing.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        if (name == null) {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        } else {
            ((EditText) shadowOf(dialog).getView()).setText(name);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        idle();
    }

    /**
     * Requires the last script to be a complete sign-in call of the given kind, e.g.
     * "onLoginSuccess", and returns its uid.
     */
    private String signedInUid(String kind) {
        Matcher matcher = SIGNED_IN.matcher(lastJs());
        assertTrue(lastJs(), matcher.matches());
        assertEquals(kind, matcher.group(1));
        return matcher.group(2);
    }

    @Test
    public void startLoadsTheGameAndInitsTheSdk() {
        assertEquals("file:///android_asset/index.html", webView.getLastLoadedUrl());
        boolean initAnswered = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SDKInterface")) {
            initAnswered |= item.msg.equals("setInitNotifier: 初始化成功");
        }
        assertTrue(initAnswered);
        js.login();
        idle();
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loginAnswersSuccessCancelAndFailure() {
        // This first dialog is left unanswered. The size check below expects the second login call
        // to reuse it instead of opening another.
        js.login();
        login("alice");
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
        String uid = signedInUid("onLoginSuccess");
        js.logout();
        idle();

        login(null);
        // Cancelling sign-in while signed out is reported as onLogout(1), whereas an explicit
        // logout gives onLogout(0).
        assertEquals("onLogout(1)", lastJs());
        login("");
        assertEquals("onLoginFailed(\"account name is empty\")", lastJs());
        login("alice");
        // Signing in again with the same name must give back the same uid.
        assertEquals(uid, signedInUid("onLoginSuccess"));
    }

    @Test
    public void logoutAnswersTheGame() {
        login("bob");
        js.logout();
        idle();
        assertEquals("onLogout(0)", lastJs());
    }

    @Test
    public void loginWhileSignedInSwitchesAccount() {
        login("carol");
        String carol = signedInUid("onLoginSuccess");
        login("dave");
        assertNotEquals(carol, signedInUid("onSwitchAccountSuccess"));
        login(null);
        assertEquals("onSwitchAccountCancel()", lastJs());
        login("");
        assertEquals("onSwitchAccountFailed(\"account name is empty\")", lastJs());
    }

    @Test
    public void roleReportsReachTheUserCache() throws Exception {
        login("erin");
        String uid = signedInUid("onLoginSuccess");
        // Finishes the background saves queued so far before the role reports start.
        UserCacheUtilsTest.drainTasks();
        js.reportRoleData(String.format(ROLE, "Ann", "r1"));
        assertCached(uid, "erin/r1/Ann/");
        js.reportNewRoleData(String.format(ROLE, "Bea", "r2"));
        assertCached(uid, "erin/r2/Bea/");
        js.reportRoleLvUpData(String.format(ROLE, "Cid", "r3"));
        assertCached(uid, "erin/r3/Cid/");

        // a role without its power reports nothing
        js.reportRoleData(String.format(ROLE, "Dan", "r4").replace("\"Power\"", "\"power\""));
        // The entry stays at r3, so the report without the "Power" key saved nothing.
        assertCached(uid, "erin/r3/Cid/");
    }

    private void assertCached(String uid, String entry) throws InterruptedException {
        // The order matters: idle lets the bridged call reach SDKInterface and queue its save, and
        // drainTasks waits for that save before the cache is read.
        idle();
        UserCacheUtilsTest.drainTasks();
        List<String> entries = UserCacheUtilsTest.entriesOf(UserCacheUtils.getInstance(activity), uid);
        assertEquals(1, entries.size());
        assertTrue(entries.get(0), entries.get(0).startsWith(entry));
    }

    @Test
    public void payAnswersUnpaidAndForwardsPaidAndCancel() {
        js.pay(String.format(ROLE, "Ann", "r1"), ORDER);
        idle();
        // The failure text names the goods, count and amount from ORDER: Gem, 2 and 600.
        assertEquals("onPayFailed(\"unpaid: Gem x2, amount 600 (the billing stand-in takes no payment)\")", lastJs());

        // a paid or cancelled answer can only come from a test
        Platform.getInstance().getPayNotifier().onSuccess("sdk-1", "cp-1", "p");
        assertEquals("onPaySuccess(\"cp-1\")", lastJs());
        Platform.getInstance().getPayNotifier().onCancel("cp-1");
        assertEquals("onPayCancel(\"cp-1\")", lastJs());

        // an order missing a field still gets an answer
        js.pay(String.format(ROLE, "Ann", "r1"), ORDER.replace("\"param\"", "\"extra\""));
        idle();
        // This text is org.json's message for the missing "param" key.
        assertEquals("onPayFailed(\"No value for param\")", lastJs());
    }

    @Test
    public void backKeyAsksBeforeExit() {
        // A full down/up pair is needed, because the activity's default key handling calls
        // onBackPressed only on key up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("是否退出游戏?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loginReportOnlyLogs() {
        // reportLoginData must evaluate no new script, and its only trace is the SDKInterface log
        // line.
        String before = lastJs();
        js.reportLoginData("token", "1", "uid", "name", "extra");
        idle();
        assertEquals(before, lastJs());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SDKInterface");
        assertEquals("reportLoginData: ", logs.get(logs.size() - 1).msg);
    }
}
