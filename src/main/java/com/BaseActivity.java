package com;

/**
 * Base of the app's screens that have an action bar.
 */
public class BaseActivity extends PermissionActivity {
}
