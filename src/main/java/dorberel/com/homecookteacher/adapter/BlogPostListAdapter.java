package dorberel.com.homecookteacher.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import dorberel.com.homecookteacher.R;
import dorberel.com.homecookteacher.retrofit.GetDiffPostObj;

/**
 * Rows for the blog search results: thumbnail, title, blog name and date.
 */
public class BlogPostListAdapter extends RecyclerView.Adapter<BlogPostListAdapter.ViewHolder> {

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
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_blog_post, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GetDiffPostObj.bloglist item = mItems.get(position);
        // The server marks up the title with HTML tags; only its text is shown.
        holder.title.setText(Html.fromHtml(item.title).toString());
        holder.blogName.setText(item.blogName);
        // addDate is epoch milliseconds as text.
        holder.date.setText(new SimpleDateFormat("yyyy.MM.dd").format(new Date(Long.parseLong(item.addDate))));
        Glide.with(mContext).load(item.thumbnailUrl).into(holder.img);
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
        final TextView blogName;
        final TextView date;

        ViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.img);
            title = view.findViewById(R.id.title);
            blogName = view.findViewById(R.id.blog_name);
            date = view.findViewById(R.id.date);
        }
    }
}
