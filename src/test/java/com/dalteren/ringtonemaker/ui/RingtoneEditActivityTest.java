/*
 * Checks the ringtone editor: it cuts a range of seconds out of an MP3 and saves it into the album
 * folder. setUp builds a synthetic MP3 byte array of an ID3 tag followed by identical fixed-size
 * frames, so frame offsets and times can be computed exactly. edit() writes the bytes to external
 * storage, adds a matching row to the media table and opens the editor through the audio list.
 * save() fills the start and end fields and presses save. The tests then compare the saved file
 * byte for byte with the frames the range should select, or check the toasts for rejected input.
 */
package com.dalteren.ringtonemaker.ui;

import static com.dalteren.ringtonemaker.ui.TableProvider.file;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.dalteren.ringtonemaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RingtoneEditActivityTest {
    /** An ID3v2 tag of 20 bytes, then 250 MPEG-1 layer III frames of 128 kbit/s at 48 kHz: 6 s. */
    private static final int TAG = 30;
    /**
     * Frame size for 128 kbit/s at 48 kHz is 144 × 128000 / 48000 = 384 bytes. Each frame holds
     * 1152 samples, so it lasts 1152 / 48000 = 24 ms, and 250 frames give 6 s.
     */
    private static final int FRAME = 384;
    /**
     * The folder the editor saves into, under external storage; tests check whether it exists.
     */
    private final File album = new File(Environment.getExternalStorageDirectory(), RingtoneEditActivity.ALBUM_FOLDER);
    private byte[] mp3;
    private TableProvider media;

    @Before
    public void setUp() {
        TableProvider.inlineAsyncTasks();
        // Rows that edit() adds through audio() are stored here under the media authority.
        media = TableProvider.register("media");
        // A 30-byte tag plus 250 × 384 frame bytes gives an array of 96,030 bytes.
        mp3 = new byte[TAG + 250 * FRAME];
        // The last of the ten header bytes gives a tag body of 20 bytes, so the first frame starts
        // right after the tag, at offset TAG = 30.
        System.arraycopy(new byte[]{'I', 'D', '3', 4, 0, 0, 0, 0, 0, 20}, 0, mp3, 0, 10);
        // Only the four header bytes of each frame are written and the rest stays zero. Offsets
        // run 30, 414, 798 and so on up to 30 + 249 × 384.
        for (int offset = TAG; offset < mp3.length; offset += FRAME) {
            System.arraycopy(new byte[]{(byte) 0xFF, (byte) 0xFB, (byte) 0x94, 0}, 0, mp3, offset, 4);
        }
    }

    /** Opens the editor for a file through the audio list's tap. */
    private RingtoneEditActivity edit(String name, byte[] bytes) throws Exception {
        // The row gives a duration of 6000 ms, matching the 6 s the frames span, and a
        // date_modified of 1.
        media.audio(file(name, bytes).getPath(), bytes.length, 6000, 1);
        // The editor is expected to open from position 0 of the audio list, where the new row is
        // listed.
        return AudioListActivityTest.tap(AudioListActivityTest.audioList(), 0);
    }

    private static void save(RingtoneEditActivity editor, String start, String end) {
        ((EditText) editor.findViewById(R.id.edit_start)).setText(start);
        ((EditText) editor.findViewById(R.id.edit_end)).setText(end);
        editor.findViewById(R.id.edit_save).performClick();
    }

    @Test
    public void savesTheFramesThatStartInTheRangeIntoTheAlbum() throws Exception {
        RingtoneEditActivity editor = edit("Music/tone.mp3", mp3);
        assertEquals("tone.mp3", editor.getSupportActionBar().getTitle());
        assertEquals("tone.mp3", ((TextView) editor.findViewById(R.id.edit_name)).getText().toString());
        // The fields start at 0 and at the whole length in seconds: 6000 ms shows as 6.
        assertEquals("0", ((EditText) editor.findViewById(R.id.edit_start)).getText().toString());
        assertEquals("6", ((EditText) editor.findViewById(R.id.edit_end)).getText().toString());

        save(editor, "2", "4");
        // Frames last 24 ms: frame 84 starts at 2.016 s and frame 166 at 3.984 s.
        File saved = new File(album, "tone_2-4.mp3");
        // Frame k starts at byte 30 + 384k and at 24k ms. 2 s / 24 ms ≈ 83.3 makes 84 the first
        // frame, and 4 s / 24 ms ≈ 166.7 makes 166 the last. The copy stops before frame 167 and
        // leaves out the ID3 tag.
        assertArrayEquals(Arrays.copyOfRange(mp3, TAG + 84 * FRAME, TAG + 167 * FRAME), Files.readAllBytes(saved.toPath()));
        // The saved file is handed to the media scanner so the device lists it.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
        assertEquals("Saved to " + saved.getPath(), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void badRangesWriteNothing() throws Exception {
        RingtoneEditActivity editor = edit("Music/tone.mp3", mp3);
        // Each case gives the start text, the end text and the toast expected. The third fails
        // because 7 s is past the file's 6 s.
        String[][] cases = {{"", "4", "Enter Start and End !"}, {"4", "2", "End must be after Start !"}, {"0", "7", "End is past the length of the file !"}};
        for (String[] bad : cases) {
            save(editor, bad[0], bad[1]);
            assertEquals(bad[2], ShadowToast.getTextOfLatestToast());
        }
        // The album folder is never created, so none of the rejected ranges wrote a file.
        assertFalse(album.exists());
        // The editor stays open after each rejected range, so the same screen takes the next
        // attempt.
        assertFalse(editor.isFinishing());
    }

    @Test
    public void aFileWithNoMp3FrameClosesTheEditor() throws Exception {
        // These sixteen ASCII bytes contain no 0xFF byte, so no frame header can be found and the
        // editor closes with a toast.
        RingtoneEditActivity editor = edit("Music/notes.mp3", "not audio at all".getBytes());
        assertEquals("Not an MP3 file !", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
    }
}
