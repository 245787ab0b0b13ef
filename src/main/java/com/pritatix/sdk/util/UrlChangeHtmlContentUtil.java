package com.pritatix.sdk.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * The protocol page of a type (1 privacy policy, 3 user licence, 4 the tip of the privacy index
 * dialog): the copy CheckAndUpdateProtocolUtil last saved for the game and channel, else the
 * bundled asset.
 */
public class UrlChangeHtmlContentUtil {
    private final Context mCtx;
    private final String mGame;
    private final String mChannelNo;
    private final int mType;

    public UrlChangeHtmlContentUtil(Context ctx, String game, String channelNo, int type) {
        mCtx = ctx;
        mGame = game;
        mChannelNo = channelNo;
        mType = type;
    }

    /**
     * The key a page is saved under.
     */
    public static String pageKey(String game, String channelNo, int type) {
        return "protocol_" + game + "_" + channelNo + "_" + type;
    }

    static String assetName(int type) {
        switch (type) {
            case 3:
                return "userLicense.html";
            case 4:
                return "privacyTip.html";
            default:
                return "privacy.html";
        }
    }

    public String getHtml() {
        String saved = (String) SharedPreferencesUtil.get(mCtx, pageKey(mGame, mChannelNo, mType), "");
        if (!saved.isEmpty()) {
            return saved;
        }
        try (InputStream in = mCtx.getAssets().open("html/" + assetName(mType))) {
            return HttpUtils.readText(in);
        } catch (IOException e) {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "no protocol page " + mType + ": " + e);
            return "";
        }
    }
}
