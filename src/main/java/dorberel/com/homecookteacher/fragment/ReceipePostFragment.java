/*
 * Shows a paged list of blog search results in a RecyclerView and opens a tapped row in
 * WebActivity. onCreateView resets the list to page one, shows a loading dialog and calls
 * getPostData. getPostData posts a form request, strips a guard prefix from the raw text body,
 * parses its result object with Gson and appends the rows. A scroll listener asks for the next
 * page when the user nears the end; isLoading allows one request at a time, and mTotalPage from
 * the last response limits the page count. Both callbacks clear isLoading and close the dialog
 * shortly afterwards.
 */
package dorberel.com.homecookteacher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import dorberel.com.homecookteacher.R;
import dorberel.com.homecookteacher.WebActivity;
import dorberel.com.homecookteacher.adapter.BlogPostListAdapter;
import dorberel.com.homecookteacher.base.BaseFragment;
import dorberel.com.homecookteacher.parser.MoreListParser;
import dorberel.com.homecookteacher.retrofit.GetBaseList;
import dorberel.com.homecookteacher.retrofit.GetDiffPostData;
import dorberel.com.homecookteacher.retrofit.GetDiffPostObj;
import dorberel.com.homecookteacher.retrofit.GetMoreList;

public class ReceipePostFragment extends BaseFragment {

	/** Address of the blog search service that serves SectionSearch.nhn. */
	public static String BLOG_SEARCH_URL = "https://m.blog.naver.com/rego/";

	private static ReceipePostFragment _instance = null;
	/**
	 * Rows of every page loaded so far, in arrival order; the adapter and the click handler both
	 * read it by position.
	 */
	private List<GetDiffPostObj.bloglist> cookList = new ArrayList<>();
	private RecyclerView mRecyclerView;
	private LinearLayoutManager mLinearLayoutManager;
	public GetBaseList.itemData mRecipe;
	/**
	 * Page last requested; callLoadMore raises it before the request goes out.
	 */
	private int mPage = 1;
	/** totalPage of the last blog search response; paging stops there. */
	private int mTotalPage;
	private BlogPostListAdapter adapter;
	private List<GetMoreList> moreLists = new ArrayList<>();
	/**
	 * True from callLoadMore until that request's callback runs, so scrolling cannot start a
	 * second page request in the meantime.
	 */
	private boolean isLoading = false;
	/**
	 * A single loading dialog, reused: it is shown on create and for each further page, and
	 * dismissed 500 ms after each callback.
	 */
	private DialogFragment dialogFragment;

	/**
	 * The instance is built on the first call only, so a later call with a different recipe still
	 * returns the fragment holding the first recipe and the first moreLists snapshot.
	 */
	public static ReceipePostFragment getInstance(GetBaseList.itemData recipe) {
		if(_instance == null) {
			_instance = new ReceipePostFragment();
			_instance.setArguments(recipe);
			_instance.moreLists = MoreListParser.getInstance().getMoreData();
		}
		return _instance;
	}

	public void setArguments(GetBaseList.itemData item) {
		this.mRecipe = item;
	}

	@Override
	public String getTitle() {
		// Relies on mRecipe, which getInstance sets through setArguments before it returns the
		// instance.
		return mRecipe.title;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.content_diffpost_main, container, false);
		// Shown before the first request and not cancelable, so the user waits until a callback
		// dismisses it.
		dialogFragment = new LottieDialogFragment().newInstance("food_carousel.json");
		dialogFragment.setCancelable(false);
		dialogFragment.show(getActivity().getSupportFragmentManager(), "tag");
		// A new view starts again from the first page, so rows kept from an earlier view go.
		cookList.clear();
		mPage = 1;
		mRecyclerView = view.findViewById(R.id.rv);
		mLinearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
		mRecyclerView.setLayoutManager(mLinearLayoutManager);
		adapter = new BlogPostListAdapter(getActivity(), cookList);
		mRecyclerView.setAdapter(adapter);
		initScrollListener();

		adapter.setItemClick(new BlogPostListAdapter.ItemClick() {
			@Override
			public void onClick(View view, int position) {
				// The position indexes cookList, the list handed to the adapter; the row is a
				// Serializable bloglist, so it can travel as an intent extra.
				GetDiffPostObj.bloglist blogObj = cookList.get(position);
				Intent intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra("blogObj", blogObj);
				startActivity(intent);
			}
		});

		getPostData(mPage);
		return view;
	}

	private void initScrollListener() {
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				if (!isLoading) {
					// Fires once the last fully visible row is five from the end or later, e.g.
					// position 15 on with 20 rows; isLoading blocks another request until a
					// callback clears it.
					if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() >= cookList.size() - 5) {
						// No further page is requested once the search's last page is shown.
						if (mPage < mTotalPage) {
							callLoadMore();
						}
					}
				}
			}
		});
	}

	private void callLoadMore() {
		// The page is raised before the request, so a failed page is not asked for again; the next
		// trigger moves on to the page after it.
		mPage = mPage + 1;
		loadMore(mPage);
		// Setting the flag after enqueueing is still in time, because Retrofit on Android delivers
		// the callback later on the main thread.
		isLoading = true;
	}

	private void loadMore(int page) {
		// Showing a dialog that is already added would throw, so it is shown only when it is not
		// already on screen.
		if(! dialogFragment.isAdded()) {
			dialogFragment.show(getActivity().getSupportFragmentManager(), "tag");
		}
		getPostData(page);
	}

	public void getPostData(int page) {
		// A new client and Retrofit instance are built on every call, each with 30-second connect
		// and read timeouts.
		OkHttpClient client = new OkHttpClient.Builder()
				.readTimeout(30, TimeUnit.SECONDS)
				.connectTimeout(30, TimeUnit.SECONDS)
				.build();

		Retrofit retrofit = new Retrofit.Builder()
				.client(client)
				.baseUrl(BLOG_SEARCH_URL)
				.addConverterFactory(ScalarsConverterFactory.create())
				.build();

		GetDiffPostData service = retrofit.create(GetDiffPostData.class);
		// The page number is sent with a fixed order type, query text and search type; mRecipe
		// does not affect the query.
		Call<String> call = service.getDiffPostData(page, "sim", "집밥백선생", "POST");
		call.enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				try {
					String result = response.body();
					// The body starts with a non-JSON guard prefix that must be removed before it
					// can be parsed. An error status (no body) or an unexpected body throws and
					// lands in the catch, which only logs it.
					result = result.replace(")]}',\n", "");
					JsonElement element = JsonParser.parseString(result);
					JsonObject mObj = element.getAsJsonObject();
					// Only the result member is mapped onto GetDiffPostObj.
					JsonObject dataObj = mObj.getAsJsonObject("result");

					Gson gson = new Gson();
					GetDiffPostObj obj = gson.fromJson(dataObj.toString(), GetDiffPostObj.class);
					// Example: page 1 reporting totalPage 3 lets the scroll listener ask for pages
					// 2 and 3 and then stop.
					mTotalPage = obj.totalPage;
					// Appends rather than replaces, so rows from earlier pages stay above the new
					// ones.
					cookList.addAll(obj.list);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					Log.d("onResponse", "There is an error");
					e.printStackTrace();
				}
				// Cleared on success and on a parse error alike, so a later scroll can page again.
				isLoading = false;
				if (dialogFragment.isAdded()) {
					// The dismissal runs half a second later on the thread that created the
					// Handler, which here is the callback's main thread.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							dialogFragment.dismiss();
						}
					}, 500);
				}
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				Log.e("Error", String.valueOf(t.getMessage()));
				// Same cleanup as onResponse: paging is unblocked and the dialog closes after 500
				// ms.
				isLoading = false;
				if (dialogFragment.isAdded()) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							dialogFragment.dismiss();
						}
					}, 500);
				}

			}
		});

	}

}
