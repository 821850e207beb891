package com;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens that have an action bar.
 */
public class BaseActivity extends AppCompatActivity {
}
