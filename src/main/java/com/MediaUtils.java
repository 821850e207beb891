package com;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.facebook.ads.InterstitialAd;

import java.util.ArrayList;

/**
 * State shared by the audio list, and the look-up of a content URI's file path.
 */
public class MediaUtils {
    public static InterstitialAd interstitialAd;
    public static ArrayList<AudioItem> audioItems;

    /**
     * The "_data" column of the first row that uri, selection and selectionArgs match, or null when
     * there is no such row or column.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex("_data");
                return column < 0 ? null : cursor.getString(column);
            }
        }
        return null;
    }
}
