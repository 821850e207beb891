package com;

/**
 * The answer to a permission request made through {@link PermissionActivity#askPermissions}:
 * onGranted() all granted, onDenied() refused, onNeverAskAgain() refused with "don't ask again",
 * so only the app's settings page can grant it.
 */
public interface PermissionCallback {
    void onGranted();

    void onDenied();

    void onNeverAskAgain();
}
