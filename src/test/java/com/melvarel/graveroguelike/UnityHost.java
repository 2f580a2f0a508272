/*
 * Runs one Robolectric test that turns each listed call into a reflective static invocation and
 * prints its result before the next call. find picks the method by name, and convert turns each
 * word into that parameter's type. Calls run in the listed order against one launched activity,
 * which is paused and destroyed after the last call.
 */
package com.melvarel.graveroguelike;

import com.weltano.mushaonianyuyaolu.mi.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * An example that plays the Unity side: it launches UnityPlayerActivity as Android does, then makes
 * the calls named in the system property "calls" (separated by ';', each a method name and its
 * arguments separated by spaces) on GRSDK, or on UnityPlayerActivity, by name, as the game's scripts
 * do, and prints "name -> value" for each. The stand-ins' log lines go to standard output.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    @Test
    public void play() throws Exception {
        ShadowLog.stream = System.out;
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // The property must be set; without it, getProperty gives null and split throws.
        for (String call : System.getProperty("calls").split(";")) {
            // Words are split on runs of spaces, so "native_sdk_pay o1 6.99 p1 s2 Gem 1" gives the
            // name and six arguments.
            String[] words = call.trim().split(" +");
            Method method = find(words[0]);
            Class<?>[] types = method.getParameterTypes();
            // The argument count comes from the words. More words than parameters fails on
            // types[i], and fewer makes invoke throw IllegalArgumentException.
            Object[] arguments = new Object[words.length - 1];
            for (int i = 0; i < arguments.length; i++) {
                arguments[i] = convert(types[i], words[i + 1], controller.get());
            }
            // The target is null because find returns only static methods.
            Object value = method.invoke(null, arguments);
            // Void methods print nothing after the arrow.
            System.out.println(words[0] + " -> " + (method.getReturnType() == void.class ? "" : value));
        }
        controller.pause().destroy();
    }

    /**
     * GRSDK is searched before UnityPlayerActivity, and the first public static method with the
     * name wins, so overloads are not told apart; an unknown name gives null, and play then fails
     * on it.
     */
    private static Method find(String name) {
        for (Class<?> type : new Class<?>[] {GRSDK.class, UnityPlayerActivity.class}) {
            for (Method method : type.getMethods()) {
                if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers())) {
                    return method;
                }
            }
        }
        return null;
    }

    /**
     * A parameter of type UnityPlayerActivity gets the launched activity whatever its word says,
     * and any other non-primitive type gets the word itself. Boolean.valueOf gives false for
     * anything but "true" in any case, while a bad int or float throws NumberFormatException.
     */
    private static Object convert(Class<?> type, String word, UnityPlayerActivity activity) {
        if (type == int.class) {
            return Integer.valueOf(word);
        }
        if (type == float.class) {
            return Float.valueOf(word);
        }
        if (type == boolean.class) {
            return Boolean.valueOf(word);
        }
        return type == UnityPlayerActivity.class ? activity : word;
    }
}
