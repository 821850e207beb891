/*
 * Provides a test-only content provider together with static helpers that the UI tests share. A
 * registered TableProvider keeps one in-memory SQLite table for its authority. insert widens that
 * table to any new column it is given, query and update read and write it, and getType reads a
 * row's mime_type. The static helpers set AsyncTasks to run inline, drain or poll the main looper,
 * follow the last activity start, and write files into external storage. Each register() call
 * builds a fresh provider with an empty table, so rows never carry over between providers.
 */
package com.dalteren.ringtonemaker.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Test-only content provider over one in-memory SQLite table, standing in for Android's media
 * and contacts providers; and the tests' shared steps.
 */
public class TableProvider extends ContentProvider {
    /**
     * Created in onCreate, so it is usable only after Robolectric has created the provider.
     */
    SQLiteDatabase db;

    static TableProvider register(String authority) {
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        // create(info) attaches the provider to the given authority, so resolver calls for that
        // authority reach this instance, which is returned for direct inserts and queries.
        return Robolectric.buildContentProvider(TableProvider.class).create(info).get();
    }

    /** Runs AsyncTasks inline, so their results are posted before the test goes on. */
    static void inlineAsyncTasks() {
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    static void idle() {
        // Runs only the tasks already due on the main looper; it does not advance the clock.
        shadowOf(getMainLooper()).idle();
    }

    /** Idles the main thread until the condition holds, for work done on other threads. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Checks up to 500 times, 10 ms apart, so it waits about five seconds at most. It returns
        // without failing if the condition never holds, leaving the caller's assertion to report
        // it.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** Asserts that the activity started target last, and starts it. */
    static <T extends Activity> T next(Activity from, Class<T> target) {
        // getNextStartedActivity removes the intent it returns, so a second call sees the next
        // start or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        // The target is built and set up with the same intent, so extras like PATH reach it.
        return Robolectric.buildActivity(target, intent).setup().get();
    }

    /** A file in external storage holding bytes. */
    static File file(String name, byte[] bytes) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // Creates the missing folders, such as the album folder, before writing.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** Adds a row of device audio, as MediaStore lists it. */
    void audio(String path, long size, long duration, long dateModified) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("_display_name", new File(path).getName());
        values.put("_size", size);
        values.put("duration", duration);
        values.put("date_modified", dateModified);
        // The media URI only records where the row came from; this provider stores the row in its
        // one table like any other.
        insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        // A null path makes SQLite keep the database in memory, so the table lasts as long as this
        // provider.
        db = SQLiteDatabase.create(null);
        // The table starts with only _id. insert adds every other column on first use.
        db.execSQL("CREATE TABLE t (_id INTEGER PRIMARY KEY)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // The URI is ignored: every path of this authority reads the same table, and a null URI
        // works too.
        return db.query("t", projection, selection, args, null, null, sort);
    }

    @Override
    public String getType(Uri uri) {
        // Takes the row id from the URI's last path segment. The mime_type column must already
        // exist through an insert, or the query fails.
        return DatabaseUtils.stringForQuery(db, "SELECT mime_type FROM t WHERE _id = ?", new String[]{uri.getLastPathSegment()});
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The table takes whatever columns it is given.
        for (String column : values.keySet()) {
            if (DatabaseUtils.queryNumEntries(db, "pragma_table_info('t')", "name = ?", new String[]{column}) == 0) {
                // The column is added without a type, which SQLite accepts. Values keep the type
                // they were inserted with.
                db.execSQL("ALTER TABLE t ADD COLUMN " + column);
            }
        }
        // The new row id is appended to the given URI. If the insert fails, db.insert gives -1,
        // and the URI ends in -1.
        return ContentUris.withAppendedId(uri, db.insert("t", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Selection and args are ignored. Only the row whose _id is the URI's last segment is
        // updated, so callers must pass a URI that ends in a row id.
        return db.update("t", values, "_id = ?", new String[]{uri.getLastPathSegment()});
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            // Each call opens a new empty temporary file in the requested mode. Its contents have
            // nothing to do with the row the URI names.
            return ParcelFileDescriptor.open(File.createTempFile("row", null), ParcelFileDescriptor.parseMode(mode));
        } catch (IOException e) {
            // An IOException from creating the file is rethrown as the FileNotFoundException this
            // method declares.
            throw new FileNotFoundException(e.toString());
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Deletes nothing and reports 0 rows removed.
        return 0;
    }
}
