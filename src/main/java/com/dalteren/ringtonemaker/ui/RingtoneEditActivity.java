package com.dalteren.ringtonemaker.ui;

import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.BaseActivity;
import com.dalteren.ringtonemaker.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Trims the MP3 whose path is in the "EDIT" extra to a range of whole seconds, and saves the
 * frames of that range as a new file in My Album.
 */
public class RingtoneEditActivity extends BaseActivity {
    /** My Album: the folder under external storage that saved ringtones go to. */
    public static final String ALBUM_FOLDER = "Ringtone Maker";

    File source;
    byte[] data;
    Mp3Frames frames;
    EditText startField;
    EditText endField;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_edit);
        source = new File(getIntent().getStringExtra("EDIT"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(source.getName());
        ((TextView) findViewById(R.id.edit_name)).setText(source.getName());
        startField = findViewById(R.id.edit_start);
        endField = findViewById(R.id.edit_end);
        try (DataInputStream in = new DataInputStream(new FileInputStream(source))) {
            data = new byte[(int) source.length()];
            in.readFully(data);
            frames = new Mp3Frames(data);
        } catch (IOException e) {
            frames = null;
        }
        if (frames == null || frames.offsets.isEmpty()) {
            Toast.makeText(this, "Not an MP3 file !", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        startField.setText("0");
        endField.setText(String.valueOf(frames.lengthSeconds()));
        findViewById(R.id.edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    /**
     * Copies the whole frames whose start time lies in [Start, End) into the album folder.
     */
    void save() {
        if (TextUtils.isEmpty(startField.getText()) || TextUtils.isEmpty(endField.getText())) {
            Toast.makeText(this, "Enter Start and End !", Toast.LENGTH_SHORT).show();
            return;
        }
        int start = Integer.parseInt(startField.getText().toString());
        int end = Integer.parseInt(endField.getText().toString());
        if (end <= start) {
            Toast.makeText(this, "End must be after Start !", Toast.LENGTH_SHORT).show();
            return;
        }
        if (end > frames.lengthSeconds()) {
            Toast.makeText(this, "End is past the length of the file !", Toast.LENGTH_SHORT).show();
            return;
        }
        File folder = new File(Environment.getExternalStorageDirectory(), ALBUM_FOLDER);
        folder.mkdirs();
        String name = source.getName();
        if (name.lastIndexOf('.') > 0) {
            name = name.substring(0, name.lastIndexOf('.'));
        }
        File out = new File(folder, name + "_" + start + "-" + end + ".mp3");
        try (OutputStream stream = new FileOutputStream(out)) {
            for (int i = 0; i < frames.offsets.size(); i++) {
                double time = frames.startSeconds.get(i);
                if (time >= start && time < end) {
                    stream.write(data, frames.offsets.get(i), frames.lengths.get(i));
                }
            }
        } catch (IOException e) {
            Toast.makeText(this, "Could not save: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        MediaScannerConnection.scanFile(this, new String[]{out.getPath()}, null, null);
        Toast.makeText(this, "Saved to " + out.getPath(), Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * The MPEG audio frames of a file, after its ID3v2 tag if it has one, up to the first bytes
     * that are not a whole frame.
     */
    private static final class Mp3Frames {
        private static final int[] MPEG1_BITRATES = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
        private static final int[] MPEG2_BITRATES = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
        private static final int[] MPEG1_SAMPLE_RATES = {44100, 48000, 32000};

        final ArrayList<Integer> offsets = new ArrayList<>();
        final ArrayList<Integer> lengths = new ArrayList<>();
        final ArrayList<Double> startSeconds = new ArrayList<>();
        double seconds;

        Mp3Frames(byte[] data) {
            long sampleCount = 0;
            int offset = 0;
            if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
                // The tag size is four 7-bit bytes; a footer adds another 10 bytes.
                offset = 10 + ((data[6] & 0x7F) << 21 | (data[7] & 0x7F) << 14 | (data[8] & 0x7F) << 7 | (data[9] & 0x7F));
                if ((data[5] & 0x10) != 0) {
                    offset += 10;
                }
            }
            while (offset + 4 <= data.length) {
                int b1 = data[offset + 1] & 0xFF;
                int b2 = data[offset + 2] & 0xFF;
                int version = (b1 >> 3) & 3;
                int bitrateIndex = b2 >> 4;
                int sampleRateIndex = (b2 >> 2) & 3;
                // Frame sync, a known MPEG version, layer III, a fixed bitrate and a known rate.
                if ((data[offset] & 0xFF) != 0xFF || (b1 & 0xE0) != 0xE0 || version == 1 || ((b1 >> 1) & 3) != 1
                        || bitrateIndex == 0 || bitrateIndex == 15 || sampleRateIndex == 3) {
                    break;
                }
                boolean mpeg1 = version == 3;
                int bitrate = (mpeg1 ? MPEG1_BITRATES : MPEG2_BITRATES)[bitrateIndex] * 1000;
                int sampleRate = MPEG1_SAMPLE_RATES[sampleRateIndex] >> (3 - Math.max(version, 1));
                int samples = mpeg1 ? 1152 : 576;
                int length = samples / 8 * bitrate / sampleRate + ((b2 >> 1) & 1);
                if (offset + length > data.length) {
                    break;
                }
                offsets.add(offset);
                lengths.add(length);
                // Times come from whole sample counts, so a frame that starts on a second starts
                // exactly on it.
                startSeconds.add((double) sampleCount / sampleRate);
                sampleCount += samples;
                seconds = (double) sampleCount / sampleRate;
                offset += length;
            }
        }

        /** The length in whole seconds, counting a last part second as one. */
        int lengthSeconds() {
            return (int) Math.ceil(seconds);
        }
    }
}
