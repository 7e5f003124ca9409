/*
 * Shows saved bookmarks through RowViewHolder, opens WebActivity for a tapped row and deletes a
 * row when its delete button is pressed. A delete touches three places in order: the database row
 * by id through DBHelper, then the shared list, then the RecyclerView through notifyItemRemoved.
 * Callers that change the list themselves call updateData to redraw.
 */
package dorberel.com.homecookteacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import dorberel.com.homecookteacher.R;
import dorberel.com.homecookteacher.WebActivity;
import dorberel.com.homecookteacher.db.DBHelper;
import dorberel.com.homecookteacher.retrofit.GetBookmarkData;

/**
 * Rows for the saved bookmarks. A tap opens the post; delete removes it from the database and
 * from the list it was given.
 */
public class BookMarkListAdapter extends RecyclerView.Adapter<RowViewHolder> {

    private final Context mContext;
    /**
     * Owned by the caller, so removals made here change the caller's list too, and its size can be
     * checked after a delete.
     */
    private final List<GetBookmarkData> mItems;

    public BookMarkListAdapter(Context context, List<GetBookmarkData> items) {
        mContext = context;
        mItems = items;
    }

    public void updateData() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_bookmark, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowViewHolder holder, int position) {
        GetBookmarkData item = mItems.get(position);
        holder.bind(item.title, item.time, item.img);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes all four fields of the bookmark as string extras under url, title, time
                // and img.
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("url", item.url);
                intent.putExtra("title", item.title);
                intent.putExtra("time", item.time);
                intent.putExtra("img", item.img);
                mContext.startActivity(intent);
            }
        });
        holder.itemView.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is taken at tap time because after earlier deletions the bound
                // position no longer matches this row. notifyItemRemoved then animates just this
                // row out and shifts the rest, so the rows below keep correct positions.
                int current = holder.getAdapterPosition();
                new DBHelper(mContext).deleteCookId(mItems.get(current).id);
                mItems.remove(current);
                notifyItemRemoved(current);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
