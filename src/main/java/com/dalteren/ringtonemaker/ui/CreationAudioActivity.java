package com.dalteren.ringtonemaker.ui;

import com.BaseActivity;

public class CreationAudioActivity extends BaseActivity {
}
