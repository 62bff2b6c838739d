/*
 * Adapts the more-apps list to the grid. Each cell's holder is inflated from the off_my_grid
 * layout and filled by position with the item's name and icon. The constructor's list is shared
 * with every holder, which uses it to open the tapped item's link.
 */
package belsatra.photofocuseffects;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MoreAppViewAdapter extends RecyclerView.Adapter<MoreAppViewHolders> {

    private List<MoreAppItemObject> itemList;
    private Context context;

    public MoreAppViewAdapter(Context context, List<MoreAppItemObject> itemList) {
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public MoreAppViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with a null root, so the cell view is not attached here; RecyclerView attaches
        // it itself.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.off_my_grid, null);
        return new MoreAppViewHolders(layoutView, itemList);
    }
    @Override
    public int getItemCount() {
        return this.itemList.size();
    }
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting());
    }
    @Override
    public void onBindViewHolder(MoreAppViewHolders holder, int position) {
        holder.appName.setText(itemList.get(position).getName());
        // Uses whatever Helper_Master.txtface holds when the cell is bound, which is null unless
        // other code sets it.
        holder.appName.setTypeface(Helper_Master.txtface);
        holder.appIcon.setImageResource(itemList.get(position).getPhoto());

    }

}
