// Stand-in for the Xiaomi game-centre SDK, a sign-in and billing service that is not rebuilt here.
package com.xiaomi.gamecenter.sdk;

import java.util.List;

public interface OnInitProcessListener {
    void finishInitProcess(List<String> missions, int resultCode);

    void onMiSplashEnd();
}
