/*
 * Hosts the Unity player view, forwards lifecycle and input events to it, and initializes
 * MiCommplatform with the Constants app id and key when the activity is created. Login and payment
 * run asynchronously in the SDK, and their listeners build JSON with funcId, ret and a data object
 * serialized as a string. That JSON goes to the GameApp object's OnSuperSDKCallback through
 * UnitySendMessage. The activity also hashes the installed APK with SHA-1 and sends the hex digest
 * to GameApp's GetFULLAPKSHA, copies text to the clipboard and reads a hardware address. The
 * miBuyInfo field is shared between SDKPay and its payment listener.
 */
package com.weltano.mushaonianyuyaolu.mi;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.unity3d.player.UnityPlayer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.List;

public class UnityPlayerActivity extends Activity
{
	/**
	 * Created in onCreate; every lifecycle and input override dereferences it, so they rely on
	 * onCreate having run first.
	 */
	protected UnityPlayer mUnityPlayer; 
	public MiAppInfo appInfo;
	/**
	 * Holds only the most recent purchase; the payment listener reads this field rather than a
	 * captured copy, so a new SDKPay call replaces what a pending callback will report.
	 */
	MiBuyInfo miBuyInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Android requires window features to be requested before any content is set, so this must
		// stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		getWindow().setFormat(PixelFormat.RGBX_8888);

		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);

		// Runs after the Unity view is attached, so SDK initialization and the user-agreement call
		// happen with the player already on screen.
		initData();
	}

	private void initData() {
		appInfo = new MiAppInfo();
		appInfo.setAppId(Constants.AppId);
		appInfo.setAppKey(Constants.AppKey);
		// Both init callbacks are empty, so nothing waits for initialization to finish;
		// alertUserAgreement is called as soon as Init returns.
		MiCommplatform.Init(this, appInfo, new OnInitProcessListener() {
			@Override
			public void onMiSplashEnd() {

			}

			@Override
			public void finishInitProcess(List<String> missions, int resultCode) {

			}
		});
		alertUserAgreement();
	}

	private void alertUserAgreement() {
		MiCommplatform.getInstance().onUserAgreed(this);
	}

	public static void wcnmlgb(UnityPlayerActivity activity)
	{
		String filePath = activity.getPackageCodePath();
		MessageDigest msgDigest = null;
		try
		{
			msgDigest = MessageDigest.getInstance("SHA-1");

			byte[] bytes = new byte[1024];
			int byteCount;
			try (FileInputStream fis = new FileInputStream(new File(filePath)))
			{
				// read returns -1 at end of file, which the > 0 test stops on; each pass feeds
				// only the bytes actually read, up to 1024.
				while ((byteCount = fis.read(bytes)) > 0)
				{
					msgDigest.update(bytes, 0, byteCount);
				}
			}
			// Signum 1 keeps the digest non-negative, and toString(16) drops leading zeros, so a
			// digest starting with byte 0x0a yields hex starting "a" and can be shorter than 40
			// characters.
			BigInteger bi = new BigInteger(1, msgDigest.digest());
			String sha = bi.toString(16);

			UnityPlayer.UnitySendMessage("GameApp","GetFULLAPKSHA", sha);
		}
		catch (Exception e)
		{
			// On any failure, including a missing file or algorithm, nothing is sent to Unity.
			e.printStackTrace();
		}
	}

    /**
     * 进行用户登录，登录结果通过OnLoginProcessListener转发
     **/
    public void EnterLogin() {
        MiCommplatform.getInstance().miLogin(UnityPlayerActivity.this,
                new OnLoginProcessListener() {
                    public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                        switch (code) {
                            // Example payload:
                            // {"funcId":2,"ret":0,"data":"{\"Token\":\"…\",\"UserId\":…}"}; data
                            // is a JSON string inside JSON, so the receiver must parse it twice.
                            case 0:
                                // 登录成功，accountInfo包含用户的帐号id和session。
								com.google.mgson.JsonObject jsonObject = new com.google.mgson.JsonObject();
								jsonObject.addProperty("funcId", 2);
								jsonObject.addProperty("ret", 0);

								com.google.mgson.JsonObject jsonObject_data = new com.google.mgson.JsonObject();
								jsonObject_data.addProperty("Token", accountInfo.getSessionId());
								jsonObject_data.addProperty("UserId", accountInfo.getUid());

								jsonObject.addProperty("data", jsonObject_data.toString());

								UnityPlayer.UnitySendMessage("GameApp","OnSuperSDKCallback", jsonObject.toString());
                                break;
                            // This code sends nothing to Unity and does not retry.
                            case -18006:
                                break;

                            default:
                                // Any other result code starts a fresh login, with no limit on
                                // repeats.
                                EnterLogin();
                                break;
                        }
                    }
                });
    }

	@Override protected void onDestroy ()
	{
		// The player is shut down before the activity's own teardown.
		mUnityPlayer.quit();
		super.onDestroy();
	}

	@Override protected void onPause()
	{
		super.onPause();
		mUnityPlayer.pause();
	}

	@Override protected void onResume()
	{
		super.onResume();
		mUnityPlayer.resume();
	}

	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Only ACTION_MULTIPLE events are injected here; ordinary presses go through super to
		// onKeyDown and onKeyUp, which inject them there.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Each input override returns injectEvent's result, so whether an event counts as handled
	 * depends entirely on the player.
	 */
	@Override public boolean onKeyUp(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
	@Override public boolean onTouchEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }
	@Override public boolean onGenericMotionEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }


    public void SDKPay(String orderId,float price,String playerID,String serverID,String productName,int productCount)
    {
		// Floors the amount at 1 before the int cast below, which truncates any fraction.
		if(price<1.0f)
		{
			price=1.0f;
		}

		miBuyInfo = new MiBuyInfo();
		// The SDK order id field is filled from productName, and cpUserInfo joins the ids with an
		// underscore, e.g. "p1_s2".
		miBuyInfo.setCpOrderId(productName);
		miBuyInfo.setCpUserInfo(playerID+"_"+serverID );
		miBuyInfo.setAmount((int)price);

		MiCommplatform.getInstance().miUniPay(UnityPlayerActivity.this, miBuyInfo, new OnPayProcessListener() {
			@Override public void finishPayProcess(int code) {

				com.google.mgson.JsonObject jsonObject = new com.google.mgson.JsonObject();
				com.google.mgson.JsonObject jsonObject_data = new com.google.mgson.JsonObject();

				switch (code) {
					case 0:
						// On success, orderId and cpOrderId carry the same value, and extraParam
						// echoes the player_server string.
						jsonObject.addProperty("funcId", 5);
						jsonObject.addProperty("ret", 0);
						jsonObject_data.addProperty("orderId",  miBuyInfo.getCpOrderId());
						jsonObject_data.addProperty("cpOrderId", miBuyInfo.getCpOrderId());
						jsonObject_data.addProperty("extraParam", miBuyInfo.getCpUserInfo());

						jsonObject.addProperty("data", jsonObject_data.toString());

						UnityPlayer.UnitySendMessage("GameApp","OnSuperSDKCallback", jsonObject.toString());

						break;
					// -18004 reports ret 2, -18006 sends nothing, and every other non-zero code
					// reports ret 3; all three reporting branches build the same data fields.
					case -18004:
						jsonObject.addProperty("funcId", 5);
						jsonObject.addProperty("ret", 2);
						jsonObject.addProperty("error", "取消购买");
						jsonObject_data.addProperty("orderId", miBuyInfo.getCpOrderId());
						jsonObject_data.addProperty("cpOrderId", miBuyInfo.getCpOrderId());
						jsonObject_data.addProperty("extraParam", miBuyInfo.getCpUserInfo());

						jsonObject.addProperty("data", jsonObject_data.toString());

						UnityPlayer.UnitySendMessage("GameApp","OnSuperSDKCallback", jsonObject.toString());
						break;
					case -18006:
						break;
					default:
						jsonObject.addProperty("funcId", 5);
						jsonObject.addProperty("ret", 3);
						jsonObject.addProperty("error", "购买失败");
						jsonObject_data.addProperty("orderId", miBuyInfo.getCpOrderId());
						jsonObject_data.addProperty("cpOrderId", miBuyInfo.getCpOrderId());
						jsonObject_data.addProperty("extraParam", miBuyInfo.getCpUserInfo());

						jsonObject.addProperty("data", jsonObject_data.toString());

						UnityPlayer.UnitySendMessage("GameApp","OnSuperSDKCallback", jsonObject.toString());

						break;
				}
			}
		});
    }

    private static String buildTransaction(final String type) {
        // A null type yields the bare millisecond timestamp; otherwise the timestamp is appended
        // directly to the type.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) :
                type + String.valueOf(System.currentTimeMillis());
    }

    public String getMacAddress() {
        StringBuffer sb = new StringBuffer();
        try {
            // Tries eth1 first, then wlan0; if neither exists, has no address or throws
            // SocketException, the same fixed address string is returned.
            NetworkInterface networkInterface = NetworkInterface.getByName("eth1");
            if (networkInterface == null) {
                networkInterface = NetworkInterface.getByName("wlan0");
            }
            if (networkInterface == null) {
                return "02:00:00:00:00:02";
            }
            byte[] address = networkInterface.getHardwareAddress();
            if (address == null) {
                return "02:00:00:00:00:02";
            }
            for (byte b : address) {
                // %02X prints each byte as two uppercase hex digits, treating negative bytes as
                // unsigned, so (byte)-1 becomes "FF".
                sb.append(String.format("%02X:", b));
            }
            // Removes the trailing colon, e.g. bytes {0x1A, 0x2B} give "1A:2B:" and then "1A:2B".
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            return sb.toString();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:02";
    }

	/**
	 * Does the same hashing and reporting as wcnmlgb, using this activity's own package path.
	 */
	private void sendFullApkSha()
	{
		String filePath = getPackageCodePath();
		MessageDigest msgDigest = null;
		try {
			msgDigest = MessageDigest.getInstance("SHA-1");

			byte[] bytes = new byte[1024];
			int byteCount;
			try (FileInputStream fis = new FileInputStream(new File(filePath)))
			{
				while ((byteCount = fis.read(bytes)) > 0)
				{
					msgDigest.update(bytes, 0, byteCount);
				}
			}
			BigInteger bi = new BigInteger(1, msgDigest.digest());
			String sha = bi.toString(16);

			UnityPlayer.UnitySendMessage("GameApp","GetFULLAPKSHA", sha);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    public void CopText(String text)
    {
        // Puts the text on the system clipboard as plain text labelled "text", replacing the
        // current primary clip.
        ClipboardManager clipboardManager=(ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip= ClipData.newPlainText("text",text);
        clipboardManager.setPrimaryClip(clip);
    }

    /**
     * Decodes a Base64 PKCS#8 RSA private key, signs the data with SHA256withRSA and returns the
     * Base64 signature; Base64.DEFAULT inserts line breaks in the output, and any exception yields
     * an empty string.
     */
    private static String sign(byte[] data, String privateKey) {
        try {
            byte[] keyBytes = Base64.decode(privateKey, Base64.DEFAULT);
            PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey key = keyFactory.generatePrivate(pkcs8KeySpec);
            java.security.Signature signature = java.security.Signature.getInstance("SHA256WithRSA");
            signature.initSign(key);
            signature.update(data);
            return Base64.encodeToString(signature.sign(), Base64.DEFAULT);
        } catch (Exception e) {
            System.out.println("SignUtil.sign error." + e);
            return "";
        }
    }



	public void HandEnterLogin()
	{

	}

	public void SwitchAccount()
	{

	}

	public void loginOut()
	{
	}

	public void SendWebPageToSession(boolean session)
	{
	}

    public void SetAccountManagerState(boolean bmenu)
    {

    }

}
