/*
 * Shows the device's contacts in a searchable list and stores a ringtone URI in the tapped
 * contact's custom_ringtone column. The URI comes from the launching intent's data or, failing
 * that, from its "PATH" string extra when a row is tapped. Each edit of the search box runs
 * queryContacts again and swaps the adapter's cursor. Rows show icons for contacts that already
 * have a custom ringtone or are starred. After the update the screen shows a message with the
 * contact's name and finishes.
 */
package com.dalteren.ringtonemaker.ui;

import android.app.ListActivity;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Contacts;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dalteren.ringtonemaker.R;

public class SelectContact extends ListActivity implements TextWatcher {

    private SimpleCursorAdapter contactAdapter;
    /**
     * Set from the intent in onCreate. If the intent had no data, the first tap fills it from the
     * PATH extra.
     */
    private Uri ringtoneUri;
    private TextView searchText;
    ImageView backButton;

    /**
     * A null or empty filter returns every contact. Otherwise the name is matched as a substring
     * through a bound "%filter%" argument. Rows are sorted starred first, then by most contacted,
     * most recent, and name.
     */
    private Cursor queryContacts(String filter) {
        String selection = null;
        String[] selectionArgs = null;
        if (!(filter == null || filter.length() <= 0)) {
            selection = "(DISPLAY_NAME LIKE ?)";
            selectionArgs = new String[]{"%" + filter + "%"};
        }
        // managedQuery ties the cursor to the activity's lifecycle. The requested columns feed
        // both the row binder and the click handler.
        Cursor cursor = managedQuery(contactsUri(), new String[]{"_id", "custom_ringtone", "display_name", "last_time_contacted", "starred", "times_contacted"}, selection, selectionArgs, "STARRED DESC, TIMES_CONTACTED DESC, LAST_TIME_CONTACTED DESC, DISPLAY_NAME ASC");
        Log.i("Ringtone Maker", cursor.getCount() + " contacts");
        return cursor;
    }

    /**
     * From Eclair on, the contacts provider URI is used; older releases get the legacy People URI.
     * Appending a contact _id to either URI addresses one contact.
     */
    private static Uri contactsUri() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            return Uri.parse("content://com.android.contacts/contacts");
        }
        return Contacts.People.CONTENT_URI;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable editable) {
        // Re-queries with the whole current search text after every edit. changeCursor hands the
        // new cursor to the adapter and closes the previous one.
        this.contactAdapter.changeCursor(queryContacts(this.searchText.getText().toString()));
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.ringtoneUri = getIntent().getData();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_contact);
        backButton=findViewById(R.id.btnback);
        try {
            // Maps the ringtone and starred columns to icon views and the name to a text view; the
            // binder below decides whether each icon is visible.
            this.contactAdapter = new SimpleCursorAdapter(this, R.layout.contact_row, queryContacts("1.0"), new String[]{"custom_ringtone", "starred", "display_name"}, new int[]{R.id.row_ringtone, R.id.row_starred, R.id.row_display_name});
            this.contactAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
                // The ringtone icon is visible only for a non-empty custom_ringtone, and the star
                // only when starred is "1". Returning false for display_name lets the adapter set
                // the text itself.
                public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
                    String columnName = cursor.getColumnName(columnIndex);
                    String value = cursor.getString(columnIndex);
                    if (columnName.equals("custom_ringtone")) {
                        if (value == null || value.length() <= 0) {
                            view.setVisibility(View.INVISIBLE);
                        } else {
                            view.setVisibility(View.VISIBLE);
                        }
                        return true;
                    } else if (!columnName.equals("starred")) {
                        return false;
                    } else {
                        if (value == null || !value.equals("1")) {
                            view.setVisibility(View.INVISIBLE);
                        } else {
                            view.setVisibility(View.VISIBLE);
                        }
                        return true;
                    }
                }
            });
            setListAdapter(this.contactAdapter);
            getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView adapterView, View view, int position, long id) {
                    if (SelectContact.this.ringtoneUri == null) {
                        SelectContact.this.ringtoneUri = Uri.parse(SelectContact.this.getIntent().getStringExtra("PATH"));
                    }
                    Cursor cursor = SelectContact.this.contactAdapter.getCursor();
                    // The adapter's current cursor holds the filtered rows as shown, so the tapped
                    // position selects the matching contact.
                    cursor.moveToPosition(position);
                    String contactId = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                    String name = cursor.getString(cursor.getColumnIndexOrThrow("display_name"));
                    Uri contactUri = Uri.withAppendedPath(SelectContact.contactsUri(), contactId);
                    ContentValues contentValues = new ContentValues();
                    // If ringtoneUri is still null, toString throws and the contact's own URI is
                    // stored instead.
                    try {
                        contentValues.put("custom_ringtone", SelectContact.this.ringtoneUri.toString());
                    } catch (Exception e) {
                        contentValues.put("custom_ringtone", contactUri.toString());
                    }
                    // Writes the column through that contact's URI.
                    SelectContact.this.getContentResolver().update(contactUri, contentValues, null, null);
                    Toast.makeText(SelectContact.this, SelectContact.this.getResources().getText(R.string.success_contact_ringtone) + " " + name, Toast.LENGTH_LONG).show();
                    SelectContact.this.finish();
                }
            });
        } catch (SecurityException e) {
            // Without access to the contacts there is nothing to pick from, so the screen closes.
            Log.e("Ringtone Maker", e.toString());
            finish();
            return;
        }
        this.searchText = findViewById(R.id.txtsearch);
        if (this.searchText != null) {
            this.searchText.addTextChangedListener(this);
        }
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                finish();
            }
        });
        // Replaces the cursor given to the adapter above with the unfiltered query, so the screen
        // opens on all contacts.
        this.contactAdapter.changeCursor(queryContacts(""));
    }
}
