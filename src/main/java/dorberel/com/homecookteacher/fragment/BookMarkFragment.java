/*
 * Shows saved bookmarks from DBHelper in a vertical RecyclerView, with an empty-state text when
 * there are none. getInstance keeps one fragment in a static field. cookList is the list the
 * adapter was given, so setDbData refills it in place instead of replacing it. onViewCreated must
 * run before setDbData or update, because both use the adapter and the empty text set up there.
 * The empty text is kept in step at three points: after each reload, after item animations end and
 * on adapter change notifications.
 */
package dorberel.com.homecookteacher.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import dorberel.com.homecookteacher.R;
import dorberel.com.homecookteacher.adapter.BookMarkListAdapter;
import dorberel.com.homecookteacher.base.BaseFragment;
import dorberel.com.homecookteacher.base.Updateable;
import dorberel.com.homecookteacher.db.DBHelper;
import dorberel.com.homecookteacher.retrofit.GetBookmarkData;

public class BookMarkFragment extends BaseFragment implements Updateable {
    private String mTitle;
    private DBHelper mydb ;
    private BookMarkListAdapter adapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private int mPage = 1;
    private RecyclerView rv;
    private TextView txt_empty;
    private View rootView;

    private List<GetBookmarkData> cookList = new ArrayList<>();

    private static BookMarkFragment _instance;

    /**
     * Only the first call creates the fragment and sets its title; titles passed to later calls
     * are ignored.
     */
    public static BookMarkFragment getInstance(String title) {
        if (_instance == null) {
            _instance = new BookMarkFragment();
            _instance.mTitle = title;
        }

        return _instance;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }



    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.bookmark_main, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Start set adapter
        rv = rootView.findViewById(R.id.rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(linearLayoutManager);
        txt_empty = rootView.findViewById(R.id.txt_empty);

        // The adapter is handed cookList itself, so later edits to that list show after a notify
        // call.
        adapter = new BookMarkListAdapter(getContext(), cookList);
        rv.setAdapter(adapter);
        // Loads from the database only after the adapter and empty text exist, since setDbData
        // uses both.
        setDbData(getContext());

        // Re-checks emptiness when an item animation ends, such as after a removed row has
        // animated out.
        rv.setItemAnimator(new DefaultItemAnimator(){
            @Override
            public void onAnimationFinished(RecyclerView.ViewHolder viewHolder) {
                if(cookList.size() > 0){
                    txt_empty.setVisibility(View.GONE);
                }else{
                    txt_empty.setVisibility(View.VISIBLE);
                }

            }
        });

        // Catches full data-set changes, such as the notifyDataSetChanged at the end of setDbData.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                txt_empty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
        //End set adapter
    }


    /**
     * Opens a new DBHelper on each call and closes the one before. Needs the view set up, so it is
     * only valid after onViewCreated.
     */
    public void setDbData(Context context){
        if (mydb != null) mydb.close();
        mydb = new DBHelper(context);
        // Cleared and refilled rather than reassigned, so the adapter keeps reading the same list
        // object.
        cookList.clear();
        cookList.addAll(mydb.getAllData());
        if(cookList.size() > 0){
            txt_empty.setVisibility(View.GONE);
        }else{
            txt_empty.setVisibility(View.VISIBLE);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void update(Context context) {
        setDbData(context);
        // Runs after the list has been reloaded and notified.
        adapter.updateData();
    }
}
