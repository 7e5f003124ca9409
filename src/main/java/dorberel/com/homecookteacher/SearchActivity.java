/*
 * Runs a keyword recipe search and shows the results in a two-column grid that grows as the user
 * scrolls. Submitting a query in the toolbar search view clears the list, resets the page and
 * calls getData. The scroll listener calls callLoadMore near the end of the list, but only while
 * the parser singleton holds a non-empty next cursor. getData sends the query, parses the returned
 * HTML fragment with Jsoup into items appended to cookList, and refreshes the adapter that was
 * given that same list. The isLoading flag stops a further page request from starting while one is
 * in flight.
 */
package dorberel.com.homecookteacher;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import dorberel.com.homecookteacher.adapter.MainListAdapter;
import dorberel.com.homecookteacher.base.BaseActivity;
import dorberel.com.homecookteacher.fragment.LottieDialogFragment;
import dorberel.com.homecookteacher.parser.SearchListParser;
import dorberel.com.homecookteacher.retrofit.GetMainDataList;
import dorberel.com.homecookteacher.retrofit.GetSearchData;
import dorberel.com.homecookteacher.retrofit.SearchList;

public class SearchActivity extends BaseActivity {

    private SearchView mSearchView = null;
    private RecyclerView rv;
    private TextView txt_empty;
    private MainListAdapter adapter;
    private List<GetMainDataList.itemData> cookList;
    /**
     * Non-cancelable loading dialog, shown only by loadMore; every response path checks isAdded
     * before dismissing it.
     */
    private DialogFragment dialogFragment;
    /**
     * Query kept from the last submit so that later pages repeat the same search; getData reads it
     * for every request.
     */
    private String searchTxt;
    /**
     * Page number sent with each request. A new query resets it to 1, and each further page
     * increments it before the request. A network failure sets it back.
     */
    private int mPage = 1;
    /**
     * True from callLoadMore until a response or failure arrives; the scroll listener starts no
     * new page while it is set.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initAds();
        initToolbar();

        dialogFragment = new LottieDialogFragment().newInstance("food_carousel.json");
        dialogFragment.setCancelable(false);

        cookList = new ArrayList<>();

        rv = findViewById(R.id.list);
        txt_empty = findViewById(R.id.txt_empty);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        rv.setLayoutManager(layoutManager);

        // The adapter is given cookList, and both the submit handler and getData change that same
        // list in place and then notify the adapter.
        adapter = new MainListAdapter(this, cookList, true);
        rv.setAdapter(adapter);

        initScrollListener();

        adapter.setItemClick(new MainListAdapter.ItemClick() {
            @Override
            public void onClick(View view, int position) {
                // Position indexes cookList directly, so the grid order must match the list order;
                // the four extras are the keys WebActivity reads in its onCreate.
                GetMainDataList.itemData itemData = cookList.get(position);

                Intent intent = new Intent(SearchActivity.this, WebActivity.class);

                intent.putExtra("url", itemData.url);
                intent.putExtra("title", itemData.title);
                intent.putExtra("time", itemData.time);
                intent.putExtra("img", itemData.img);

                startActivity(intent);
            }
        });
    }

    private void initScrollListener() {

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // GridLayoutManager extends LinearLayoutManager, so this cast holds for the grid
                // set in onCreate.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                if (!isLoading) {
                    // Fires once the last fully visible item is the fifth from the end or later.
                    // With 20 items that is position 15, or a fling past it.
                    if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() >= cookList.size() - 5) {
                        // A null or empty next cursor from the last parsed response means there is
                        // no further page, so reaching the end of the list then does nothing.
                        if (!TextUtils.isEmpty(SearchListParser.getInstance()._nextFromNo)) {
                            callLoadMore();
                        }
                    }
                }
            }
        });
    }

    private void callLoadMore() {
        mPage ++;
        loadMore(mPage);
        // Set after the request is enqueued; Retrofit delivers callbacks on the main thread, which
        // also runs onScrolled, so no callback can clear the flag before this line.
        isLoading = true;
    }

    /**
     * Shows the loading dialog if it is not already added, then requests the page held in mPage,
     * which callLoadMore has just advanced.
     */
    private void loadMore(int page) {
        // 다이얼로그가 추가되지 않았을 경우에만
        if (!dialogFragment.isAdded()) {
            dialogFragment.show(getSupportFragmentManager(), "tag");
        }

        getData(mPage);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.search, menu);

        MenuItem searchItem = menu.findItem(R.id.menu_search);

        // The search view is wired to this activity's searchable configuration through
        // SearchManager.
        mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        mSearchView.setSearchableInfo(searchManager
                .getSearchableInfo(this.getComponentName()));

        // Expanding at once opens the search field on arrival; collapsing it finishes the
        // activity, so closing search returns to the previous screen.
        searchItem.expandActionView();

        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return false;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                finish();
                return false;
            }
        });

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // A new query starts from an empty list and page 1, so its results are not
                // appended to those of the previous query.
                cookList.clear();
                adapter.notifyDataSetChanged();
                mPage = 1;

                searchTxt = query;
                mSearchView.clearFocus();

                getData(mPage);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        return true;
    }

    /**
     * Builds a client with 30-second connect and read timeouts and a Retrofit service on the base
     * data's search URL, then sends searchTxt, the post id and the page asynchronously.
     */
    public void getData(int page) {
        txt_empty.setVisibility(View.GONE);

        OkHttpClient okHttpClient = new OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS).connectTimeout(30, TimeUnit.SECONDS).build();

        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(getBaseData().searchUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        GetSearchData service = retrofit.create(GetSearchData.class);
        Call<SearchList> call = service.getSearchData(searchTxt, getBaseData().postId, page);

        call.enqueue(new Callback<SearchList>() {

            @Override
            public void onResponse(Call<SearchList> call, final Response<SearchList> response) {
                try {
                    // A null body throws here and lands in the catch below, which still clears
                    // isLoading and dismisses the dialog. A zero count shows the empty text but
                    // leaves any already loaded items in place.
                    if (response.body().listCount > 0) {
                        SearchListParser.getInstance()
                                .setMain(response.body().html
                                        , response.body().listCount
                                        , response.body().fromNo
                                        , response.body().nextFromNo
                                        , response.body().prevFromNo);

                        Document doc = Jsoup.parse(SearchListParser.getInstance()._html);
                        // Every li inside a ul of the returned fragment becomes one item. Jsoup
                        // returns empty text or attribute values when a selector matches nothing,
                        // so an item can end up with blank fields rather than failing.
                        Elements contents = doc.select("ul").select("li");

                        for (int i = 0; i < contents.size(); i++) {
                            GetMainDataList.itemData item = new GetMainDataList.itemData();
                            item.time = contents.get(i).select("time.date_post").text();
                            // A fixed series name is stripped from each title.
                            item.title = contents.get(i).select("strong").text().replace("집밥백선생", "");
                            item.url = contents.get(i).select("div.text_area a").attr("href");
                            item.img = contents.get(i).select("img").attr("src");

                            cookList.add(item);
                        }
                    } else {
                        txt_empty.setVisibility(View.VISIBLE);
                    }

                    adapter.notifyDataSetChanged();

                    isLoading = false;

                    if (dialogFragment.isAdded()) {
                        // The dialog stays up 500 ms after the grid refresh before it is
                        // dismissed.
                        new Handler().postDelayed(new Runnable()
                        {
                            public void run()
                            {
                                dialogFragment.dismiss();
                            }
                        }, 500);
                    }

                } catch (Exception e) {
                    Log.d("onResponse", "There is an error");
                    e.printStackTrace();

                    isLoading = false;

                    if (dialogFragment.isAdded()) {
                        new Handler().postDelayed(new Runnable()
                        {
                            public void run()
                            {
                                dialogFragment.dismiss();
                            }
                        }, 500);
                    }
                }
            }

            @Override
            public void onFailure(Call<SearchList> call, Throwable t) {
                Log.e("Error", String.valueOf(t.getMessage()));
                isLoading = false;
                // Steps the page back so the next scroll retries it: a failed page 3 sets mPage to
                // 2, and callLoadMore raises it to 3 again. A failed first page leaves 0 until the
                // next submit resets it to 1.
                mPage = page - 1;

                if (dialogFragment.isAdded()) {
                    new Handler().postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            dialogFragment.dismiss();
                            // The error popup is reached only when the dialog was showing, and
                            // only loadMore shows it, so a failed first page from a submit shows
                            // no popup.
                            networkErrorPopUp();
                        }
                    }, 500);
                }
            }
        });
    }
}
