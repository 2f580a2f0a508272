// Stand-in for the Xiaomi game-centre SDK, a sign-in and billing service that is not rebuilt here.
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
