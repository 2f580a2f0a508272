// Stand-in for the Xiaomi game-centre SDK, a sign-in and billing service that is not rebuilt here.
// It signs in a fresh local account and charges nothing: every payment answers unpaid.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.Collections;
import java.util.UUID;

public class MiCommplatform {
    private static final String TAG = "MiCommplatform";
    private static final int PAY_FAILED = -18003;

    private static MiCommplatform instance;

    public static void Init(Context context, MiAppInfo appInfo, OnInitProcessListener listener) {
        instance = new MiCommplatform();
        listener.finishInitProcess(Collections.<String>emptyList(), 0);
    }

    public static MiCommplatform getInstance() {
        return instance;
    }

    public void onUserAgreed(Activity activity) {
    }

    /**
     * Signs in at once with random ids and no sign-in screen, whereas the Xiaomi SDK shows its own
     * login UI before answering.
     */
    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        listener.finishLoginProcess(0, new MiAccountInfo(UUID.randomUUID().toString(), UUID.randomUUID().toString()));
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        Log.i(TAG, "miUniPay order " + buyInfo.getCpOrderId() + " amount " + buyInfo.getAmount()
                + " user " + buyInfo.getCpUserInfo());
        listener.finishPayProcess(PAY_FAILED);
    }
}
