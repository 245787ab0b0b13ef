package com.pritatix.sdk.util;

import android.content.Context;
import android.net.Uri;

/**
 * Resources looked up by name, so the SDK's code does not depend on the app's R class.
 */
public class ResUtil {
    public static int getResId(Context ctx, String type, String name) {
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }

    public static int getId(Context ctx, String name) {
        return getResId(ctx, "id", name);
    }

    public static int getLayoutId(Context ctx, String name) {
        return getResId(ctx, "layout", name);
    }

    public static int getMipmapId(Context ctx, String name) {
        return getResId(ctx, "mipmap", name);
    }

    public static String getString(Context ctx, String name) {
        return ctx.getString(getResId(ctx, "string", name));
    }

    /**
     * A file:///android_asset/ URL of dir/fileName, with the file name URL-encoded when encode is
     * set.
     */
    public static String getAssetFileUri(Context ctx, String dir, String fileName, boolean encode) {
        return "file:///android_asset/" + dir + "/" + (encode ? Uri.encode(fileName) : fileName);
    }
}
