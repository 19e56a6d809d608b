// Stand-in for the Grant library's com.anthonycr.grant.PermissionsManager (the library is not
// served by the package registries): requests the manifest's dangerous permissions through
// ActivityCompat and reports the answer to the waiting actions.
package com.anthonycr.grant;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Singleton that asks for runtime permissions and keeps each action until its permissions are
 * answered through notifyPermissionsChange (forwarded from Activity.onRequestPermissionsResult).
 */
public class PermissionsManager {

    private static final int REQUEST_CODE = 1;
    private static final PermissionsManager INSTANCE = new PermissionsManager();

    /** Waiting actions with the permissions each still waits for. */
    private final Map<PermissionsResultAction, Set<String>> pending = new LinkedHashMap<>();

    private PermissionsManager() {
    }

    public static PermissionsManager getInstance() {
        return INSTANCE;
    }

    /**
     * Requests every dangerous permission the manifest asks for that is not granted yet. With none
     * left the action hears onGranted() at once; otherwise it waits for notifyPermissionsChange.
     */
    public void requestAllManifestPermissionsIfNecessary(Activity activity, PermissionsResultAction action) {
        PackageManager packageManager = activity.getPackageManager();
        String[] requested;
        try {
            PackageInfo info = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            requested = info.requestedPermissions == null ? new String[0] : info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Own package not found: " + activity.getPackageName(), e);
        }
        Set<String> missing = new LinkedHashSet<>();
        for (String permission : requested) {
            if (isDangerous(packageManager, permission)
                    && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            action.onGranted();
            return;
        }
        synchronized (this) {
            pending.put(action, missing);
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * Dangerous by the permission's protection level. A permission the package manager cannot
     * describe counts as dangerous, as the real library requests every permission it knows when
     * not granted: on a device the platform describes all its permissions, while Robolectric
     * describes only a few, so there every manifest permission not granted through the shadows is
     * requested.
     */
    @SuppressWarnings("deprecation") // protectionLevel: the form that reads the same on every API level
    private static boolean isDangerous(PackageManager packageManager, String permission) {
        try {
            PermissionInfo info = packageManager.getPermissionInfo(permission, 0);
            return (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    /**
     * Applies answered permissions to the waiting actions: an action whose permission was refused
     * hears onDenied(that permission), one whose permissions are now all granted hears onGranted();
     * both stop waiting. Actions with unanswered permissions keep waiting.
     */
    public void notifyPermissionsChange(String[] permissions, int[] results) {
        List<Runnable> outcomes = new ArrayList<>();
        synchronized (this) {
            Iterator<Map.Entry<PermissionsResultAction, Set<String>>> entries = pending.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<PermissionsResultAction, Set<String>> entry = entries.next();
                final PermissionsResultAction action = entry.getKey();
                Set<String> waiting = entry.getValue();
                String denied = null;
                for (int i = 0; i < permissions.length && i < results.length; i++) {
                    if (waiting.remove(permissions[i]) && results[i] != PackageManager.PERMISSION_GRANTED && denied == null) {
                        denied = permissions[i];
                    }
                }
                if (denied != null) {
                    final String permission = denied;
                    entries.remove();
                    outcomes.add(new Runnable() {
                        @Override
                        public void run() {
                            action.onDenied(permission);
                        }
                    });
                } else if (waiting.isEmpty()) {
                    entries.remove();
                    outcomes.add(new Runnable() {
                        @Override
                        public void run() {
                            action.onGranted();
                        }
                    });
                }
            }
        }
        for (Runnable outcome : outcomes) {
            outcome.run();
        }
    }
}
