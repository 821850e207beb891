// Ad-service stand-in: the start screen's interstitial is not rebuilt here. A load reports failure
// through the listener, posted to the main thread; the ad is never loaded, so there is nothing to
// show.
package com;

import android.content.Context;
import android.os.Handler;

public class adx {
    /** The ad itself: a_5() tells whether it is loaded, a_4() shows it. */
    public final Ad a = new Ad();
    private final Handler handler;
    private adq listener;

    public adx(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
    }

    public void a(adq listener) {
        this.listener = listener;
    }

    /** Loads an ad: none is available. */
    public void a(ads request) {
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.a(3);
                }
            }
        });
    }

    public static class Ad {
        public boolean a_5() {
            return false;
        }

        public void a_4() {
        }
    }
}
