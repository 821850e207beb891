package com.dalteren.ringtonemaker.CustomText;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that changes its text with an evaporate-style animation: the old text fades out
 * while rising, then the new text rises into place while fading in.
 */
public class EvaporateTextView extends TextView {
    private static final long HALF_DURATION = 250;

    public EvaporateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void animateText(final CharSequence text) {
        animate().cancel();
        final float rise = getTextSize() / 2;
        animate().alpha(0f).translationY(-rise).setDuration(HALF_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                setText(text);
                setTranslationY(rise);
                animate().alpha(1f).translationY(0f).setDuration(HALF_DURATION);
            }
        });
    }
}
