package com.dalteren.ringtonemaker.ui;

import com.BaseActivity;

public class RingtoneEditActivity extends BaseActivity {
}
