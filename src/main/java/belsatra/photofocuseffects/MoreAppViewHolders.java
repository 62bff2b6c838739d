/*
 * Holds one grid cell's name and icon views and opens the tapped item's link. The holder is its
 * own click listener: on a tap it looks up its position in the shared list, builds an ACTION_VIEW
 * intent for that item's URL, and starts it from the cell's context.
 */
package belsatra.photofocuseffects;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class MoreAppViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
    List<MoreAppItemObject> items;
    public TextView appName;
    public ImageView appIcon;
    /**
     * The context of this holder's own cell, which clicks use.
     */
    public Context ctx;

    public MoreAppViewHolders(View itemView, List<MoreAppItemObject> items) {
        super(itemView);
        itemView.setOnClickListener(this);
        ctx = itemView.getContext();
        this.items = items;
        appName = (TextView) itemView.findViewById(R.id.country_name);
        appIcon = (ImageView) itemView.findViewById(R.id.imageView1);
    }

    @Override
    public void onClick(View view) {
        // The position is read at click time and indexes the same list the adapter binds from, so
        // the name, icon and link all come from one entry.
        Uri uri = Uri.parse(items.get(getPosition()).getLink());
        Intent tempLink = new Intent(Intent.ACTION_VIEW, uri);
        try {
            ctx.startActivity(tempLink);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(ctx, " unable to find market app",
                    Toast.LENGTH_LONG).show();
        }
    }



}
