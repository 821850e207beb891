package com;

import com.dalteren.ringtonemaker.R;

import java.util.ArrayList;

/**
 * The start screen's list of promoted apps: a row with icon, name and description. A tap opens the
 * app's link.
 */
public class AppRowAdapter extends AppGridAdapter {

    public AppRowAdapter(ArrayList<PromotedApp> apps) {
        super(apps, R.layout.item_app_row);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.description.setText(apps.get(position).d);
    }
}
