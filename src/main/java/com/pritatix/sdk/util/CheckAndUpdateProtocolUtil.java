/*
 * Syncs the protocol pages saved in SharedPreferences with the server for this game and channel.
 * checkVersion posts for the current version and compares it with the saved one. download then
 * fetches each page type in turn, each request starting from the previous one's callback on the
 * main thread. The new version is saved only after the last page, so an interrupted update is
 * retried at the next check.
 */
package com.pritatix.sdk.util;

import android.content.Context;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.callback.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the saved protocol pages of this game and channel up to date with the SDK server.
 */
public class CheckAndUpdateProtocolUtil {
    private static final String VERSION_URL = "https://member.example/protocol/version";
    private static final String PAGE_URL = "https://member.example/protocol/page";
    /**
     * Page types, fetched in this order; download indexes into this array.
     */
    private static final int[] TYPES = {1, 3, 4};
    private static final CheckAndUpdateProtocolUtil instance = new CheckAndUpdateProtocolUtil();

    public static CheckAndUpdateProtocolUtil getInstance() {
        return instance;
    }

    /**
     * Asks the server for the protocol version; when it is newer than the saved one, downloads
     * the pages, saves them, then the version.
     */
    public void checkVersion(final Context ctx) {
        final String game = SdkConfigManager.getInstanse().getGame();
        final String channelNo = SdkConfigManager.getInstanse().getChannelNo();
        // For game "1024" and channel "7", this gives "game=1024&channelNo=7" and the key
        // "protocol_1024_7_version".
        final String query = "game=" + game + "&channelNo=" + channelNo;
        final String versionKey = "protocol_" + game + "_" + channelNo + "_version";
        HttpUtils.asyncPost(VERSION_URL, query, new Callable<String>() {
            @Override
            public void call(String result) {
                // HttpUtils passes null on any failure, so a failed check ends quietly.
                if (PreCheck.isAnyBlank(result)) {
                    return;
                }
                try {
                    String version = new JSONObject(result).getString("version");
                    String saved = (String) SharedPreferencesUtil.get(ctx, versionKey, "");
                    // With nothing saved, any version downloads. Otherwise the numbers are
                    // compared, so "10" beats "9" and an equal version does nothing. A non-numeric
                    // value lands in the catch.
                    if (saved.isEmpty() || Long.parseLong(version) > Long.parseLong(saved)) {
                        download(ctx, game, channelNo, query, 0, versionKey, version);
                    }
                } catch (JSONException | NumberFormatException e) {
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, "protocol version unknown: " + e);
                }
            }
        });
    }

    private void download(final Context ctx, final String game, final String channelNo, final String query,
                          final int index, final String versionKey, final String version) {
        HttpUtils.asyncPost(PAGE_URL, query + "&type=" + TYPES[index], new Callable<String>() {
            @Override
            public void call(String html) {
                // A failed page stops the update, so the version stays old and the next check tries again.
                if (PreCheck.isAnyBlank(html)) {
                    return;
                }
                SharedPreferencesUtil.put(ctx, UrlChangeHtmlContentUtil.pageKey(game, channelNo, TYPES[index]), html);
                if (index + 1 < TYPES.length) {
                    download(ctx, game, channelNo, query, index + 1, versionKey, version);
                } else {
                    // Saved last, so the stored version never stands for pages that were not all
                    // saved.
                    SharedPreferencesUtil.put(ctx, versionKey, version);
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, "protocol pages updated to version " + version);
                }
            }
        });
    }
}
