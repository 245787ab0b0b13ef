/*
 * Parses the HTML with URLImageGetter supplying images, replaces matching link spans in a mutable
 * copy, and sets the result on the text view. The context must be an Activity, since a tap casts
 * it.
 */
package com.pritatix.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.pritatix.sdk.view.PrivacyPolicyDialog;
import com.pritatix.sdk.view.URLImageGetter;

/**
 * Shows protocol HTML in a TextView. A link to the user licence or the privacy policy opens that
 * page in a PrivacyPolicyDialog; other links keep their default action.
 */
public class TextViewShowHtmlUtil {
    private final Context mCtx;
    private final TextView mTextView;

    public TextViewShowHtmlUtil(Context ctx, TextView textView) {
        mCtx = ctx;
        mTextView = textView;
    }

    public void showProtocolTip(String html) {
        // Copying into a SpannableStringBuilder gives a mutable text whose spans can be swapped.
        SpannableStringBuilder text = new SpannableStringBuilder(
                Html.fromHtml(html, new URLImageGetter(mTextView, mCtx), null));
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            // The licence name is tested first: a URL ending in userLicense.html gives 3, one
            // ending in privacy.html gives 1, and any other gives 0.
            final int type = span.getURL().endsWith(UrlChangeHtmlContentUtil.assetName(3)) ? 3
                    : span.getURL().endsWith(UrlChangeHtmlContentUtil.assetName(1)) ? 1 : 0;
            if (type == 0) {
                continue;
            }
            // The new span takes the old span's range and flags, and removing the URLSpan leaves
            // the dialog as the tap's only action.
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    new PrivacyPolicyDialog((Activity) mCtx).show(false, type, null);
                }
            }, text.getSpanStart(span), text.getSpanEnd(span), text.getSpanFlags(span));
            text.removeSpan(span);
        }
        mTextView.setText(text);
    }
}
