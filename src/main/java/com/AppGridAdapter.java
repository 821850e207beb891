/*
 * Binds each PromotedApp of the caller's list to a tile inflated from a chosen layout: the name
 * from b, a click that starts an ACTION_VIEW intent for the URI parsed from c, and an icon that an
 * IconTask downloads from the URL in a. The icon view's tag carries the URL that the holder was
 * last bound to. IconTask compares against that tag before showing its result, so a recycled
 * holder does not show a late icon of another app. The package-private constructor lets a subclass
 * reuse this binding with its own row layout.
 */
package com;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalteren.ringtonemaker.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * The start screen's grid of promoted apps: a tile with icon and name. A tap opens the app's link.
 */
public class AppGridAdapter extends RecyclerView.Adapter<AppGridAdapter.Holder> {
    /**
     * The caller's list itself, not a copy; package-visible so a subclass can read the item at a
     * bound position.
     */
    final ArrayList<PromotedApp> apps;
    private final int layout;

    public AppGridAdapter(ArrayList<PromotedApp> apps) {
        this(apps, R.layout.item_app_grid);
    }

    AppGridAdapter(ArrayList<PromotedApp> apps, int layout) {
        this.apps = apps;
        this.layout = layout;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final PromotedApp app = apps.get(position);
        holder.name.setText(app.b);
        // Cleared first so a recycled holder does not keep the previous app's icon while the new
        // download runs.
        holder.icon.setImageDrawable(null);
        // Set before the task starts, since onPostExecute only shows a bitmap whose URL still
        // equals this tag.
        holder.icon.setTag(app.a);
        new IconTask(holder.icon, app.a).execute();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.c)));
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView description;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.app_icon);
            name = view.findViewById(R.id.app_name);
            description = view.findViewById(R.id.app_description);
        }
    }

    /**
     * Loads an icon off the main thread. A recycled view that shows another app by then keeps its
     * own icon.
     */
    static final class IconTask extends AsyncTask<Object, Object, Bitmap> {
        private final ImageView view;
        private final String url;

        IconTask(ImageView view, String url) {
            this.view = view;
            this.url = url;
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
            try (InputStream in = new URL(url).openStream()) {
                return BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null && url.equals(view.getTag())) {
                view.setImageBitmap(bitmap);
            }
        }
    }
}
