package dorberel.com.homecookteacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import dorberel.com.homecookteacher.R;
import dorberel.com.homecookteacher.retrofit.GetMainDataList;

/**
 * Grid cells for the recipe lists: thumbnail, title and date.
 */
public class MainListAdapter extends RecyclerView.Adapter<MainListAdapter.ViewHolder> {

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
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_main_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GetMainDataList.itemData item = mItems.get(position);
        holder.title.setText(item.title);
        holder.date.setText(item.time);
        Glide.with(mContext).load(item.img).into(holder.img);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClick != null) {
                    mItemClick.onClick(view, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView img;
        final TextView title;
        final TextView date;

        ViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.img);
            title = view.findViewById(R.id.title);
            date = view.findViewById(R.id.date);
        }
    }
}
