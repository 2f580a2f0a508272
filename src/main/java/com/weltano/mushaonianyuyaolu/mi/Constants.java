/*
 * Holds the app id and key that the activity's SDK initialization reads, plus a secret and a test
 * flag.
 */
package com.weltano.mushaonianyuyaolu.mi;

public class Constants {
    public static String AppId = "YOUR_APP_ID";
    public static String AppKey = "YOUR_APP_KEY";

    public static String Appsecret = "YOUR_APP_SECRET";

    public static final boolean isTest = false;
}
