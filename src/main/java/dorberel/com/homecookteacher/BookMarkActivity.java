/*
 * Lists the bookmarked recipes stored in the local database in a vertical RecyclerView, and shows
 * an empty-state text when there are none. The list is reloaded from DBHelper and a new
 * BookMarkListAdapter is built in every onResume, so bookmarks changed on another screen appear
 * when the user comes back. The item animator checks again for an empty list after each animation.
 */
package dorberel.com.homecookteacher;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import dorberel.com.homecookteacher.adapter.BookMarkListAdapter;
import dorberel.com.homecookteacher.base.BaseActivity;
import dorberel.com.homecookteacher.db.DBHelper;
import dorberel.com.homecookteacher.retrofit.GetBookmarkData;

public class BookMarkActivity extends BaseActivity {

    private RecyclerView rv;
    private RecyclerView.LayoutManager mLayoutManager;
    private int mPage = 1;
    private BookMarkListAdapter adapter;
    private DBHelper mydb;

    /**
     * Reassigned in onResume and read by the item animator callback, which uses its size to choose
     * the empty-text visibility.
     */
    List<GetBookmarkData> cookList;

    private TextView txt_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bookmark);

        initToolbar();
        initAds();

        getSupportActionBar().setTitle(R.string.titBookmark);

        mydb = new DBHelper(BookMarkActivity.this);
        cookList = new ArrayList<>();

        txt_empty = findViewById(R.id.txt_empty);

        rv = findViewById(R.id.rv);
        rv.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(BookMarkActivity.this);
        rv.setLayoutManager(mLayoutManager);

        LinearLayoutManager layoutManager = new LinearLayoutManager(BookMarkActivity.this);
        rv.setLayoutManager(layoutManager);
        // After each item animation ends, the current size of cookList sets the empty text: a size
        // of 0 shows it, and 1 or more hides it.
        rv.setItemAnimator(new DefaultItemAnimator()
        {
            @Override
            public void onAnimationFinished(RecyclerView.ViewHolder viewHolder)
            {
                if(cookList.size() > 0)
                {
                    txt_empty.setVisibility(View.GONE);
                }
                else
                {
                    txt_empty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The list is reloaded here rather than in onCreate, so bookmarks added or removed
        // elsewhere are picked up each time the screen returns to the foreground.
        cookList = mydb.getAllData();
        if(cookList.size() > 0)
        {
            txt_empty.setVisibility(View.GONE);
        }
        else
        {
            txt_empty.setVisibility(View.VISIBLE);
        }
        // A new adapter is attached on each resume instead of reusing the old one, so its contents
        // match the list just read.
        adapter = new BookMarkListAdapter(BookMarkActivity.this, cookList);
        rv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
