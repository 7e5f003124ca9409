/*
 * Binds recipe items into grid cells through RowViewHolder and forwards a tap, with the row's
 * position, to the listener set by setItemClick. Data only flows in: the adapter reads the
 * caller's list and never changes it.
 */
package dorberel.com.homecookteacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import dorberel.com.homecookteacher.R;
import dorberel.com.homecookteacher.retrofit.GetMainDataList;

/**
 * Grid cells for the recipe lists: thumbnail, title and date.
 */
public class MainListAdapter extends RecyclerView.Adapter<RowViewHolder> {

    /**
     * Gets the tapped cell and its adapter position at tap time, and the caller looks the item up
     * in its own list by that position.
     */
    public interface ItemClick {
        void onClick(View view, int position);
    }

    private final Context mContext;
    private final List<GetMainDataList.itemData> mItems;
    private ItemClick mItemClick;

    /**
     * isGrid: both lists are grids and pass true.
     */
    public MainListAdapter(Context context, List<GetMainDataList.itemData> items, boolean isGrid) {
        mContext = context;
        mItems = items;
    }

    public void setItemClick(ItemClick itemClick) {
        mItemClick = itemClick;
    }

    @NonNull
    @Override
    public RowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_main_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowViewHolder holder, int position) {
        GetMainDataList.itemData item = mItems.get(position);
        holder.bind(item.title, item.time, item.img);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps made before setItemClick is called, or after it is given null, do nothing.
                if (mItemClick != null) {
                    // Reads the holder's current position, so a list whose rows have shifted still
                    // reports the right row.
                    mItemClick.onClick(view, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
