/*
 * Lists the device's audio files from the media store and lets the user turn one into a ringtone.
 * A tap on a row, or a file picked through the system chooser, runs LoadRingtoneTask, which opens
 * RingtoneEditActivity with the file's path. A long press records the row in selectedPosition and
 * opens a MediaPlayer on that file. When the write-settings screen or the permission request with
 * code 101 returns, the same file is inserted into the media store as a ringtone and made the
 * default. The search box filters the rows through the adapter's filter.
 */
package com.dalteren.ringtonemaker.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.AudioListAdapter;
import com.AudioItem;
import com.BaseActivity;
import com.MediaUtils;
import com.ShowWhenLoadedListener;
import com.facebook.ads.InterstitialAd;
import com.dalteren.ringtonemaker.R;

import java.io.File;
import java.util.ArrayList;

public class AudioListActivity extends BaseActivity
{
    /**
     * Once onCreate has run, this is the same list object as MediaUtils.audioItems. It is handed
     * to the adapter, and the click handlers index it by row position.
     */
    ArrayList<AudioItem> audioFiles = new ArrayList<>();
    /**
     * Set on each long press and read by both ringtone-insert paths for the DURATION value, so it
     * must still hold the long-pressed file when request 101 completes.
     */
    MediaPlayer mediaPlayer;
    /**
     * Row of the last long press; both request-101 handlers read the file path at this index.
     */
    public int selectedPosition;
    ListView audioList;
    /**
     * Code for the audio chooser result, kept distinct from 101, which the settings screen and the
     * permission request use.
     */
    private int requestCode = 102;
    int counter = 0;
    private final Handler handler = new Handler();
    private long lastTime = 0L;
    boolean enabled = true;
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final
    Intent data) {
        // Only a successful chooser result is resolved. data.getData() is the picked item's URI,
        // and the branches below turn it into a file path by authority and scheme.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            // Document URIs exist only from KitKat on; other URIs fall through to the content and
            // file branches.
            boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
            String path = null;
            if ((isKitKat) && DocumentsContract.isDocumentUri(this, uri)) {
                if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                    // The id has the form "volume:relative path". For example,
                    // "primary:Music/a.mp3" becomes the external storage dir + "/Music/a.mp3".
                    // Other volumes leave path null, which ends in "Try Again !".
                    String[] idParts = DocumentsContract.getDocumentId(uri).split(":");
                    if ("primary".equalsIgnoreCase(idParts[0])) {
                        path = Environment.getExternalStorageDirectory() + "/" + idParts[1];
                    }
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    // The downloads id becomes a row id appended to the public downloads URI. An
                    // id that is not a number ("raw:...", "msf:...") leaves path null, which ends
                    // in "Try Again !".
                    String id = DocumentsContract.getDocumentId(uri);
                    try {
                        Uri contentUri = ContentUris.withAppendedId(Uri.parse
                                ("content://downloads/public_downloads"), Long.valueOf(id));
                        path = MediaUtils.getDataColumn(this, contentUri, null, null);
                    } catch (NumberFormatException e) {
                    }
                } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    // A media document id such as "audio:42" gives the table from its prefix and
                    // the row id 42, which is queried as _id=?.
                    String[] idParts = DocumentsContract.getDocumentId(uri).split(":");
                    String type = idParts[0];
                    Uri contentUri = null;
                    if ("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    path = MediaUtils.getDataColumn(this, contentUri, "_id=?", new String[]{idParts[1]});
                }
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                // For this authority the last path segment is used as the path itself; any other
                // content URI is looked up through MediaUtils.getDataColumn.
                if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                    path = uri.getLastPathSegment();
                } else
                    path = MediaUtils.getDataColumn(this, uri, null, null);
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                // A file URI already carries the path.
                path = uri.getPath();
            }
            // The path must be non-empty and name an existing file before the editor is opened;
            // each failure shows its own message.
            if (!TextUtils.isEmpty(path)) {
                if (new File(path).exists()) {
                    new LoadRingtoneTask(path).execute();
                } else
                    Toast.makeText(this, "File not Exist !", Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(this, "Try Again !", Toast.LENGTH_SHORT).show();}
        // This handles the return from the write-settings screen opened by a long press. It runs
        // on request 101 whatever the result code, as long as the app may now write settings, and
        // inserts the long-pressed file as a ringtone.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && requestCode == 101 && Settings.System.canWrite(this)) {
            Log.d("TAG", "MainActivity.CODE_WRITE_SETTINGS_PERMISSION success");
            // The new row describes the selected file: its path, its file name as the title, its
            // size in bytes, a fixed MIME type, the app's artist string, the player's duration in
            // milliseconds and the ringtone flag.
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, audioFiles.get(selectedPosition).path);
            values.put(MediaStore.MediaColumns.TITLE, new File(audioFiles.get(selectedPosition).path).getName());
            values.put(MediaStore.MediaColumns.SIZE, new File(audioFiles.get(selectedPosition).path).length());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
            values.put(MediaStore.Audio.Media.ARTIST, getResources().getText(R.string.artist_name).toString());
            values.put(MediaStore.Audio.Media.DURATION, mediaPlayer.getDuration());
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);

            // getContentUriForPath picks the internal or external audio table from the path. The
            // URI that insert returns for the new row becomes the default ringtone.
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(audioFiles.get(selectedPosition).path);

            Uri newUri = getContentResolver().insert(uri, values);
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, newUri);
            Toast.makeText(this, R.string.default_ringtone_success_message, Toast.LENGTH_LONG).show();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Requested with code 101 on a long press when the app may already write settings;
     * onRequestPermissionsResult reads only the first result.
     */
    String[]permissions = new String[]{
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS};

    /**
     * Shows a progress dialog the user can't cancel, then on the main thread opens
     * RingtoneEditActivity with the file path under the "EDIT" extra.
     */
    final class LoadRingtoneTask extends AsyncTask<String, Integer, String> {
        ProgressDialog progressDialog;
        String filePath;

        LoadRingtoneTask(String str) {
            this.filePath = str;
        }

        protected final void onPreExecute() {
            super.onPreExecute();
            // The dialog is tied to the activity. A failure while showing it is swallowed, so the
            // task still goes on to onPostExecute.
            progressDialog = new ProgressDialog(AudioListActivity.this);
            try {
                progressDialog.setMessage("Loading..");
                progressDialog.setCancelable(false);
                progressDialog.show();
            } catch (Exception e) {
            }
        }

        protected final String doInBackground(String... param) {

            return null;
        }

        protected final void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed 800 ms after the editor is started, so it stays up while the
            // next screen opens. Any exception from dismiss is ignored.
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {

                    }
                }
            }, 800);
            Intent intent = new Intent(AudioListActivity.this, RingtoneEditActivity.class);
            intent.putExtra("EDIT", this.filePath);
            AudioListActivity.this.startActivity(intent);
        }
    }

    AudioListAdapter adapter;
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_audiolist);
        getSupportActionBar().setElevation(0.0F);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Choose for Ringtone");
        // Starts loading an interstitial ad held in the static MediaUtils.interstitialAd, with a
        // ShowWhenLoadedListener attached.
        String placement_id = getResources().getString(R.string.fb_interestial_id);
        MediaUtils.interstitialAd = new InterstitialAd(this, placement_id);
        MediaUtils.interstitialAd.setAdListener(new ShowWhenLoadedListener());
        MediaUtils.interstitialAd.loadAd();
        // The static list is replaced on each onCreate and refilled from the media store below.
        MediaUtils.audioItems = new ArrayList<>();
        MediaUtils.audioItems.clear();
        Uri EXTERNALContentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] Projection = {"_data", "_display_name", "_size", "duration"};
        // Queries every external audio row, newest modification first; each row yields one
        // AudioItem.
        Cursor cursor = getContentResolver().query(EXTERNALContentUri, Projection, null, null, "date_modified DESC");
        while (cursor.moveToNext()) {
            final String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            final long duration = cursor.getLong(cursor.getColumnIndexOrThrow("duration"));
            final String title = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
            final long size = cursor.getLong(cursor.getColumnIndexOrThrow("_size"));
            String durationStr = null, sizeStr = null;

            // The duration in ms splits into hours, minutes and seconds. For example, 3,725,000 ms
            // gives 1, 2 and 5, shown as "1:02:05". 65,000 ms gives "01:05", since hours appear
            // only when above zero.
            int hours = (int) (duration / (60 * 60 * 1000));
            int minutes = (int) (duration % (60 * 60 * 1000)) / (60 * 1000);
            int seconds = (int) ((duration % (60 * 60 * 1000)) % (60 * 1000) / 1000);

            durationStr = "";
            if (hours > 0)
                durationStr = hours + ":";

            durationStr += (minutes < 10 ? "0" + minutes : minutes + "");
            durationStr += ":";
            durationStr += (seconds < 10 ? "0" + seconds : seconds + "");
            // Sizes below 1000 bytes print as plain bytes; larger sizes are scaled by powers of
            // 1000.
            if (size < 1000)
                sizeStr = size + " B";
            else {
                // The integer part of log base 1000 of the size is the exponent, and that minus
                // one picks the prefix letter. For 1,500,000 bytes the exponent is 2, the letter
                // is 'M' and the text is "1.5 MB".
                char prefix = "kMGTPE".charAt((int) (Math.log(size) / Math.log(1000)) - 1);
                sizeStr = String.format("%.1f %sB", size / Math.pow(1000, (int) (Math.log(size) / Math.log(1000))), prefix);
            }
            // Each item carries the shared external content URI rather than a per-row URI, plus
            // the file path that the click handlers use.
            MediaUtils.audioItems.add(new AudioItem(title, EXTERNALContentUri.toString(), path, durationStr, sizeStr));
        }
        cursor.close();

        audioFiles = MediaUtils.audioItems;
        audioList = findViewById(R.id.audio_list);
        // The gallery button opens a chooser for an ACTION_PICK of any audio type. Its result
        // comes back to onActivityResult under requestCode 102.
        findViewById(R.id.dGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                try {
                    Intent intent = new Intent();
                    intent.setType("audio/*");
                    intent.setAction(Intent.ACTION_PICK);
                    AudioListActivity.this.startActivityForResult(Intent.createChooser(intent,
                            "Select Audio "), AudioListActivity.this.requestCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        adapter = new AudioListAdapter(this, audioFiles);
        audioList.setAdapter(adapter);
        // A tap opens the editor when the file exists; for a missing file it only shows a message.
        audioList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, View view, int position, long l) {
                if (new File(audioFiles.get(position).path).exists()) {
                    new LoadRingtoneTask(audioFiles.get(position).path).execute();
                } else {
                    try {
                        new File(audioFiles.get(position).path).delete();
                    } catch (Exception e) {

                    }
                    Toast.makeText(AudioListActivity.this, "File Doesn't Exist !", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // A long press makes the row the default ringtone: request 101 asks for the contacts
        // permissions once the app may write system settings, or first opens that setting. A file
        // that the player can't open asks for nothing, since its duration is read later.
        audioList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                selectedPosition = position;
                // selectedPosition and this player are kept in fields because the insert happens
                // later, in a different callback.
                mediaPlayer = MediaPlayer.create(AudioListActivity.this, Uri.fromFile(new File(audioFiles.get(position).path)));
                if (mediaPlayer == null) {
                    Toast.makeText(AudioListActivity.this, "File Doesn't Exist !", Toast.LENGTH_SHORT).show();
                    return true;
                }
                if (Settings.System.canWrite(AudioListActivity.this)) {
                    requestPermissions(permissions, 101);
                } else {
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName())), 101);
                }
                return true;
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // Option Menu Start
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        final SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public final boolean onQueryTextChange(String newText) {

                    // Each text change re-filters the adapter's rows. Returning false leaves
                    // SearchView's default handling in place.
                    adapter.getFilter().filter(newText);
                    adapter.notifyDataSetChanged();
                    return false;
                }

                @Override
                public final boolean onQueryTextSubmit(String query) {
                    // Submitting only clears focus, which hides the keyboard; filtering has
                    // already happened on each change.
                    searchView.clearFocus();
                    return true;
                }

            });
        return super.onCreateOptionsMenu(menu);
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A granted request 101 performs the same ringtone insert as onActivityResult.
        if (requestCode == 101 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, audioFiles.get(selectedPosition).path);
            values.put(MediaStore.MediaColumns.TITLE, new File(audioFiles.get(selectedPosition).path).getName());
            values.put(MediaStore.MediaColumns.SIZE, new File(audioFiles.get(selectedPosition).path).length());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
            values.put(MediaStore.Audio.Media.ARTIST, getResources().getText(R.string.artist_name).toString());
            values.put(MediaStore.Audio.Media.DURATION, mediaPlayer.getDuration());
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);

            Uri uri = MediaStore.Audio.Media.getContentUriForPath(audioFiles.get(selectedPosition).path);

            Uri newUri = getContentResolver().insert(uri, values);
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, newUri);
            Toast.makeText(this, R.string.default_ringtone_success_message, Toast.LENGTH_LONG).show();
        }
    }
}
