/*
 * Drives AudioListActivity under Robolectric against the TableProvider from register("media").
 * setUp makes two files through TableProvider.file and adds three audio rows. The third row points
 * at beta.mp3 beside alpha, a file that is never made, so it serves as the missing-file row. The
 * tests cover the sorted, formatted list, search, the gallery picker's URI kinds, and setting the
 * default ringtone by long press, both with write-settings access and when it has to be asked for.
 */
package com.dalteren.ringtonemaker.ui;

import static com.dalteren.ringtonemaker.ui.TableProvider.await;
import static com.dalteren.ringtonemaker.ui.TableProvider.file;
import static com.dalteren.ringtonemaker.ui.TableProvider.idle;
import static com.dalteren.ringtonemaker.ui.TableProvider.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Process;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalteren.ringtonemaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AudioListActivityTest {
    TableProvider media;
    File alpha;
    File gamma;

    @Before
    public void setUp() throws Exception {
        TableProvider.inlineAsyncTasks();
        media = TableProvider.register("media");
        alpha = file("Music/Alpha Song.mp3", new byte[16]);
        gamma = file("Music/gamma.mp3", new byte[16]);
        // The arguments after the path are size in bytes, duration in milliseconds and an ordering
        // value. The list shows the highest ordering value first, so rows go alpha (3), beta (2),
        // gamma (1). Alpha's 2500000 bytes show as "2.5 MB" and its 3725000 ms, that is 3725 s, as
        // "1:02:05".
        media.audio(gamma.getPath(), 16, 5000, 1);
        media.audio(alpha.getPath(), 2500000, 3725000, 3);
        // No file is made for beta, so taps and long presses on row 1 hit the missing-file path.
        media.audio(new File(alpha.getParent(), "beta.mp3").getPath(), 999, 65000, 2);
    }

    static AudioListActivity audioList() {
        return Robolectric.buildActivity(AudioListActivity.class).setup().get();
    }

    /** Taps a row of the list, and opens the editor that the tap started. */
    static RingtoneEditActivity tap(AudioListActivity activity, int row) {
        activity.audioList.performItemClick(null, row, row);
        idle();
        return next(activity, RingtoneEditActivity.class);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsMediaStoreAudioNewestFirstWithTimeAndSize() {
        AudioListActivity activity = audioList();
        ListView list = activity.findViewById(R.id.audio_list);
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals(Arrays.asList("Alpha Song.mp3", "1:02:05", "2.5 MB"),
                Arrays.asList(text(first, R.id.audio_title), text(first, R.id.audio_duration), text(first, R.id.audio_size)));
        View second = list.getAdapter().getView(1, null, list);
        // Beta's 65000 ms, that is 65 s, shows as "01:05" without an hour field, and 999 bytes
        // stay in bytes.
        assertEquals(Arrays.asList("01:05", "999 B"), Arrays.asList(text(second, R.id.audio_duration), text(second, R.id.audio_size)));

        list.performItemClick(null, 1, 1);
        assertEquals("File Doesn't Exist !", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void searchFiltersByTitleAndATapOpensTheEditorWithThatFile() throws Exception {
        AudioListActivity activity = audioList();
        MenuBuilder menu = new MenuBuilder(activity);
        // Inflating into a MenuBuilder creates the SearchView action view without a toolbar, so
        // the query can be set on it directly.
        activity.onCreateOptionsMenu(menu);
        ((SearchView) menu.findItem(R.id.menu_search).getActionView()).setQuery("GAM", false);
        // Filtering finishes asynchronously, so the test waits for the one-row result rather than
        // asserting at once; the query "GAM" matches gamma regardless of case.
        await(() -> activity.adapter.getCount() == 1);
        assertEquals("gamma.mp3", activity.adapter.getItem(0).title);
        assertEquals(gamma.getPath(), tap(activity, 0).getIntent().getStringExtra("EDIT"));
    }

    @Test
    public void galleryPickOpensTheEditorForContentAndFileUris() {
        AudioListActivity activity = audioList();
        ProviderInfo downloads = new ProviderInfo();
        downloads.authority = "com.android.providers.downloads.documents";
        downloads.packageName = activity.getPackageName();
        downloads.name = "Downloads";
        // The downloads authority is registered as a documents provider with the package manager,
        // so DocumentsContract treats the URI built from it as a document URI.
        shadowOf(activity.getPackageManager()).addOrUpdateProvider(downloads);
        shadowOf(activity.getPackageManager()).addIntentFilterForProvider(new ComponentName(downloads.packageName, downloads.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        // Each pair is a picked URI and the path the editor must receive, or null when no editor
        // may open. The picks are a media content URI, a file URI, a downloads document and an
        // authority that nothing serves.
        String[][] picks = {{"content://media/external/audio/media/1", gamma.getPath()}, {Uri.fromFile(alpha).toString(), alpha.getPath()},
                {DocumentsContract.buildDocumentUri(downloads.authority, "msf:42").toString(), null}, {"content://none/1", null}};
        for (String[] pick : picks) {
            activity.findViewById(R.id.dGallery).performClick();
            ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
            // Clears the chooser from the started list so next() for this pick can only find the
            // editor it opened.
            shadowOf(activity).clearNextStartedActivities();
            shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(pick[0])));
            idle();
            if (pick[1] != null) {
                assertEquals(pick[1], next(activity, RingtoneEditActivity.class).getIntent().getStringExtra("EDIT"));
            }
        }
        assertEquals("Try Again !", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE));
    }

    /** Long-presses the first row, whose file plays for 4 s. */
    private AudioListActivity longPressFirstRow() {
        AudioListActivity activity = audioList();
        // Gives alpha's file URI a 4000 ms duration with no preparation delay, the value the
        // ringtone row later has to carry.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.fromFile(alpha)), new ShadowMediaPlayer.MediaInfo(4000, 0));
        // Calls the long-click listener directly; row 0 is alpha, the newest.
        activity.audioList.getOnItemLongClickListener().onItemLongClick(activity.audioList, null, 0, 0);
        return activity;
    }

    private void assertDefaultRingtoneIsAlpha(AudioListActivity activity) {
        // Reads back the row flagged as ringtone. It must carry the file's real 16 bytes and the
        // player's 4000 ms, not the 2500000 bytes and 3725000 ms registered in setUp.
        try (Cursor row = media.query(null, new String[]{"_id", "title", "_size", "duration"}, "is_ringtone = 1", null, null)) {
            row.moveToFirst();
            assertEquals(Arrays.asList("Alpha Song.mp3", "16", "4000"), Arrays.asList(row.getString(1), row.getString(2), row.getString(3)));
            // The stored setting may hold a "0@" user prefix in its authority, which is removed
            // before comparing it with the media URI for alpha's path plus the row id.
            assertEquals(MediaStore.Audio.Media.getContentUriForPath(alpha.getPath()) + "/" + row.getString(0),
                    Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE).replace("0@", ""));
        }
        assertEquals(activity.getString(R.string.default_ringtone_success_message), ShadowToast.getTextOfLatestToast());
    }

    private static void setWriteSettings(int mode) {
        Context app = RuntimeEnvironment.getApplication();
        // Changes the WRITE_SETTINGS app op for this app's uid and package; MODE_ERRORED refuses
        // access and MODE_ALLOWED grants it.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void longPressWithWriteAccessAsksContactsThenSetsTheDefaultRingtone() {
        AudioListActivity activity = longPressFirstRow();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // 101 is the request code for both the contacts request and the settings screen.
        assertEquals(101, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS), Arrays.asList(request.requestedPermissions));
        activity.onRequestPermissionsResult(101, request.requestedPermissions, new int[]{0, 0});
        assertDefaultRingtoneIsAlpha(activity);
    }

    @Test
    public void longPressOnAMissingFileAsksNothing() {
        AudioListActivity activity = audioList();
        activity.audioList.getOnItemLongClickListener().onItemLongClick(activity.audioList, null, 1, 1);
        assertEquals("File Doesn't Exist !", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void longPressWithoutWriteAccessOpensItsSettingThenSetsTheDefaultRingtone() {
        // Refused before the activity is built, so the long press goes to the settings screen
        // first.
        setWriteSettings(AppOpsManager.MODE_ERRORED);
        AudioListActivity activity = longPressFirstRow();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(101, settings.requestCode);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.intent.getAction());
        assertEquals("package:com.dalteren.ringtonemaker", settings.intent.getDataString());
        setWriteSettings(AppOpsManager.MODE_ALLOWED);
        // Access is granted before the result arrives, yet the result is RESULT_CANCELED; the
        // ringtone is still set, so the result code is not what decides.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertDefaultRingtoneIsAlpha(activity);
    }
}
