/*
 * onCreate stacks the splash over the engine's view and calls init on four helpers with this
 * activity; hideSplash later removes the splash on the UI thread. Every lifecycle callback calls
 * super first and then forwards to PlugManager, and resume, stop and destroy also reach
 * HermesAdBridge. A fully granted permission result starts the RangersAppLog helper.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.PritaTor.HermesAdBridge;
import com.PritaTor.PritatixBridge;
import com.pritatix.hermes.R;
import com.pritatix.sdk.plug.PlugManager;

import org.cocos2dx.javascript.IAP.IAPBridge;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher: shows a splash until the game hides it, sets up the bridges, and forwards its
 * lifecycle to the plugs and the ad bridge.
 */
public class AppActivity extends Cocos2dxActivity {
    private ImageView mSplash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSplash = new ImageView(this);
        mSplash.setImageResource(R.drawable.splash);
        mSplash.setScaleType(ImageView.ScaleType.FIT_XY);
        // addContentView adds the splash after the engine's view, so it draws on top; FIT_XY
        // stretches it to fill the screen regardless of aspect ratio.
        addContentView(mSplash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        AppExtension.init(this);
        PritatixBridge.init(this);
        IAPBridge.init(this);
        KochavaBridge.init(this);
    }

    /**
     * May be called from the GL thread; the splash is removed on the UI thread.
     */
    public void hideSplash() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After the first removal mSplash is null, so a repeated hideSplash does nothing.
                if (mSplash != null) {
                    ((ViewGroup) mSplash.getParent()).removeView(mSplash);
                    mSplash = null;
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        PlugManager.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlugManager.getInstance().onResume();
        HermesAdBridge.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlugManager.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlugManager.getInstance().onStop();
        HermesAdBridge.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlugManager.getInstance().onDestroy();
        HermesAdBridge.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is forwarded; this method does not filter by it.
        PlugManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PlugManager.getInstance().onNewIntent(intent);
    }

    /**
     * A result whose permissions were all granted starts the app-log setup.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // With an empty array the loop finds no denial, so the length check below keeps an empty
        // result, as from a cancelled request, from counting as granted. For example, {0, -1}
        // returns at -1, while {0, 0} reaches the helper.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (grantResults.length > 0) {
            RangersAppLogHelper.onGrantPermissions(this);
        }
    }
}
