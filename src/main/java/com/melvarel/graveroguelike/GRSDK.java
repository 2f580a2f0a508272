/*
 * Static bridge methods that take UnityPlayer.currentActivity, cast it to UnityPlayerActivity and
 * forward login, payment, share, clipboard, device-id and menu requests to that activity. The
 * other methods return fixed values. Every forwarding method assumes the current Unity activity is
 * a UnityPlayerActivity: a null activity throws NullPointerException and another activity type
 * throws ClassCastException.
 */
package com.melvarel.graveroguelike;

import com.weltano.mushaonianyuyaolu.mi.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

public class GRSDK
{
	public GRSDK()
	{
		
	}
	
	public static void native_sdk_login()
	{
		 
		UnityPlayerActivity ac = (UnityPlayerActivity) UnityPlayer.currentActivity;
		// Returns at once; the login result reaches Unity later through the SDK listener as an
		// OnSuperSDKCallback message.
		ac.EnterLogin();
	}
	
	public static void native_sdk_loginsuccess()
	{

	}
	
	public static void native_sdk_handlogin()
	{
		UnityPlayerActivity ac = (UnityPlayerActivity) UnityPlayer.currentActivity;
		ac.HandEnterLogin();
	}
	
	public static void native_sdk_switchAccout()
	{
		 
		UnityPlayerActivity ac = (UnityPlayerActivity) UnityPlayer.currentActivity;
		ac.SwitchAccount();
	}
	
	public static void native_sdk_loginout()
	{

		UnityPlayerActivity ac = (UnityPlayerActivity) UnityPlayer.currentActivity;
		ac.loginOut();
	}
	
	public static void native_sdk_gamebegin()
	{

	}
	
	public static void native_sdk_gameongoing()
	{

	}
	
	public static void native_sdk_gameend()
	{

	}
	
	public static void native_sdk_pay(String orderId,float price,String playerID,String serverID,String productName,int productCount)
	{
	
		UnityPlayerActivity ac = (UnityPlayerActivity) UnityPlayer.currentActivity;
		// Price arrives as a float; SDKPay raises values below 1 to 1 and then truncates to an int
		// amount, so 0.5 becomes 1 and 6.99 becomes 6.
		ac.SDKPay(orderId,price,playerID,serverID,productName,productCount);
	}
	
	public static boolean native_sdk_debug()
	{
		return false;
	}

	public static int native_sdk_channalid()
	{
		return 6;
	}
	
	public static String native_sdk_getVer()
	{
		return "1.2.1";
	}
	
	public static void native_wxsdkSession()
	{
		UnityPlayerActivity ac = (UnityPlayerActivity) UnityPlayer.currentActivity;
		// true here and false in native_wxsdkTimeline are the only difference between the two
		// share entry points.
		ac.SendWebPageToSession(true);
	}
	
	public static void native_wxsdkTimeline()
	{
		UnityPlayerActivity ac = (UnityPlayerActivity) UnityPlayer.currentActivity;
		ac.SendWebPageToSession(false);
	}
	
	public static boolean native_sdk_openshare()
	{
		return false;
	}
	
	public static String native_sdk_getUUID()
	{
		UnityPlayerActivity ac = (UnityPlayerActivity) UnityPlayer.currentActivity;
		// The "UUID" is the hardware address string from getMacAddress, which falls back to a
		// fixed address when no interface or address is found.
		return ac.getMacAddress();
	}

    public static void native_sdk_menubtn(boolean bmenu)
    {
        UnityPlayerActivity ac = (UnityPlayerActivity) UnityPlayer.currentActivity;
        ac.SetAccountManagerState(bmenu);
    }
	
	public static void _copyTextToClipboard(String text)
	{
		UnityPlayerActivity ac = (UnityPlayerActivity) UnityPlayer.currentActivity;
		ac.CopText(text);
	}

    public static String getSingInfo()
    {
        return "54321";
    }
}
