/*
 * Splash screen that animates the app name and then cycles through feature titles every 600 ms.
 * After 2 seconds it opens AlphaStartActivity and finishes itself. onDestroy clears the title
 * handler so the cycle stops with the activity.
 */
package com.dalteren.ringtonemaker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.dalteren.ringtonemaker.CustomText.EvaporateTextView;
import com.dalteren.ringtonemaker.R;

public class WelcomeActivity extends Activity {
    String[] titles = new String[]{
            "Mp3 Cutter",
            "Audio Cutter",
            "Ringtone Creator",
            "Set Ringtone Contact",
            "Share Music",
            "Trim Music"
    };

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);
       findViewById(R.id.loading).setVisibility(View.VISIBLE);
        // The switch to the next screen is posted on its own Handler, separate from textHandler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WelcomeActivity.this.startActivity(new Intent(WelcomeActivity.this, AlphaStartActivity.class));
                finish();
            }
        }, 2000);
        final EvaporateTextView evaporateTextView = findViewById(R.id.textview);
        evaporateTextView.animateText("Ringtone Maker");
        // Cycles the titles every 600 ms. The runnable reposts itself before animating, so it
        // keeps running on every tick until onDestroy removes it.
        textHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                textHandler.postDelayed(this, 600);
                // With six titles, index wraps to 0 once it reaches 6, so the cycle repeats in
                // order.
                if (index >= titles.length) {
                    index = 0;
                }
                evaporateTextView.animateText(titles[index++]);
            }
        }, 600);


    }
    int index;
    final Handler textHandler = new Handler();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        textHandler.removeCallbacksAndMessages(null);
    }
}
