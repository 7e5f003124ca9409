/*
 * Loads a recipe category page by page from a remote endpoint, shows the entries in a two-column
 * grid and opens WebActivity when one is tapped. Each request is built with Retrofit, using the
 * base URL and postId from getBaseData. The reply carries an HTML fragment that MainListParser
 * stores along with paging fields. Jsoup turns each li element of that HTML into an entry appended
 * to cookList. Scrolling near the end calls callLoadMore, which raises mPage and fetches the next
 * page while isLoading blocks repeats; failures roll mPage back. A Lottie dialog covers loading
 * and is dismissed half a second after each reply.
 */
package dorberel.com.homecookteacher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

import dorberel.com.homecookteacher.R;
import dorberel.com.homecookteacher.WebActivity;
import dorberel.com.homecookteacher.adapter.MainListAdapter;
import dorberel.com.homecookteacher.base.BaseFragment;
import dorberel.com.homecookteacher.parser.MainListParser;
import dorberel.com.homecookteacher.retrofit.GetBaseList;
import dorberel.com.homecookteacher.retrofit.GetMainData;
import dorberel.com.homecookteacher.retrofit.GetMainDataList;
import dorberel.com.homecookteacher.retrofit.GetMainList;

public class ReceipeFragment  extends BaseFragment {
    /**
     * The category this fragment shows; getTitle reads its title, so it must be set before the
     * title is requested.
     */
    public GetBaseList.itemData mRecipe;
    private RecyclerView.LayoutManager mLayoutManager;
    private MainListAdapter adapter;
    private RecyclerView rv;
    private DialogFragment dialogFragment;
    private GridLayoutManager mGridLayoutManager;

    private List<GetMainDataList.itemData> cookList = new ArrayList<>();
    private static ReceipeFragment _instance;
    private int mPage = 1;
    private LinearLayoutManager mLinearLayoutManager;
    private boolean isLoading = false;

    /**
     * Only the first call's object is kept; arguments passed to later calls are ignored.
     */
    public static ReceipeFragment getInstance(GetBaseList.itemData object) {
        if (_instance == null) {
            _instance = new ReceipeFragment();
            _instance.setArguments(object);
        }

        return _instance;
    }

    /**
     * An overload taking the category object, not Fragment's Bundle-based setArguments.
     */
    public void setArguments(GetBaseList.itemData object) {
        mRecipe = object;
    }

    @Override
    public String getTitle() {
        return mRecipe.title;
    }



    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.content_main, container, false);
        // Shown at once and made non-cancelable, so the user waits until the first page arrives or
        // fails.
        dialogFragment = new LottieDialogFragment().newInstance("food_carousel.json");
        dialogFragment.setCancelable(false);
        dialogFragment.show(getActivity().getSupportFragmentManager(), "tag");

        // The list is replaced before the adapter and click handler capture it, so both share the
        // list that responses fill. A new view starts again from the first page.
        cookList = new ArrayList<GetMainDataList.itemData>();
        mPage = 1;

        //Start set adapter
        rv = rootView.findViewById(R.id.rv);

        // Two columns per row.
        mGridLayoutManager = new GridLayoutManager(getContext(), 2);
        rv.setLayoutManager(mGridLayoutManager);

        adapter = new MainListAdapter(getContext(), cookList, true);
        rv.setAdapter(adapter);
        //End set adapter

        initScrollListener();

        adapter.setItemClick(new MainListAdapter.ItemClick() {
            @Override
            public void onClick(View view, int position) {
                // position indexes the shared cookList, the same list the adapter displays.
                GetMainDataList.itemData object = cookList.get(position);
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("url", object.url);
                intent.putExtra("title", object.title);
                intent.putExtra("time", object.time);
                intent.putExtra("img", object.img);
                startActivity(intent);
            }
        });

        // Fetches page 1; later pages come only from scrolling.
        getData(mPage);
        return rootView;
    }

    private void initScrollListener() {
        rv.addOnScrollListener(new RecyclerView.OnScrollListener () {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Load the next page when the list nears its end and more items are available
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Fires once the last fully visible position is five from the end or later; with
                // 20 items that is position 15 on. isLoading blocks a second request while one
                // is pending.
                if (!isLoading && layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() >= cookList.size() - 5) {
                    // Requests more only when the parser holds a non-empty next-from value from
                    // the last reply.
                    if(!TextUtils.isEmpty(MainListParser.getInstance()._nextFromNo)){
                        callLoadMore();
                    }
                }
            }
        });
    }

    private void callLoadMore() {
        // mPage is raised before the request so that loadMore asks for the next page; the failure
        // paths set it back.
        ++mPage;
        loadMore(mPage);
        // The request is only enqueued above, and Retrofit delivers callbacks on the Android main
        // thread, so this flag is set before any reply can clear it.
        isLoading = true;
    }

    private void loadMore(int page){
        // Shows the dialog only if it is not already attached, so the same DialogFragment is not
        // added twice.
        if(!dialogFragment.isAdded()){
            dialogFragment.show(getActivity().getSupportFragmentManager(), "tag");
        }

        getData(page);
    }

    public void getData(int page){
        // A new OkHttp client and Retrofit instance are built on every call, each with 30-second
        // read and connect timeouts.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(getBaseData().url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        GetMainData service = retrofit.create(GetMainData.class);

        // Passes the category postId, the fixed values "0" and "true", and the page number.
        Call<GetMainList> call = service.getChannelData(
                getBaseData().postId, "0", "true", page
        );

        call.enqueue(new Callback<GetMainList>() {
            @Override
            public void onResponse(Call<GetMainList> call, Response<GetMainList> response) {
                try {
                    // A non-2xx reply has a null body. The resulting exception goes to the catch
                    // below, which hides the dialog and shows the error popup.
                    MainListParser.getInstance().setMain(response.body().html, response.body().totalCount, response.body().fromNo, response.body().nextFromNo);

                    // Parses the HTML just stored in the parser, so the parser's copy is what gets
                    // read.
                    Document doc = Jsoup.parse(MainListParser.getInstance()._html);
                    // Every li under any ul becomes one entry; entries are appended, so page 2
                    // lands after page 1 in the grid.
                    Elements item = doc.select("ul").select("li");

                    for(int i=0;i<item.size();i++){
                        GetMainDataList.itemData cook = new GetMainDataList.itemData();
                        cook.time = item.get(i).select("time.date_post").text();
                        // A fixed series name is stripped from every title.
                        cook.title = item.get(i).select("strong").text().replace("집밥백선생", "");
                        // The href of the link inside div.text_area, which WebActivity later
                        // opens.
                        cook.url = item.get(i).select("div.text_area a").attr("href");
                        cook.img = item.get(i).select("img").attr("src");
                        cookList.add(cook);
                    }

                    adapter.notifyDataSetChanged();

                    // Cleared only after the new entries are in the list, so the next scroll
                    // measures against the longer list.
                    isLoading = false;

                    if(dialogFragment.isAdded()){
                        // The dismissal is posted 500 ms later on a Handler bound to the main
                        // thread, where this callback runs.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialogFragment.dismiss();
                            }
                        }, 500);
                    }

                }catch (Exception e) {
                    Log.d("onResponse", "There is an error");
                    e.printStackTrace();

                    // Cleared so that scrolling can trigger the request again.
                    isLoading = false;
                    // The page was not loaded, so the next load-more asks for it again.
                    mPage = page - 1;

                    if(dialogFragment.isAdded()){
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialogFragment.dismiss();
                                networkErrorPopUp();
                            }
                        }, 500);
                    }
                }
            }

            @Override
            public void onFailure(Call<GetMainList> call, Throwable t) {
                isLoading = false;
                // Same rollback as the catch block, so the failed page is requested again on the
                // next load-more.
                mPage = page - 1;

                // If the dialog is not attached, this failure shows no popup at all.
                if(dialogFragment.isAdded()){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialogFragment.dismiss();
                            networkErrorPopUp();
                        }
                    }, 500);
                }
            }
        });
    }
}
