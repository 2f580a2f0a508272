/*
 * Drives GRSDK's static entry points with a launched UnityPlayerActivity under Robolectric, and
 * reads what GRSDK sends back from the "Unity" log lines that UnityPlayer writes. Login and pay
 * results are scripted by putting an Answering subclass into MiCommplatform's static instance by
 * reflection; tests that skip this get MiCommplatform's own answers. Each reply is a JSON object
 * whose "data" member is itself a JSON string, so checks parse twice. Logged lines build up within
 * a test, so later checks also see earlier replies.
 */
package com.melvarel.graveroguelike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import com.google.mgson.JsonObject;
import com.google.mgson.JsonParser;
import com.weltano.mushaonianyuyaolu.mi.UnityPlayerActivity;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GRSDKTest {
    /**
     * UnitySendMessage logs the object and method joined by '.', then a space and the message, so
     * what follows this prefix is the reply JSON.
     */
    private static final String REPLY = "GameApp.OnSuperSDKCallback ";

    /**
     * Built in a field initializer, so the activity is created, started and resumed before each
     * test method runs, ahead of any answer() call in it.
     */
    private final UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

    /** Answers login and pay with the given codes in turn; with none left, logs in as the stand-in does. */
    private static final class Answering extends MiCommplatform {
        /**
         * One queue shared by login and pay, consumed from the front: answer(0, -18004, -18006)
         * gives three pay calls those codes in that order.
         */
        private final Deque<Integer> codes;
        /**
         * Counts every miLogin call, scripted or not, so a test can see whether GRSDK tried again.
         */
        int logins;
        /**
         * Set only when MiCommplatform's own miLogin signs in, and holds the ids the reply should
         * carry.
         */
        MiAccountInfo account;

        Answering(Integer... codes) {
            this.codes = new ArrayDeque<>(Arrays.asList(codes));
        }

        @Override
        public void miLogin(Activity activity, OnLoginProcessListener listener) {
            logins++;
            if (!codes.isEmpty()) {
                // A scripted code comes with a null account.
                listener.finishLoginProcess(codes.poll(), null);
                return;
            }
            // Wraps the listener to keep the account, then passes the same code and account on.
            super.miLogin(activity, (code, info) -> {
                account = info;
                listener.finishLoginProcess(code, info);
            });
        }

        @Override
        public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
            // No fallback here: with the queue empty, poll() gives null, and unboxing it for the
            // int parameter throws NullPointerException, so every pay call after answer() needs a
            // queued code.
            listener.finishPayProcess(codes.poll());
        }
    }

    /**
     * Replaces the private static instance field, so MiCommplatform.getInstance() returns the
     * Answering object until another answer() call replaces it; call it before the GRSDK call it
     * should answer.
     */
    private static Answering answer(Integer... codes) throws Exception {
        Answering answering = new Answering(codes);
        Field instance = MiCommplatform.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, answering);
        return answering;
    }

    /**
     * Keeps only reply lines, dropping other Unity lines such as pause or injectEvent, and parses
     * the text after the prefix as a JSON object, in log order.
     */
    private static List<JsonObject> replies() {
        return ShadowLog.getLogsForTag("Unity").stream()
                .filter(item -> item.msg.startsWith(REPLY))
                .map(item -> new JsonParser().parse(item.msg.substring(REPLY.length())).getAsJsonObject())
                .collect(Collectors.toList());
    }

    /**
     * The "data" member holds JSON as a string, so it is parsed a second time.
     */
    private static JsonObject data(JsonObject reply) {
        return new JsonParser().parse(reply.get("data").getAsString()).getAsJsonObject();
    }

    /**
     * Only MiCommplatform's own miUniPay logs under this tag; Answering's override does not, so
     * these lines come from unscripted pay calls.
     */
    private static List<String> payLog() {
        return ShadowLog.getLogsForTag("MiCommplatform").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void loginSendsTheAccount() throws Exception {
        Answering answering = answer();
        GRSDK.native_sdk_login();

        List<JsonObject> replies = replies();
        assertEquals(1, replies.size());
        // Login replies carry funcId 2; ret 0 marks success.
        assertEquals(2, replies.get(0).get("funcId").getAsInt());
        assertEquals(0, replies.get(0).get("ret").getAsInt());
        assertEquals(answering.account.getSessionId(), data(replies.get(0)).get("Token").getAsString());
        assertEquals(answering.account.getUid(), data(replies.get(0)).get("UserId").getAsString());
    }

    @Test
    public void loginRules() throws Exception {
        // Code -18006 ends the login with no retry and no reply.
        Answering cancelled = answer(-18006);
        GRSDK.native_sdk_login();
        assertEquals(1, cancelled.logins);
        assertTrue(replies().isEmpty());

        // Code -102 makes GRSDK call miLogin again. The second call finds the queue empty and
        // signs in through MiCommplatform's own miLogin, and only that success is sent.
        Answering failedOnce = answer(-102);
        GRSDK.native_sdk_login();
        assertEquals(2, failedOnce.logins);
        assertEquals(1, replies().size());
        assertEquals(0, replies().get(0).get("ret").getAsInt());
    }

    @Test
    public void payAgainstTheStandInFails() {
        // No answer() call, so MiCommplatform's own miUniPay answers its fixed failure code, which
        // gives funcId 5 with ret 3.
        GRSDK.native_sdk_pay("o1", 6.99f, "p1", "s2", "Gem", 1);

        List<JsonObject> replies = replies();
        assertEquals(1, replies.size());
        assertEquals(5, replies.get(0).get("funcId").getAsInt());
        assertEquals(3, replies.get(0).get("ret").getAsInt());
        assertEquals("购买失败", replies.get(0).get("error").getAsString());
        JsonObject data = data(replies.get(0));
        // Both order fields carry the fifth argument, "Gem", not "o1", and extraParam joins the
        // third and fourth arguments with '_'.
        assertEquals("Gem", data.get("orderId").getAsString());
        assertEquals("Gem", data.get("cpOrderId").getAsString());
        assertEquals("p1_s2", data.get("extraParam").getAsString());
        // 6.99 reaches the SDK as amount 6, so the fraction is dropped; the next call shows that
        // 0.5 gives 1 rather than 0.
        assertTrue(payLog().get(0).contains(" amount 6 "));

        GRSDK.native_sdk_pay("o2", 0.5f, "p1", "s2", "Gem", 1);
        assertTrue(payLog().get(1).contains(" amount 1 "));
    }

    @Test
    public void payRules() throws Exception {
        // Three pay calls take 0, -18004 and -18006 in turn, and only the first two send replies:
        // 0 gives ret 0 with no error, -18004 gives ret 2, and -18006 sends nothing.
        answer(0, -18004, -18006);
        GRSDK.native_sdk_pay("o1", 6.99f, "p1", "s2", "Gem", 1);
        GRSDK.native_sdk_pay("o2", 6.99f, "p1", "s2", "Gem", 1);
        GRSDK.native_sdk_pay("o3", 6.99f, "p1", "s2", "Gem", 1);

        List<JsonObject> replies = replies();
        assertEquals(2, replies.size());
        assertEquals(0, replies.get(0).get("ret").getAsInt());
        assertFalse(replies.get(0).has("error"));
        assertEquals("p1_s2", data(replies.get(0)).get("extraParam").getAsString());
        assertEquals(2, replies.get(1).get("ret").getAsInt());
        assertEquals("取消购买", replies.get(1).get("error").getAsString());
    }

    @Test
    public void fixedAnswers() {
        assertFalse(GRSDK.native_sdk_debug());
        assertEquals(6, GRSDK.native_sdk_channalid());
        assertEquals("1.2.1", GRSDK.native_sdk_getVer());
        assertFalse(GRSDK.native_sdk_openshare());
        assertEquals("54321", GRSDK.getSingInfo());
    }

    @Test
    public void hooksWithoutActionReachTheActivityQuietly() {
        // None of these hooks sends a reply; they are checked only to return without throwing.
        GRSDK.native_sdk_handlogin();
        GRSDK.native_sdk_switchAccout();
        GRSDK.native_sdk_loginout();
        GRSDK.native_wxsdkSession();
        GRSDK.native_wxsdkTimeline();
        GRSDK.native_sdk_menubtn(true);
        GRSDK.native_sdk_loginsuccess();
        GRSDK.native_sdk_gamebegin();
        GRSDK.native_sdk_gameongoing();
        GRSDK.native_sdk_gameend();
        assertTrue(replies().isEmpty());
    }

    @Test
    public void copyTextSetsThePrimaryClip() {
        GRSDK._copyTextToClipboard("code 42");
        // Read back through the launched activity's clipboard service; the first item of the
        // primary clip holds the text.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void deviceIdIsAHardwareAddress() {
        // Six upper-case hex pairs joined by ':', in the form 0A:1B:2C:3D:4E:5F.
        assertTrue(GRSDK.native_sdk_getUUID().matches("[0-9A-F]{2}(:[0-9A-F]{2}){5}"));
    }
}
