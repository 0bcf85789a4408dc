// Stand-in for com.lxj.xpermission (not served): asks runtime permissions through the Android API.
package com.lxj.xpermission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The microphone group is asked as RECORD_AUDIO. When all are held the callback hears
 * onGranted at once; otherwise the activity asks the user and the callback hears onGranted only
 * if every one was granted, else onDenied.
 */
public final class XPermission {

    public interface SimpleCallback {
        void onGranted();

        void onDenied();
    }

    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final Context context;
    private final String[] permissions;
    private SimpleCallback callback;

    private XPermission(Context context, String[] permissions) {
        this.context = context;
        this.permissions = permissions;
    }

    public static XPermission create(Context context, String... permissions) {
        List<String> expanded = new ArrayList<>();
        for (String permission : permissions) {
            // A group is asked as its permissions.
            String p = Manifest.permission_group.MICROPHONE.equals(permission)
                    ? Manifest.permission.RECORD_AUDIO : permission;
            if (!expanded.contains(p)) {
                expanded.add(p);
            }
        }
        return new XPermission(context, expanded.toArray(new String[0]));
    }

    public XPermission callback(SimpleCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        if (allGranted()) {
            report(true);
            return;
        }
        // A context that is not a ComponentActivity gets onDenied at once in this stub, unlike
        // XPermission, which asks from its own activity for any context.
        if (!(context instanceof ComponentActivity)) {
            report(false);
            return;
        }
        ComponentActivity activity = (ComponentActivity) context;
        final AtomicReference<ActivityResultLauncher<String[]>> launcher = new AtomicReference<>();
        launcher.set(activity.getActivityResultRegistry().register(
                "xpermission#" + NEXT_KEY.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        launcher.get().unregister();
                        report(!result.isEmpty() && !result.containsValue(Boolean.FALSE));
                    }
                }));
        launcher.get().launch(permissions);
    }

    private boolean allGranted() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void report(boolean granted) {
        if (callback == null) {
            return;
        }
        if (granted) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }
}
