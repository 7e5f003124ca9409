/*
 * Holds the thumbnail, title and date views of one row, is shared by the list adapters, and fills
 * those views in bind.
 */
package dorberel.com.homecookteacher.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import dorberel.com.homecookteacher.R;

/**
 * The views every list row has: thumbnail, title and date.
 */
class RowViewHolder extends RecyclerView.ViewHolder {
    private final ImageView img;
    private final TextView title;
    private final TextView date;

    /**
     * Each inflated layout must carry views with the ids img, title and date, and they are looked
     * up once per holder.
     */
    RowViewHolder(View view) {
        super(view);
        img = view.findViewById(R.id.img);
        title = view.findViewById(R.id.title);
        date = view.findViewById(R.id.date);
    }

    void bind(String titleText, String dateText, String imgUrl) {
        title.setText(titleText);
        date.setText(dateText);
        // Glide loads the image from the URL and sets it into the view once it arrives.
        Glide.with(itemView.getContext()).load(imgUrl).into(img);
    }
}
