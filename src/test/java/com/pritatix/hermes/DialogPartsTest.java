/*
 * Exercises SDK dialog pieces directly in Robolectric: how SystemBaseDialog picks a layout from
 * screenOrientation, the privacy permission adapter's row toggle, the defaults in
 * PermissionConfirmDialog, and how URLImageGetter handles data URIs and files that are not images.
 * res identifies drawables by the resource id Robolectric records when they are created. Every
 * test builds its views on act, a fully set-up activity.
 */
package com.pritatix.hermes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.graphics.*;
import android.graphics.drawable.*;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.pritatix.sdk.*;
import com.pritatix.sdk.bean.*;
import com.pritatix.sdk.util.*;
import com.pritatix.sdk.view.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class DialogPartsTest {
    final Activity act = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Shows a SystemBaseDialog with the given orientation and layout name. It returns the
     * orientation passed to the create-view listener, followed by the class name of rl_per, or of
     * iv_icon when the layout has no rl_per. For example, "1" with the tip layout gives
     * "1ListView". The previous orientation is put back only if one existed.
     */
    String built(String orientation, String name, boolean asIs) {
        Properties p = PropertiesUtil.getProperties();
        String old = p.getProperty("screenOrientation");
        View[] got = {null};
        int[] o = {9};
        try {
            p.setProperty("screenOrientation", orientation);
            new SystemBaseDialog.Builder(act).setContentView(name, asIs)
                    .setOnCreateViewListener((v, so) -> { got[0] = v; o[0] = so; }).build().show();
        } finally {
            if (old != null) p.setProperty("screenOrientation", old);
        }
        View per = got[0].findViewById(R.id.rl_per);
        return o[0] + (per == null ? got[0].findViewById(R.id.iv_icon) : per).getClass().getSimpleName();
    }

    /**
     * Gives the resource id the drawable was created from, so backgrounds and icons can be
     * compared by id.
     */
    static int res(Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    // Catches a wrong orientation rule or suffix, an asIs name altered, jys_ names unresolved.
    @Test
    public void systemBaseDialogPicksLayoutByOrientation() {
        String tip = "_privacy_policy_tip_dialog";
        assertEquals("0GridView", built("0", "lt" + tip, false));
        // A blank orientation value must be treated like "0".
        assertEquals("0GridView", built(" ", "lt" + tip, false));
        assertEquals("1ListView", built("1", "lt" + tip, false));
        // Names with the jys prefix must resolve to the same layouts as the lt ones.
        assertEquals("0GridView", built("0", "jys" + tip, false));
        assertEquals("1ListView", built("1", "jys" + tip, false));
        // With asIs true the name is used unchanged. That layout has no rl_per, so the class name
        // comes from iv_icon.
        assertEquals("1ImageView", built("1", "lt_permission_confirm_dialog", true));
    }

    // Catches a row tap not toggling its bean and background or not calling the listener.
    @Test
    public void adapterRowTapTogglesBeanAndBackground() throws Exception {
        PrivacyPermissionAdapter a = new PrivacyPermissionAdapter(act, 1);
        // The beans come from the configured privacy permission map. Row 1 is used, so the map
        // needs at least two entries.
        List<PrivacyPermissionBean> beans = new ArrayList<>(SdkConfigManager.getInstanse().getPrivacyPermissionMap(act).values());
        a.setData(beans);
        int[] calls = {0};
        a.setMustPermissionNoChooseListener(v -> calls[0]++);
        // A new ListView is passed as the parent so getView can inflate the row. rl_layout is the
        // part that takes the click.
        View row = a.getView(1, null, new ListView(act)).findViewById(R.id.rl_layout);
        assertEquals(R.drawable.lt_privacy_permission_cancle, res(row.getBackground()));
        row.performClick();
        assertTrue(beans.get(1).isChoose());
        assertEquals(R.drawable.lt_privacy_permission_choose, res(row.getBackground()));
        row.performClick();
        assertFalse(beans.get(1).isChoose());
        assertEquals(R.drawable.lt_privacy_permission_cancle, res(row.getBackground()));
        // The listener must fire on both taps, when the row is selected and when it is deselected.
        assertEquals(2, calls[0]);
    }

    // Catches a blank icon, title or message not falling back to its default.
    @Test
    public void permissionConfirmDialogShowsDefaultsForBlanks() {
        PermissionConfirmDialog d = new PermissionConfirmDialog(act);
        d.setIcon("");
        d.setTitle(null);
        d.setMsg("  ");
        d.show();
        // Gives the show time to finish before the latest dialog's views are read.
        App.turn(50);
        Dialog s = ShadowDialog.getLatestDialog();
        // Title and message are joined with a space so one assertion covers both defaults.
        assertEquals("提示 无内容", ((TextView) s.findViewById(R.id.alertdialog_title_text)).getText() + " " + ((TextView) s.findViewById(R.id.tv_content)).getText());
        assertEquals(R.drawable.lt_ic_permission_phone, res(((ImageView) s.findViewById(R.id.iv_icon)).getDrawable()));
    }

    // Catches a base64 image not decoded at once or given wrong bounds, a remote non-image crashing the UI thread.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void urlImageGetterDecodesBase64PngSynchronously() throws Exception {
        // A 3x2 PNG is encoded in memory so the data URI has known size. The drawable must come
        // back from getDrawable already bounded at 0,0,3,2, with no waiting.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(3, 2, 2), "png", png);
        TextView tv = new TextView(act);
        act.setContentView(tv);
        URLImageGetter getter = new URLImageGetter(tv, act);
        Drawable d = getter.getDrawable("data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray()));
        assertEquals(new Rect(0, 0, 3, 2), d.getBounds());
        // A text file reached by a file URI gives a source whose bytes are not an image.
        File text = new File(act.getFilesDir(), "page.txt");
        Files.write(text.toPath(), "no image".getBytes());
        d = getter.getDrawable(text.toURI().toString());
        // The private pool is reached by reflection, shut down and awaited so the background load
        // ends. The main looper is then idled to run anything it posted back.
        Field pool = URLImageGetter.class.getDeclaredField("pool");
        pool.setAccessible(true);
        ((ExecutorService) pool.get(getter)).shutdown();
        ((ExecutorService) pool.get(getter)).awaitTermination(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        // The failed load must leave the drawable with empty bounds and must not throw on the main
        // thread.
        assertEquals(new Rect(), d.getBounds());
    }
}
