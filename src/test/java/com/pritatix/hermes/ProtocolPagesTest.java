/*
 * Tests the protocol HTML pages: the licence link inside the dialog, UrlChangeHtmlContentUtil
 * preferring a saved page over the bundled asset, and CheckAndUpdateProtocolUtil downloading pages
 * and a version from a local server into shared preferences. Pages are stored under pageKey(game,
 * channel, index) and the version under VERSION. saved reads either kind, treating an Integer as a
 * page index and a String as a raw key. Indexes 1, 3 and 4 match the three files in PAGES, in
 * order.
 */
package com.pritatix.hermes;

import static org.junit.Assert.*;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.pritatix.sdk.util.*;

import org.cocos2dx.lib.CallScriptRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.nio.file.*;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ProtocolPagesTest {
    /**
     * G and C are the game and channel ids the keys are built from. VERSION is the preference key
     * of the last saved protocol version.
     */
    static final String G = "YOUR_GAME_ID", C = "YOUR_CHANNEL_TYPE", VERSION = "protocol_" + G + "_" + C + "_version";
    static final String[] PAGES = {"privacy.html", "userLicense.html", "privacyTip.html"};
    final Application app = RuntimeEnvironment.getApplication();

    String saved(Object key) {
        return (String) SharedPreferencesUtil.get(app, key instanceof Integer ? UrlChangeHtmlContentUtil.pageKey(G, C, (Integer) key) : (String) key, "");
    }

    static String asset(String name) throws Exception {
        // Reads the bundled page from the source tree, relative to the working directory the tests
        // run in.
        return Files.readString(Path.of("src/main/assets/html", name));
    }

    /**
     * Starts a version check and polls up to 100 times, turning 30 each time, until done holds,
     * then turns a further 300 so late writes land before the assertions. A supplier that is
     * always false waits out the whole loop.
     */
    void check(BooleanSupplier done) {
        CheckAndUpdateProtocolUtil.getInstance().checkVersion(app);
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) App.turn(30);
        App.turn(300);
    }

    // Catches a licence link opening nothing, the wrong page, or buttons instead of the back button.
    @Test
    public void licenceLinkOpensLicencePageWithBackButton() {
        App.start();
        CallScriptRunner.tap((TextView) App.find("tv_html"), "《用户协议》");
        App.turn(300);
        assertTrue(((TextView) App.find("tv_html")).getText().toString().contains("欢迎使用本游戏"));
        assertEquals(View.GONE, App.find("button_panel").getVisibility());
        App.click("back_image");
        assertNotNull(App.find("lt_btn_positive"));
    }

    // Catches getHtml ignoring the saved copy of its game and channel, or not using the asset.
    @Test
    public void getHtmlPrefersSavedCopyOverAsset() throws Exception {
        SharedPreferencesUtil.put(app, UrlChangeHtmlContentUtil.pageKey(G, C, 1), "<p>saved</p>");
        // A saved copy under the matching game and channel wins. Another channel falls back to
        // asset page 1, and index 3 reads the licence asset.
        assertEquals("<p>saved</p>", new UrlChangeHtmlContentUtil(app, G, C, 1).getHtml());
        assertEquals(asset(PAGES[0]), new UrlChangeHtmlContentUtil(app, G, "other", 1).getHtml());
        assertEquals(asset(PAGES[1]), new UrlChangeHtmlContentUtil(app, G, C, 3).getHtml());
    }

    // Catches pages or version not saved, a download at an unchanged version, none at a newer one.
    @Test
    public void checkVersionDownloadsOnlyNewerPages() throws Exception {
        Object server = App.startServer();
        try {
            check(() -> !saved(VERSION).isEmpty());
            assertEquals(asset(PAGES[0]) + asset(PAGES[1]) + asset(PAGES[2]), saved(1) + saved(3) + saved(4));
            // Blanking page 3 while the version is unchanged lets the next check show that nothing
            // is downloaded.
            SharedPreferencesUtil.put(app, UrlChangeHtmlContentUtil.pageKey(G, C, 3), "");
            check(() -> false);
            assertEquals("", saved(3));
            // Setting the saved version to "1" must make the check download again and refill page
            // 3.
            SharedPreferencesUtil.put(app, VERSION, "1");
            check(() -> !saved(3).isEmpty());
            assertEquals(asset(PAGES[1]), saved(3));
        } finally {
            App.stopServer(server);
        }
    }

    // Catches a version saved although a page failed to download.
    @Test
    public void failedPageLeavesVersionUnsaved() throws Exception {
        // The served directory holds only the first page, so the other downloads fail.
        Path dir = Files.createTempDirectory("pages");
        Files.writeString(dir.resolve(PAGES[0]), "<p>1</p>");
        Object server = App.startServer(dir.toFile());
        try {
            check(() -> !saved(1).isEmpty());
            assertEquals("<p>1</p>", saved(1));
            // With a page missing, the version must stay unsaved even though page 1 was stored.
            assertEquals("", saved(VERSION));
        } finally {
            App.stopServer(server);
        }
    }
}
