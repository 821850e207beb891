/*
 * Runs the start screen: two storage-gated buttons open the audio list or the creations screen,
 * possibly behind an interstitial ad, while a rate button, a menu and a native ad fill the rest. A
 * tap first checks READ_EXTERNAL_STORAGE, showing a custom dialog when it is missing, then asks
 * for both storage permissions. On grant the tapped view id is kept in pendingActionId, so the
 * interstitial listener can open the matching screen once the ad closes or fails. A background
 * task fetches promoted apps, splits them into the static main list and a back list, and stores
 * both as JSON in default SharedPreferences. When it finishes, the grid and row lists are bound
 * from the fetched lists or, offline, from the stored copies.
 */
package com.dalteren.ringtonemaker.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.AppGridAdapter;
import com.AppRowAdapter;
import com.PermissionActivity;
import com.PermissionCallback;
import com.PromotedApp;
import com.ServerClient;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;
import com.dalteren.ringtonemaker.R;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends PermissionActivity for askPermissions and PermissionCallback. The three paths that reach
 * onGranted (both buttons and the dialog's Allow) carry identical callback bodies, so a change to
 * the navigation in one must be made in all three.
 */
public class AlphaStartActivity extends PermissionActivity {


    /**
     * True only during the two seconds after a first back press; onBackPressed exits when a second
     * press finds it set.
     */
    boolean exitPending = false;
    int pendingActionId;                                 //User's last action. Used to decide which action to perform after returning to start screen
    InterstitialAd interstitialAd;
    /**
     * Both storage permissions are requested together on every gated tap, though only the read
     * permission is checked before the dialog is shown.
     */
    String[] storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Set by inflateAd to the inflated ad row and the container it is added to; both stay null
     * until a native ad loads.
     */
    LinearLayout adItemView ;
    NativeAdLayout nativeAdContainer;
    NativeAd nativeAd ;

    private RecyclerView appListView;
    private AppGridAdapter appAdapter;
    private RecyclerView backListView;
    private AppRowAdapter backAdapter;
    /**
     * Static lists outlive any one instance of the activity within the process. LoadAppListTask
     * clears and refills mainAppList and backAppList, and these are the lists saveAppList writes
     * to preferences.
     */
    public static ArrayList<PromotedApp> mainAppList = new ArrayList<>();
    public static ArrayList<PromotedApp> backAppList = new ArrayList<>();
    /**
     * Holds the stored main list after it is re-read and shuffled for the offline grid; it is
     * replaced by a freshly parsed list, not filled in place.
     */
    public static ArrayList<PromotedApp> shuffledAppList = new ArrayList<>();
    /**
     * Per-instance staging lists: fetched entries past the main list go to midAppList while their
     * array index is below 22 and to lateAppList after that, and both are then appended to
     * backAppList.
     */
    ArrayList<PromotedApp> midAppList = new ArrayList<>();
    ArrayList<PromotedApp> lateAppList = new ArrayList<>();


    /**
     * Preference keys under which the main and back lists are stored as JSON; loadAppList and
     * saveAppList must be given the same key for a list to round-trip.
     */
    public static String mainListKey = "applistmain";
    public static String backListKey = "applistback";

    /**
     * Returns the list stored under ListKey, or null when nothing is stored there, because the
     * missing string reaches Gson as null. Each call parses the JSON anew, so repeated calls
     * return separate list objects.
     */
    public static ArrayList<PromotedApp> loadAppList(Context context, String ListKey) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        String json = mPrefs.getString(ListKey, null);
        // The anonymous subclass keeps ArrayList<PromotedApp> in its supertype, which survives
        // erasure, so the element type is known while reading.
        Type type = new TypeToken<ArrayList<PromotedApp>>() {}.getType();
        ArrayList<PromotedApp> productFromShared = gson.fromJson(json, type);
        return productFromShared;
    }

    /**
     * Serializes productList to a JSON string and stores it under ListKey. apply() updates the
     * in-memory preferences at once and writes to disk in the background, so this returns without
     * waiting. A null list is stored as JSON null, which loadAppList reads back as null.
     */
    static void saveAppList(Context context, String ListKey, ArrayList<PromotedApp> productList) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        StringWriter stringWriter = new StringWriter();
        try {
            // newJsonWriter declares IOException, which the outer catch turns into the same
            // unchecked JsonIOException as a failed write.
            JsonWriter jsonWriter = gson.newJsonWriter(stringWriter);
            // Serialize the list (or a JSON null) with the converter's writer settings applied temporarily
            boolean savedFirstFlag = jsonWriter.isLenient();
            jsonWriter.setLenient(true);
            boolean savedSecondFlag = jsonWriter.isHtmlSafe();
            jsonWriter.setHtmlSafe(gson.htmlSafe());
            boolean savedThirdFlag = jsonWriter.getSerializeNulls();
            jsonWriter.setSerializeNulls(gson.serializeNulls());
            try {
                if (productList == null) {
                    Streams.write(JsonNull.INSTANCE, jsonWriter);
                } else {
                    // getClass() gives only the raw ArrayList; the PromotedApp element type is not
                    // part of it.
                    TypeAdapter adapter = gson.getAdapter(TypeToken.get((Type) productList.getClass()));
                    adapter.write(jsonWriter, productList);
                }
            } catch (IOException e) {
                // JsonIOException must be unchecked, because this method declares no exceptions. So
                // any write failure reaches the caller as a runtime exception.
                throw new JsonIOException(e);
            } finally {
                // The finally block puts the writer's three flags back even when the write throws.
                jsonWriter.setLenient(savedFirstFlag);
                jsonWriter.setHtmlSafe(savedSecondFlag);
                jsonWriter.setSerializeNulls(savedThirdFlag);
            }
        } catch (IOException e) {
            throw new JsonIOException(e);
        }
        String json = stringWriter.toString();
        prefsEditor.putString(ListKey, json);
        prefsEditor.apply();
    }



    /**
     * Reports a connection when an active network exists and is connected or still connecting;
     * with no active network getActiveNetworkInfo returns null and the result is false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Wires the buttons, the two promoted-app lists and both ads, then starts LoadAppListTask. The
     * interstitial starts loading here so that it may already be loaded when a button is tapped.
     */
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_alphastart);
        findViewById(R.id.dStart).setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                // Without the read permission the explanation dialog is shown instead, and the
                // permission request starts only from its Allow button.
                if (ContextCompat.checkSelfPermission(AlphaStartActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    showPermissionDialog(paramAnonymousView);
                    return;
                }
                AlphaStartActivity.this.askPermissions(AlphaStartActivity.this.storagePermissions, new PermissionCallback() {
                    public void onGranted() {
                        // The tapped view's id is remembered so the interstitial listener, which
                        // runs later, knows which screen to open. Since this listener is on
                        // dStart, the id here is dStart.
                        pendingActionId = paramAnonymousView.getId();
                        if (pendingActionId == R.id.dStart) {
                            // With no interstitial, or when isLoaded() is false, the screen opens
                            // straight away; otherwise only show() runs here and the screen is
                            // opened later by the ad listener.
                            if ((AlphaStartActivity.this.interstitialAd == null) || (!AlphaStartActivity.this.interstitialAd.isLoaded())) {
                                Intent localIntent = new Intent(AlphaStartActivity.this, AudioListActivity.class);
                                AlphaStartActivity.this.startActivity(localIntent);
                                return;
                            }
                            AlphaStartActivity.this.interstitialAd.show();
                            return;
                        }
                        if (pendingActionId == R.id.dMyAlbum) {
                            if ((AlphaStartActivity.this.interstitialAd == null) || (!AlphaStartActivity.this.interstitialAd.isLoaded())) {
                                Intent localIntent2 = new Intent(AlphaStartActivity.this, CreationAudioActivity.class);
                                AlphaStartActivity.this.startActivity(localIntent2);
                                return;
                            }
                            AlphaStartActivity.this.interstitialAd.show();
                        }
                    }

                    public void onDenied() {
                        // The Snackbar's Allow action asks again with empty callbacks, so a grant
                        // given there records no pending action and opens nothing; the user has to
                        // tap the button again.
                        Snackbar.make(AlphaStartActivity.this.findViewById(R.id.main), "Allow Permission First !", Snackbar.LENGTH_LONG).setAction("Allow", new View.OnClickListener() {
                            public void onClick(View paramAnonymous2View) {
                                AlphaStartActivity.this.askPermissions(AlphaStartActivity.this.storagePermissions, new PermissionCallback() {
                                    public void onGranted() {}

                                    public void onDenied() {}

                                    public void onNeverAskAgain() {}
                                });
                            }
                        }).show();
                    }

                    public void onNeverAskAgain() {
                        Snackbar.make(AlphaStartActivity.this.findViewById(R.id.main), "Go to Setting Allow Permission!", Snackbar.LENGTH_LONG).setAction("Setting", new View.OnClickListener() {
                            public void onClick(View paramAnonymous2View) {
                                // Opens this app's page in system settings; the package URI
                                // selects which app's details are shown.
                                Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                localIntent.setData(Uri.fromParts("package", AlphaStartActivity.this.getPackageName(), null));
                                AlphaStartActivity.this.startActivityForResult(localIntent, 5);
                            }
                        }).show();
                    }
                });
            }
        });
        // Same flow as dStart; here onGranted records dMyAlbum and so takes the creations branch.
        findViewById(R.id.dMyAlbum).setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                if (ContextCompat.checkSelfPermission(AlphaStartActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    showPermissionDialog(paramAnonymousView);
                    return;
                }
                AlphaStartActivity.this.askPermissions(AlphaStartActivity.this.storagePermissions, new PermissionCallback() {
                    public void onGranted() {
                        pendingActionId = paramAnonymousView.getId();
                        if (pendingActionId == R.id.dStart) {
                            if ((AlphaStartActivity.this.interstitialAd == null) || (!AlphaStartActivity.this.interstitialAd.isLoaded())) {
                                Intent localIntent = new Intent(AlphaStartActivity.this, AudioListActivity.class);
                                AlphaStartActivity.this.startActivity(localIntent);
                                return;
                            }
                            AlphaStartActivity.this.interstitialAd.show();
                            return;
                        }
                        if (pendingActionId == R.id.dMyAlbum) {
                            if ((AlphaStartActivity.this.interstitialAd == null) || (!AlphaStartActivity.this.interstitialAd.isLoaded())) {
                                Intent localIntent2 = new Intent(AlphaStartActivity.this, CreationAudioActivity.class);
                                AlphaStartActivity.this.startActivity(localIntent2);
                                return;
                            }
                            AlphaStartActivity.this.interstitialAd.show();
                        }
                    }

                    public void onDenied() {
                        Snackbar.make(AlphaStartActivity.this.findViewById(R.id.main), "Allow Permission First !", Snackbar.LENGTH_LONG).setAction("Allow", new View.OnClickListener() {
                            public void onClick(View paramAnonymous2View) {
                                AlphaStartActivity.this.askPermissions(AlphaStartActivity.this.storagePermissions, new PermissionCallback() {
                                    public void onGranted() {}

                                    public void onDenied() {}

                                    public void onNeverAskAgain() {}
                                });
                            }
                        }).show();
                    }

                    public void onNeverAskAgain() {
                        Snackbar.make(AlphaStartActivity.this.findViewById(R.id.main), "Go to Setting Allow Permission!", Snackbar.LENGTH_LONG).setAction("Setting", new View.OnClickListener() {
                            public void onClick(View paramAnonymous2View) {
                                Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                localIntent.setData(Uri.fromParts("package", AlphaStartActivity.this.getPackageName(), null));
                                AlphaStartActivity.this.startActivityForResult(localIntent, 5);
                            }
                        }).show();
                    }
                });
            }
        });
        // Opens this app's store page through a market URI; when no app handles that URI, the
        // ActivityNotFoundException is caught and a toast is shown instead.
        findViewById(R.id.dRateApp).setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                Uri localUri ;
                Intent localIntent ;
                try {
                    localUri = Uri.parse("market://details?id=" + AlphaStartActivity.this.getPackageName());
                    localIntent = new Intent(Intent.ACTION_VIEW, localUri);
                    try {
                        AlphaStartActivity.this.startActivity(localIntent);
                        return;

                    } catch (ActivityNotFoundException localActivityNotFoundException) {
                        Toast.makeText(AlphaStartActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();

                        return;
                    }
                } catch (Exception e) {
                }
            }
        });

        // Zero elevation removes the action bar's shadow.
        getSupportActionBar().setElevation(0.0F);

        appListView = findViewById(R.id.listAppListFooter);
        backListView = findViewById(R.id.listAppListFooter2);
        // Both adapters are first built on mainAppList; the row list gets no adapter until
        // LoadAppListTask finishes.
        appAdapter = new AppGridAdapter(AlphaStartActivity.mainAppList);
        backAdapter = new AppRowAdapter(AlphaStartActivity.mainAppList);
        // Three-column grid for the main promoted apps, with canScrollVertically forced to true.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        // On a move event the grid asks its ancestors not to intercept, so a drag reaches the grid
        // instead of the enclosing scroll view. Returning false leaves normal event handling to
        // the grid.
        appListView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                int action = e.getAction();
                switch (action) {
                    case MotionEvent.ACTION_MOVE:
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        appListView.setLayoutManager(layoutManager);
        GridLayoutManager backLayoutManager = new GridLayoutManager(this, 1) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };

        // The back list is laid out as a single vertical column by a LinearLayoutManager.
        backListView.setLayoutManager(new LinearLayoutManager(this));

        // Shows whatever the static main list still holds from an earlier fetch in this process,
        // before the task refreshes it.
        try {
            if (AlphaStartActivity.mainAppList != null) {
                if (AlphaStartActivity.mainAppList.size() > 0) {
                    appAdapter = new AppGridAdapter(AlphaStartActivity.mainAppList);
                    appListView.setAdapter(appAdapter);
                }
            } else {
                // Each loadAppList call parses the stored JSON again; only the third result is
                // shuffled and shown, so the stored order is left unchanged.
                AlphaStartActivity.this.shuffledAppList.clear();
                if (loadAppList(this, mainListKey) != null) {
                    if (loadAppList(this, mainListKey).size() > 0) {
                        AlphaStartActivity.this.shuffledAppList = AlphaStartActivity.loadAppList(this, mainListKey);
                        Collections.shuffle(AlphaStartActivity.this.shuffledAppList);
                        appAdapter = new AppGridAdapter(AlphaStartActivity.this.shuffledAppList);
                        appListView.setAdapter(appAdapter);
                    }
                }
            }
        } catch (Exception e) {
        }
        try {
            LinearLayout ddloveBanner = findViewById(R.id.ddloveBanner);
            // The offline banner is shown only when isNetworkAvailable reports no connection; the
            // check is made once, at creation.
            if (isNetworkAvailable(this)) {
                ddloveBanner.setVisibility(View.GONE);
            } else {
                ddloveBanner.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }


        // The placement id comes from the fb_native string resource; when loading succeeds,
        // onAdLoaded scrolls to the top and fills the container.
        nativeAd = new NativeAd(this, getString(R.string.fb_native));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(final Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(final Ad ad, final AdError error) {
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(final Ad ad) {
                // Ignore callbacks for an ad other than the current one.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                try {
                    // The scroll view is moved to the top before the ad is added; any failure
                    // here, such as a missing view, is ignored.
                    NestedScrollView nestedScrollView = findViewById(R.id.scroll);
                    nestedScrollView.fullScroll(ScrollView.FOCUS_UP);
                } catch (Exception e) {
                }

                // Inflate Native Ad into Container
                inflateAd(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });
        nativeAd.loadAd();


        // The unit id comes from resources. One InterstitialAd is reused, and onAdClosed reloads
        // it after each showing.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.ad_interstitial_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        // When the ad was shown, this listener is where the tapped screen actually opens, because
        // onGranted only calls show() in that case.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // This also opens the screen chosen by pendingActionId. pendingActionId is 0 before
                // any tap and once onAdClosed() has opened its screen, and Android resource ids are
                // never 0, so then neither branch matches and nothing opens.
                if (AlphaStartActivity.this.pendingActionId == R.id.dStart) {
                    Intent localIntent = new Intent(AlphaStartActivity.this, AudioListActivity.class);
                    AlphaStartActivity.this.startActivity(localIntent);
                    return;
                } else if (AlphaStartActivity.this.pendingActionId == R.id.dMyAlbum) {
                    Intent localIntent = new Intent(AlphaStartActivity.this, CreationAudioActivity.class);
                    AlphaStartActivity.this.startActivity(localIntent);
                }
            }

            @Override
            public void onAdClosed() {
                // After the pending screen opens, the pending action is cleared, so a failed reload
                // opens nothing, and a new request is made so a later tap can show another
                // interstitial.
                super.onAdClosed();
                Intent localIntent;
                if (AlphaStartActivity.this.pendingActionId == R.id.dStart) {
                    localIntent = new Intent(AlphaStartActivity.this, AudioListActivity.class);
                    AlphaStartActivity.this.startActivity(localIntent);
                } else if (AlphaStartActivity.this.pendingActionId == R.id.dMyAlbum) {
                    localIntent = new Intent(AlphaStartActivity.this, CreationAudioActivity.class);
                    AlphaStartActivity.this.startActivity(localIntent);
                }
                AlphaStartActivity.this.pendingActionId = 0;
                AdRequest adRequest = new AdRequest.Builder().build();
                AlphaStartActivity.this.interstitialAd.loadAd(adRequest);
            }
        });

        // Starts the fetch after the views and layout managers exist, so onPostExecute can bind to
        // appListView and backListView.
        new AlphaStartActivity.LoadAppListTask().execute(new String[0]);


    }

    /**
     * Fills the native ad container from the loaded ad's fields and registers the row with the ad
     * so it can track impressions and clicks. unregisterView first detaches the ad from any views
     * it was bound to before. Each call adds a new row to the container, while the options
     * container is emptied first so it holds one AdOptionsView.
     */
    private void inflateAd(NativeAd nativeAd) {
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        nativeAdContainer = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view.
        adItemView =
                (LinearLayout) inflater.inflate(R.layout.item_list, nativeAdContainer, false);
        nativeAdContainer.addView(adItemView);

        // Add the AdOptionsView
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        // The AdOptionsView is tied to this ad and container and placed at index 0 of the choices
        // container.
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adItemView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adItemView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adItemView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adItemView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adItemView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adItemView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adItemView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button are made clickable; the media and icon
        // views are passed separately to registerViewForInteraction.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adItemView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    public boolean onCreateOptionsMenu(Menu paramMenu) {
        getMenuInflater().inflate(R.menu.main_menu, paramMenu);
        return true;
    }

    public void onDestroy() {
        super.onDestroy();
        // Releases the native ad created in onCreate.
        nativeAd.destroy();
    }

    /**
     * Returns true for every item, including ids not listed in the switch, so the event is always
     * reported as handled.
     */
    public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
        switch (paramMenuItem.getItemId()) {
            case R.id.rate:
                Uri localUri = Uri.parse("market://details?id=" + getPackageName());
                Intent localIntent1 = new Intent(Intent.ACTION_VIEW, localUri);
                try {
                    startActivity(localIntent1);

                } catch (ActivityNotFoundException localActivityNotFoundException) {
                    Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.share:

                try {
                    // Shares the banner image together with the store link as text. insertImage
                    // first writes the bitmap into the shared image store and returns a content
                    // URI string for it. Any exception along the way is caught and ignored, and
                    // the item still counts as handled.
                    Intent localIntent2 = new Intent(Intent.ACTION_SEND);
                    localIntent2.setType("image/*");
                    localIntent2.putExtra(Intent.EXTRA_TEXT, Uri.parse("market://details?id=" + getPackageName()).toString());
                    localIntent2.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), BitmapFactory.decodeResource(getResources(), R.drawable.love_banner), null, null)));
                    startActivity(Intent.createChooser(localIntent2, "Share Image using"));
                    return true;

                } catch (Exception localException2) {

                }
                return true;
        }
        return true;
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        try {
            NestedScrollView scrollView = findViewById(R.id.scroll);
            // Scrolls back to the top each time the screen returns to the foreground.
            scrollView.fullScroll(ScrollView.FOCUS_UP);
        } catch (Exception e) {

        }
    }


    /**
     * Shows a custom explanation dialog before the system permission request. paramAnonymousView
     * is the tapped button, kept so the Allow path can record its id as the direct path does. The
     * dialog is shown before its listeners are attached, and both of its buttons dismiss it.
     */
    final void showPermissionDialog(final View paramAnonymousView) {
        final Dialog localDialog = new Dialog(AlphaStartActivity.this, R.style.AppTheme);
        // The window background is made transparent, so only what the dialog_permission layout
        // draws is visible.
        localDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        localDialog.setContentView(R.layout.dialog_permission);
        TextView localDDDialogAllow = localDialog.findViewById(R.id.ddDialogAllow);
        final TextView localTextView = localDialog.findViewById(R.id.ddDialogNo);

        localDialog.show();
        localDDDialogAllow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View allowView) {
                AlphaStartActivity.this.askPermissions(AlphaStartActivity.this.storagePermissions, new PermissionCallback() {
                    public void onGranted() {
                        // paramAnonymousView here is the button passed to showPermissionDialog, so
                        // the same dStart or dMyAlbum branch runs as on the direct path.
                        pendingActionId = paramAnonymousView.getId();
                        if (pendingActionId == R.id.dStart) {
                            if ((AlphaStartActivity.this.interstitialAd == null) || (!AlphaStartActivity.this.interstitialAd.isLoaded())) {
                                Intent localIntent = new Intent(AlphaStartActivity.this, AudioListActivity.class);
                                AlphaStartActivity.this.startActivity(localIntent);
                                return;
                            }
                            AlphaStartActivity.this.interstitialAd.show();
                            return;
                        }
                        if (pendingActionId == R.id.dMyAlbum) {
                            if ((AlphaStartActivity.this.interstitialAd == null) || (!AlphaStartActivity.this.interstitialAd.isLoaded())) {
                                Intent localIntent2 = new Intent(AlphaStartActivity.this, CreationAudioActivity.class);
                                AlphaStartActivity.this.startActivity(localIntent2);
                                return;
                            }
                            AlphaStartActivity.this.interstitialAd.show();
                        }
                    }

                    public void onDenied() {
                        Snackbar.make(AlphaStartActivity.this.findViewById(R.id.main), "Allow Permission First !", Snackbar.LENGTH_LONG).setAction("Allow", new View.OnClickListener() {
                            public void onClick(View paramAnonymous2View) {
                                AlphaStartActivity.this.askPermissions(AlphaStartActivity.this.storagePermissions, new PermissionCallback() {
                                    public void onGranted() {}

                                    public void onDenied() {}

                                    public void onNeverAskAgain() {}
                                });
                            }
                        }).show();
                    }

                    public void onNeverAskAgain() {
                        Snackbar.make(AlphaStartActivity.this.findViewById(R.id.main), "Go to Setting Allow Permission!", Snackbar.LENGTH_LONG).setAction("Setting", new View.OnClickListener() {
                            public void onClick(View paramAnonymous2View) {
                                Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                localIntent.setData(Uri.fromParts("package", AlphaStartActivity.this.getPackageName(), null));
                                AlphaStartActivity.this.startActivityForResult(localIntent, 5);
                            }
                        }).show();
                    }
                });
                // The dialog is dismissed right after the permission request is started; the
                // result arrives through the PermissionCallback.
                localDialog.dismiss();
            }
        });
        // Declining only dismisses the dialog and shows a reminder; no permission request is made
        // and no pending action is recorded.
        localTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                localDialog.dismiss();
                Toast.makeText(AlphaStartActivity.this, "After Allow Permissions to Use this App !", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Exits only on a second back press within 2000 ms of the first. For example, presses at 0 s
     * and 1.5 s leave the screen, while a second press at 2.5 s finds the flag reset and shows the
     * toast again.
     */
    public void onBackPressed() {
        if (exitPending) {
            super.onBackPressed();
            return;
        }
        exitPending = true;
        Toast.makeText(AlphaStartActivity.this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        // new Handler() binds to the calling thread's looper, here the UI thread, so the reset
        // runs there after the delay.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                exitPending = false;
            }
        }, 2000L);
    }


    /**
     * Fetches the promoted-app list from the server and binds it when done. onPreExecute empties
     * all four lists on the UI thread before doInBackground runs. doInBackground only issues the
     * request and returns null, and onPostExecute binds whatever the lists hold at that moment.
     */
    final class LoadAppListTask
            extends AsyncTask {
        private LoadAppListTask() {
        }

        protected Object doInBackground(Object... paramVarArgs) {
            // Expects a JSON object whose datalist array holds entries with al_name, al_path,
            // al_icn and al_des strings.
            ServerClient.get("iloveyou.php", new ServerClient.Callback() {
                public void onResponse(String response) {

                    try {

                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("datalist");
                        // getString throws JSONException on a missing key. The catch sits outside
                        // the loop, so one bad entry stops the remaining entries and also skips
                        // building and saving the back list and both saved lists.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            PromotedApp list_Item = new PromotedApp();
                            JSONObject oneObject = jsonArray.getJSONObject(i);

                            String appTital = oneObject.getString("al_name");
                            String appLink = oneObject.getString("al_path");
                            String appIcn = oneObject.getString("al_icn");
                            String appDis = oneObject.getString("al_des");
                            list_Item.a=appIcn;
                            list_Item.c=appLink;
                            list_Item.b=appTital;
                            list_Item.d=appDis;


                            // Entries whose link contains this app's package name are only logged
                            // and skipped, so this app never appears among its own promotions.
                            // They still use up an array index, which counts toward the 22 cutoff
                            // below.
                            if (appLink.contains(getPackageName())) {
                                System.out.println("DD->notOK" + appLink);
                            } else {
                                // The first six kept entries go to mainAppList, which accepts
                                // items while its size is 0 to 5; later ones split on the raw
                                // array index. With 30 entries and none skipped, indexes 0-5 go to
                                // main, 6-21 (16 items) to midAppList and 22-29 (8 items) to
                                // lateAppList.
                                if (mainAppList.size() > 5) {
                                    if (i < 22)
                                        midAppList.add(list_Item);

                                    else{
                                        lateAppList.add(list_Item);
                                        // lateAppList is reshuffled after every add, so its final
                                        // order is random.
                                        Collections.shuffle(lateAppList);
                                    }
                                } else {
                                    if(mainAppList.size()<=5 )
                                        mainAppList.add(list_Item);
                                }
                            }
                        }
                        // The back list keeps midAppList in its fetched order, followed by the
                        // shuffled lateAppList. Both lists are stored for the offline start.
                        backAppList.addAll(midAppList);
                        backAppList.addAll(lateAppList);
                        saveAppList(AlphaStartActivity.this,mainListKey,mainAppList);
                        saveAppList(AlphaStartActivity.this,backListKey,backAppList);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            });

            return null;
        }

        /**
         * Online, the grid shows the live mainAppList; offline, it shows the stored main list,
         * re-read and shuffled. The row list uses the live backAppList when it has items and
         * otherwise falls back to the stored back list in stored order. Exceptions while binding
         * are caught and ignored, and the scroll view is then moved to the top.
         */
        protected void onPostExecute(Object paramObject) {
            super.onPostExecute(paramObject);

            try {
            if (isNetworkAvailable(AlphaStartActivity.this)){

                if (AlphaStartActivity.mainAppList != null) {
                    if (AlphaStartActivity.mainAppList.size() > 0) {
                        appAdapter = new AppGridAdapter(AlphaStartActivity.mainAppList);
                        appListView.setAdapter(appAdapter);
                    }
                } }else{
                // The stored list is parsed up to three times; only the last parse is shuffled and
                // bound.
                AlphaStartActivity.this.shuffledAppList.clear();
                if (loadAppList(AlphaStartActivity.this, mainListKey) != null) {
                    if (loadAppList(AlphaStartActivity.this, mainListKey).size() > 0) {
                        AlphaStartActivity.this.shuffledAppList = AlphaStartActivity.loadAppList(AlphaStartActivity.this, mainListKey);
                        Collections.shuffle(AlphaStartActivity.this.shuffledAppList);
                        appAdapter = new AppGridAdapter(AlphaStartActivity.this.shuffledAppList);
                        appListView.setAdapter(appAdapter);
                    }
                }
            }

            if (backAppList.size() > 0) {
                backAdapter = new AppRowAdapter(AlphaStartActivity.backAppList);
                backListView.setAdapter(backAdapter);
            }else{
                // The stored back list is not shuffled, so it keeps the order it was saved in:
                // midAppList first, then the shuffled late entries.
                if (loadAppList(AlphaStartActivity.this, backListKey) != null) {
                    if (loadAppList(AlphaStartActivity.this, backListKey).size() > 0) {
                        backAdapter = new AppRowAdapter(AlphaStartActivity.loadAppList(AlphaStartActivity.this, backListKey));
                        backListView.setAdapter(backAdapter);
                    }
                }
            } }catch (Exception e) {
            }
            try {
                NestedScrollView scrollView = findViewById(R.id.scroll);
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            } catch (Exception e) {

            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing here, before the request, stops entries from an earlier run from being
            // counted again. mainAppList would otherwise already hold six or more items and every
            // fetched entry would go to the mid or late list.
            AlphaStartActivity.mainAppList.clear();
            AlphaStartActivity.backAppList.clear();
            midAppList.clear();
            lateAppList.clear();
        }
    }

}
