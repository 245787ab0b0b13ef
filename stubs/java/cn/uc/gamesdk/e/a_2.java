// Stand-in for the UC game SDK's loading overlay shown while the SDK initialises.
package cn.uc.gamesdk.e;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class a_2 {
    private View view;

    public void a(Activity activity) {
        if (view != null) {
            return;
        }
        TextView text = new TextView(activity);
        text.setText("Loading…");
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(0x99000000);
        text.setPadding(32, 16, 32, 16);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(text, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        view = text;
    }

    public void a() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }
}
