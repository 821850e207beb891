/*
 * Shows the .mp3 files of the album folder under external storage, newest first, and on a tap asks
 * for both contacts permissions before starting SelectContact. onCreate only wires the list.
 * onResume rebuilds albumFiles, and a fresh adapter of file names from it in the same order, so a
 * tapped position indexes both. A refusal, with or without "don't ask again", only shows a toast.
 */
package com.dalteren.ringtonemaker.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.PermissionActivity;
import com.PermissionCallback;
import com.dalteren.ringtonemaker.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * My Album: the ringtones that the editor saved, newest first. Tapping one opens SelectContact
 * to set it as a contact's ringtone.
 */
public class CreationAudioActivity extends PermissionActivity {
    String[] contactPermissions = new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
    ArrayList<File> albumFiles = new ArrayList<>();
    ListView albumList;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_creation);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("My Album");
        albumList = findViewById(R.id.creation_list);
        albumList.setEmptyView(findViewById(R.id.creation_empty));
        albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Captured now, because the permission dialog can pause and resume the screen, and
                // onResume then replaces albumFiles before the callback runs.
                final File file = albumFiles.get(position);
                askPermissions(contactPermissions, new PermissionCallback() {
                    public void onGranted() {
                        Intent intent = new Intent(CreationAudioActivity.this, SelectContact.class);
                        // Passed as a file: URI string, not a plain path.
                        intent.putExtra("PATH", Uri.fromFile(file).toString());
                        startActivity(intent);
                    }

                    public void onDenied() {
                        Toast.makeText(CreationAudioActivity.this, "Allow the contacts permission to set a contact's ringtone !", Toast.LENGTH_SHORT).show();
                    }

                    public void onNeverAskAgain() {
                        onDenied();
                    }
                });
            }
        });
    }

    /**
     * The album is read again each time the screen comes to the front, so a ringtone saved
     * meanwhile shows up.
     */
    @Override
    public void onResume() {
        super.onResume();
        // listFiles gives null when the folder is missing or unreadable; the filter keeps regular
        // files whose name ends in .mp3 in any case, such as "Song.MP3".
        File[] files = new File(Environment.getExternalStorageDirectory(), RingtoneEditActivity.ALBUM_FOLDER).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile() && file.getName().toLowerCase().endsWith(".mp3");
            }
        });
        albumFiles = new ArrayList<>(files == null ? Collections.<File>emptyList() : Arrays.asList(files));
        Collections.sort(albumFiles, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // b before a sorts by descending time: files modified at 100 and 200 give a
                // positive result for (100, 200), so the 200 one comes first.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        ArrayList<String> names = new ArrayList<>();
        for (File file : albumFiles) {
            names.add(file.getName());
        }
        albumList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
