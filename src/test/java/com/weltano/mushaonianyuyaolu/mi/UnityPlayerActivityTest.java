/*
 * Launches UnityPlayerActivity under Robolectric and checks it through the lines UnityPlayer logs
 * under "Unity". The tests cover that the activity puts a UnityPlayer in its content view, that it
 * forwards lifecycle, focus and input events to the player, and that wcnmlgb sends the SHA-1 of
 * the package file. Each test gets a freshly set-up controller from the field initializers. Checks
 * mostly read the last log line, so each step is verified straight after the call that should
 * produce it.
 */
package com.weltano.mushaonianyuyaolu.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    /**
     * setup() runs create, start, post-create and resume, then makes the activity visible.
     */
    private final ActivityController<UnityPlayerActivity> controller =
            Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    private final UnityPlayerActivity activity = controller.get();

    private static List<String> unityLog() {
        return ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * Returns the most recent "Unity" line; throws if nothing has been logged yet.
     */
    private static String lastUnityLine() {
        List<String> log = unityLog();
        return log.get(log.size() - 1);
    }

    @Test
    public void launchFillsTheWindowWithTheUnityPlayer() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        // The UnityPlayer constructor records the activity it was built with.
        assertSame(activity, UnityPlayer.currentActivity);
    }

    @Test
    public void lifecycleReachesThePlayer() {
        controller.pause();
        assertEquals("pause", lastUnityLine());
        controller.resume();
        assertEquals("resume", lastUnityLine());

        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // Robolectric recreates the activity unless it declares that it handles the change itself,
        // so getting the same object back shows the change was handled in place and passed to the
        // player.
        assertSame(activity, controller.get());
        assertTrue(lastUnityLine().startsWith("configurationChanged "));

        controller.windowFocusChanged(false);
        assertEquals("windowFocusChanged false", lastUnityLine());
        // Pausing logs "pause" first, so "quit" as the last line comes from stopping or
        // destroying.
        controller.pause().stop().destroy();
        assertEquals("quit", lastUnityLine());
    }

    @Test
    public void inputReachesThePlayer() {
        long now = SystemClock.uptimeMillis();
        MotionEvent touch = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
        MotionEvent hover = MotionEvent.obtain(now, now, MotionEvent.ACTION_HOVER_MOVE, 10, 10, 0);
        hover.setSource(InputDevice.SOURCE_MOUSE);

        // Each dispatch returns true, as UnityPlayer's injectEvent does for every event.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        assertTrue(activity.dispatchTouchEvent(touch));
        assertTrue(activity.dispatchGenericMotionEvent(hover));
        // This constructor builds an ACTION_MULTIPLE event carrying the characters "ab"; it is the
        // fifth event, so the five injected lines keep dispatch order.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(now, "ab", -1, 0)));

        List<String> injected = unityLog().stream().filter(line -> line.startsWith("injectEvent ")).collect(Collectors.toList());
        assertEquals(5, injected.size());
        assertTrue(injected.get(4).contains("ACTION_MULTIPLE"));
    }

    @Test
    public void packageHashIsTheSha1OfThePackageFile() throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        try (InputStream in = new FileInputStream(activity.getPackageCodePath())) {
            // The expected hash is SHA-1 over the whole file at getPackageCodePath().
            digest.update(in.readAllBytes());
        }
        UnityPlayerActivity.wcnmlgb(activity);
        // BigInteger(1, ...).toString(16) drops leading zeros, so a digest starting with byte 0x0a
        // is expected to begin with "a", not "0a".
        assertEquals("GameApp.GetFULLAPKSHA " + new BigInteger(1, digest.digest()).toString(16), lastUnityLine());
    }
}
