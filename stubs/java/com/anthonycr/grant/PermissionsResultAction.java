// Stand-in for the Grant library's com.anthonycr.grant.PermissionsResultAction (the library is not
// served by the package registries): what to do once requested permissions are answered.
package com.anthonycr.grant;

/**
 * Told once: onGranted() when every requested permission is granted, or onDenied(permission) for
 * the first one refused.
 */
public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
