/*
 * Binds AudioItems to item_audio rows and filters them by title. Two lists are kept. The first is
 * items, which getCount, getItem and getView read and which publishResults rewrites in place. The
 * second is allItems, a snapshot taken once in the constructor that every filter pass searches.
 * performFiltering builds the matches off the main thread; publishResults swaps them into items
 * and notifies the list.
 */
package com;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.dalteren.ringtonemaker.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Rows of title, duration and size. The filter keeps the items whose title contains the query,
 * ignoring case, and writes them into the list it was given, so the caller's list always holds
 * the rows on screen.
 */
public class AudioListAdapter extends BaseAdapter implements Filterable {
    private final Context context;
    private final ArrayList<AudioItem> items;
    private final ArrayList<AudioItem> allItems;

    public AudioListAdapter(Context context, ArrayList<AudioItem> items) {
        this.context = context;
        this.items = items;
        // Taken once, so clearing the query brings back every row even after items shrank; rows
        // added to the caller's list later are never searched.
        this.allItems = new ArrayList<>(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AudioItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an item's id changes when a filter moves it.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_audio, parent, false);
        }
        AudioItem item = items.get(position);
        ((TextView) view.findViewById(R.id.audio_title)).setText(item.title);
        ((TextView) view.findViewById(R.id.audio_duration)).setText(item.duration);
        ((TextView) view.findViewById(R.id.audio_size)).setText(item.size);
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence query) {
                // A null query becomes an empty string, which every non-null title contains.
                // Lower-casing both sides with Locale.ROOT makes "GAM" match "gamma.mp3" the same
                // way in every device locale.
                String text = query == null ? "" : query.toString().toLowerCase(Locale.ROOT);
                ArrayList<AudioItem> matches = new ArrayList<>();
                for (AudioItem item : allItems) {
                    // An item with a null title matches no query, not even an empty one.
                    if (item.title != null && item.title.toLowerCase(Locale.ROOT).contains(text)) {
                        matches.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence query, FilterResults results) {
                items.clear();
                items.addAll((ArrayList<AudioItem>) results.values);
                notifyDataSetChanged();
            }
        };
    }
}
