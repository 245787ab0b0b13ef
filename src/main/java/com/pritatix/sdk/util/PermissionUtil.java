/*
 * Groups the dangerous permissions that the app's manifest requests. Both methods read the
 * requested list from the package manager on each call and look each permission up in a fixed
 * table. Permissions the table lacks are ignored, and a failed lookup counts as an empty manifest.
 */
package com.pritatix.sdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The manifest's dangerous permissions, by group.
 */
public class PermissionUtil {
    /**
     * Maps each permission to its group name. The two storage permissions share "STORAGE", so one
     * group can hold several permissions.
     */
    private static final Map<String, String> GROUPS = new LinkedHashMap<>();

    static {
        GROUPS.put(Manifest.permission.READ_EXTERNAL_STORAGE, "STORAGE");
        GROUPS.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "STORAGE");
        GROUPS.put(Manifest.permission.READ_PHONE_STATE, "PHONE");
        GROUPS.put(Manifest.permission.POST_NOTIFICATIONS, "NOTIFICATION");
        GROUPS.put(Manifest.permission.CAMERA, "CAMERA");
        GROUPS.put(Manifest.permission.ACCESS_FINE_LOCATION, "LOCATION");
        GROUPS.put(Manifest.permission.RECORD_AUDIO, "MICROPHONE");
    }

    private static String[] requested(Context ctx) {
        try {
            String[] permissions = ctx.getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            // An app that requests no permissions gets null here, which is turned into an empty
            // array.
            return permissions == null ? new String[0] : permissions;
        } catch (PackageManager.NameNotFoundException e) {
            return new String[0];
        }
    }

    /**
     * The groups of the dangerous permissions that the manifest requests, in manifest order, e.g.
     * "STORAGE,PHONE,NOTIFICATION".
     */
    public static String getDangerousPermissions(Context ctx) {
        // The set drops repeats while keeping first-seen order, so storage read and write give
        // "STORAGE" once.
        Set<String> groups = new LinkedHashSet<>();
        for (String permission : requested(ctx)) {
            if (GROUPS.containsKey(permission)) {
                groups.add(GROUPS.get(permission));
            }
        }
        // When no permission matches, the result is an empty string.
        return TextUtils.join(",", groups);
    }

    /**
     * The permissions of one group that the manifest requests.
     */
    public static String[] getGroupPermissions(Context ctx, String group) {
        List<String> permissions = new ArrayList<>();
        for (String permission : requested(ctx)) {
            // A group name not in the table matches nothing and yields an empty array.
            if (group.equals(GROUPS.get(permission))) {
                permissions.add(permission);
            }
        }
        return permissions.toArray(new String[0]);
    }
}
