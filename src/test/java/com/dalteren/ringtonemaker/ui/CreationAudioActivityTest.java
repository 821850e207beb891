/*
 * Drives the My Album screen end to end under Robolectric. Each test writes its own album files to
 * external storage and reaches the album through the start screen's My Album button. A tapped
 * entry either asks for contacts access or opens the contact picker. The picker lists, filters and
 * orders rows that a TableProvider holds under the contacts authority, then writes the chosen
 * file's URI into the tapped contact's row. The helpers share no state: every test builds its own
 * files, providers and activities, and must grant the needed permissions before the tap that
 * depends on them.
 */
package com.dalteren.ringtonemaker.ui;

import static com.dalteren.ringtonemaker.ui.TableProvider.file;
import static com.dalteren.ringtonemaker.ui.TableProvider.idle;
import static com.dalteren.ringtonemaker.ui.TableProvider.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dalteren.ringtonemaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CreationAudioActivityTest {

    /** Opens My Album through the start screen's button, with storage access. */
    private static CreationAudioActivity myAlbum() {
        // AsyncTasks are switched to inline execution before any activity exists, so work the
        // screens start this way has finished before setup() returns and the list can be checked
        // at once.
        TableProvider.inlineAsyncTasks();
        // Both storage permissions are granted up front. Without them the start button opens a
        // permission dialog instead of the album, as StartScreenTest shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AlphaStartActivity start = Robolectric.buildActivity(AlphaStartActivity.class).setup().get();
        start.findViewById(R.id.dMyAlbum).performClick();
        // next() checks that the click asked for CreationAudioActivity, then builds that activity
        // from the same intent, extras included.
        return next(start, CreationAudioActivity.class);
    }

    /**
     * Writes four zero bytes under the album folder and sets their modification time in
     * milliseconds. The list order is tested against that time.
     */
    private static File albumFile(String name, long modified) throws Exception {
        File file = file(RingtoneEditActivity.ALBUM_FOLDER + "/" + name, new byte[4]);
        file.setLastModified(modified);
        return file;
    }

    private static void contact(TableProvider contacts, String name, int starred, int timesContacted) {
        ContentValues values = new ContentValues();
        // Both columns are put as nulls so that TableProvider.insert adds them to its table.
        // ringtoneOf selects custom_ringtone and would fail with a missing column otherwise.
        for (String column : new String[]{"custom_ringtone", "last_time_contacted"}) {
            values.putNull(column);
        }
        values.put("display_name", name);
        values.put("starred", starred);
        values.put("times_contacted", timesContacted);
        // The URI only has to name the contacts authority, because TableProvider keeps every row
        // in one table whatever the path.
        contacts.insert(Uri.parse("content://com.android.contacts/contacts"), values);
    }

    private static String ringtoneOf(TableProvider contacts, String name) {
        // The null URI works because TableProvider.query ignores it. The first row with the name
        // is read, so each inserted contact needs a distinct name.
        try (Cursor row = contacts.query(null, new String[]{"custom_ringtone"}, "display_name = ?", new String[]{name}, null)) {
            row.moveToFirst();
            // Yields null until the picker writes a ringtone, because the column was inserted as
            // null.
            return row.getString(0);
        }
    }

    @Test
    public void listsTheAlbumNewestFirstAndSetsATappedRingtoneOnAContact() throws Exception {
        // Two MP3 files are written, one modified at 1,000,000,000 ms and one at 2,000,000,000 ms,
        // next to a text file. Only the two MP3 files are expected in the list, the later one
        // first.
        albumFile("old_0-5.mp3", 1_000_000_000L);
        File newest = albumFile("new_2-4.mp3", 2_000_000_000L);
        file(RingtoneEditActivity.ALBUM_FOLDER + "/notes.txt", new byte[1]);
        CreationAudioActivity album = myAlbum();
        assertEquals("My Album", album.getSupportActionBar().getTitle());
        ListView list = album.findViewById(R.id.creation_list);
        // Three files in the folder give two rows, because notes.txt is left out.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("new_2-4.mp3", list.getAdapter().getItem(0));
        assertEquals("old_0-5.mp3", list.getAdapter().getItem(1));

        // Registering under com.android.contacts sends the picker's contact queries and updates to
        // this in-memory table.
        TableProvider contacts = TableProvider.register("com.android.contacts");
        contact(contacts, "Ann", 0, 5);
        contact(contacts, "Bob", 1, 0);
        contact(contacts, "Cy", 0, 1);
        // Contacts access is granted before the tap, so the album opens the picker straight away
        // instead of requesting permission as in the next test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // Position 0 is the newest file, so its file URI has to reach the picker as the PATH
        // extra.
        list.performItemClick(null, 0, 0);
        SelectContact picker = next(album, SelectContact.class);
        assertEquals(Uri.fromFile(newest).toString(), picker.getIntent().getStringExtra("PATH"));

        ListView contactList = picker.getListView();
        assertEquals(3, contactList.getAdapter().getCount());
        EditText search = picker.findViewById(R.id.txtsearch);
        // Of Ann, Bob and Cy only Cy contains a y, so the filter leaves one row.
        search.setText("y");
        assertEquals(1, contactList.getAdapter().getCount());
        search.setText("");
        // Clearing the text brings back all three rows. idle() runs whatever the text change
        // posted to the main looper before the row is tapped.
        idle();
        // Starred first, then the most contacted: Bob, Ann, Cy.
        contactList.performItemClick(null, 1, 1);
        // Bob is starred and comes first. Ann (5 contacts) comes before Cy (1), so position 1 is
        // Ann: only her row gets the URI and Cy's stays null.
        assertEquals(Uri.fromFile(newest).toString(), ringtoneOf(contacts, "Ann"));
        assertNull(ringtoneOf(contacts, "Cy"));
        assertEquals("Ringtone set for Ann", ShadowToast.getTextOfLatestToast());
        // After writing the ringtone the picker closes itself.
        assertTrue(picker.isFinishing());
    }

    @Test
    public void refusedContactsPermissionStartsNothing() throws Exception {
        albumFile("tone_0-5.mp3", 1_000_000_000L);
        CreationAudioActivity album = myAlbum();
        ((ListView) album.findViewById(R.id.creation_list)).performItemClick(null, 0, 0);
        // Contacts access was never granted here, so the tap requests it instead of opening the
        // picker. The request's code and permissions are replayed below.
        ShadowActivity.PermissionsRequest request = shadowOf(album).getLastRequestedPermission();
        // Clearing the started activities means the final check sees only starts that follow the
        // refusal.
        shadowOf(album).clearNextStartedActivities();
        // -1 is PackageManager.PERMISSION_DENIED, given for both requested permissions.
        album.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1});
        assertEquals("Allow the contacts permission to set a contact's ringtone !", ShadowToast.getTextOfLatestToast());
        // No activity is started, so the picker never opens after a refusal.
        assertNull(shadowOf(album).getNextStartedActivity());
    }

    /** A contacts provider that refuses every query, as it does without the contacts permission. */
    public static class RefusingProvider extends TableProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query fails the way the contacts provider fails for a caller without
            // permission.
            throw new SecurityException("Permission Denial: reading contacts");
        }
    }

    @Test
    public void contactPickerClosesWhenTheContactsAreRefused() {
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.android.contacts";
        // Registering this class under the contacts authority makes the picker's contact query
        // throw.
        Robolectric.buildContentProvider(RefusingProvider.class).create(info);
        // The picker is built directly with a PATH extra, without the album step. The refused
        // query must make it finish during setup.
        SelectContact picker = Robolectric.buildActivity(SelectContact.class, new Intent().putExtra("PATH", "file:///tone.mp3")).setup().get();
        assertTrue(picker.isFinishing());
    }

    @Test
    public void anEmptyAlbumShowsTheEmptyText() {
        CreationAudioActivity album = myAlbum();
        // No album file is written in this test, so the list has no rows and the empty-text view
        // is shown.
        assertEquals(View.VISIBLE, album.findViewById(R.id.creation_empty).getVisibility());
    }
}
