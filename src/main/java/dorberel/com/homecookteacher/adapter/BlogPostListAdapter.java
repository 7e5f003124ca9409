/*
 * Binds blog search results into rows built by RowViewHolder and reports row taps through
 * ItemClick. onBindViewHolder strips HTML from the title, formats the epoch-millisecond date as
 * yyyy.MM.dd and sets the blog name, which RowViewHolder does not hold. The list belongs to the
 * caller, and the adapter only reads it.
 */
package dorberel.com.homecookteacher.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import dorberel.com.homecookteacher.R;
import dorberel.com.homecookteacher.retrofit.GetDiffPostObj;

/**
 * Rows for the blog search results: thumbnail, title, blog name and date.
 */
public class BlogPostListAdapter extends RecyclerView.Adapter<RowViewHolder> {

    /**
     * Receives the tapped row view and its current adapter position. It is registered with
     * setItemClick, and taps made before that are dropped.
     */
    public interface ItemClick {
        void onClick(View view, int position);
    }

    private final Context mContext;
    private final List<GetDiffPostObj.bloglist> mItems;
    private ItemClick mItemClick;

    public BlogPostListAdapter(Context context, List<GetDiffPostObj.bloglist> items) {
        mContext = context;
        mItems = items;
    }

    public void setItemClick(ItemClick itemClick) {
        mItemClick = itemClick;
    }

    @NonNull
    @Override
    public RowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_blog_post, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowViewHolder holder, int position) {
        // Long.parseLong throws on an addDate that is not a plain number, so each item must carry
        // one.
        GetDiffPostObj.bloglist item = mItems.get(position);
        // The title can hold HTML tags: only its text is shown. addDate is epoch milliseconds.
        holder.bind(Html.fromHtml(item.title).toString(),
                new SimpleDateFormat("yyyy.MM.dd").format(new Date(Long.parseLong(item.addDate))),
                item.thumbnailUrl);
        ((TextView) holder.itemView.findViewById(R.id.blog_name)).setText(item.blogName);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClick != null) {
                    // The position is read at tap time rather than captured at bind time, so it
                    // stays right after rows above this one move.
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
