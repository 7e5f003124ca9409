/*
 * Shows one recipe page in a WebView and lets the user bookmark it in a local database. onCreate
 * takes the page either from a serialized blog object or from the four string extras sent by the
 * search list. From that source it derives the URL, title, date and image, then loads the page.
 * While a page loads, a looping Lottie animation replaces the WebView; when loading ends, injected
 * script hides page chrome and disables links before the WebView is shown again. The bookmark menu
 * item keeps its state in its title text, which onPrepareOptionsMenu sets and
 * onOptionsItemSelected reads.
 */
package dorberel.com.homecookteacher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;

import java.text.SimpleDateFormat;
import java.util.Date;

import dorberel.com.homecookteacher.base.BaseActivity;
import dorberel.com.homecookteacher.base.FullscreenableChromeClient;
import dorberel.com.homecookteacher.db.DBHelper;
import dorberel.com.homecookteacher.fragment.BookMarkFragment;
import dorberel.com.homecookteacher.retrofit.GetDiffPostObj;

public class WebActivity extends BaseActivity {

    private WebView mWebView;
    private LottieAnimationView animationView;
    private DBHelper mydb;

    private String title = "";
    private String url = "";
    private String img = "";
    private String time = "";

    private GetDiffPostObj.bloglist blogItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web);

        initToolbar();

        mWebView = findViewById(R.id.activity_main_webview);

        // 웹뷰에서 자바스크립트 실행가능
        WebSettings webSettings = mWebView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        // Serves a cached copy whenever one exists, even if stale, and goes to the network only
        // otherwise.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        animationView =  findViewById(R.id.animation_view);
        animationView.setAnimation("food_carousel.json");
        animationView.loop(true);
        animationView.playAnimation();

        Intent intent = getIntent();

        if (intent != null) {
            blogItem = (GetDiffPostObj.bloglist) intent.getSerializableExtra("blogObj");

            url = intent.getStringExtra("url");
            title = intent.getStringExtra("title");
            time = intent.getStringExtra("time");
            img = intent.getStringExtra("img");

            // A blog object wins over the string extras: its host and log number are joined with a
            // slash after the https scheme. Otherwise a URL without "http", such as a relative
            // path from the search list, gets a fixed host prefixed.
            if (blogItem != null) {
                url = "https://" + blogItem.url + "/" + blogItem.logNo;
            } else {
                if (!url.contains("http")) {
                    url = "https://m.post.naver.com" + url;
                }
            }

            title = blogItem != null ? Html.fromHtml(blogItem.title).toString() : title;

            // Apostrophes are removed before the title is shown and used as a bookmark key, so the
            // same stripped title is stored, looked up and deleted.
            if (title.contains("'")) {
                title = title.replaceAll("'", "");
            }

            // Blog dates arrive as epoch milliseconds and are formatted by longToDate; string
            // extras keep the date text as given.
            time = blogItem != null ? longToDate(blogItem.addDate) : time;
            img = blogItem != null ? blogItem.thumbnailUrl : img;
        }

        getSupportActionBar().setTitle(title);

        mydb = new DBHelper(this);

        mWebView.setWebChromeClient(new FullscreenableChromeClient(this));

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            // Hides the WebView behind the animation, so the page stays hidden until
            // onPageFinished has run its script.
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (mWebView != null) {
                    mWebView.setVisibility(View.GONE);
                    animationView.setVisibility(View.VISIBLE);
                }

                super.onPageStarted(view, url, favicon);
            }

            public void onPageFinished(WebView view, String url) {
                if (mWebView != null) {
                    // Each step takes the first match with [0]; if a class or id is missing, that
                    // step throws inside the function and the remaining steps, including the link
                    // loop, are skipped. The loop points every anchor at a no-op and cancels its
                    // click, so taps on links do not navigate.
                    mWebView.loadUrl("javascript:(function() {" +
                            " document.getElementsByClassName('sect_comment_wrap')[0].style.display='none';" +
                            " document.getElementsByClassName('editor_section')[0].style.display='none';" +
                            " document.getElementsByClassName('btn_area_btm')[0].style.display='none';" +
                            " document.getElementsByClassName('sect_title')[0].style.margin='0';" +
                            " document.getElementById('header').style.display='none';" +
                            " document.getElementById('cont').style.paddingTop = '5px';" +
                            " document.getElementsByClassName('last')[0].style.paddingBottom='0';"  +
                            "var anchors = document.getElementsByTagName('a');" +
                            "for(var i =0; i < anchors.length; i++){" +
                                "var myLink = anchors[i].getAttribute('href');" +
                                "anchors[i].setAttribute('href','javascript:void(0);');" +
                                "anchors[i].setAttribute('onclick', 'return false;');" +
                            "}"  +
                        "})()");

                    animationView.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                }

                super.onPageFinished(view, url);
            }
        });

        mWebView.loadUrl(url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_webview, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // 찜목록에 담겨 있으면, 찜목록 해제 버튼 표시 / 없으면, 찜목록 추가 버튼 표시
        if (mydb.getCookId(title, url) > -1) {
            // Reached when getCookId returns a value above -1, which counts as already bookmarked
            // for this title and URL.
            menu.getItem(0).setIcon(R.drawable.ic_android_favorite);
            menu.getItem(0).setTitle("bookmark_added");
        } else {
            menu.getItem(0).setIcon(R.drawable.ic_android_favorite_outline);
            menu.getItem(0).setTitle("bookmark");
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item's title is the bookmark state: it must equal the strings set in
        // onPrepareOptionsMenu, and each branch swaps it so the next tap does the opposite. The
        // bookmark list refresh below runs for every menu selection, including ones matching
        // neither title.
        if ("bookmark".equals(item.getTitle())) {
            mydb.insertCook(title, time, url, img);
            Toast.makeText(this, "즐겨찾기에 추가되었습니다.", Toast.LENGTH_SHORT).show();

            item.setIcon(R.drawable.ic_android_favorite);
            item.setTitle("bookmark_added");
        } else if ("bookmark_added".equals(item.getTitle())) {
            mydb.deleteCook(title, url);
            Toast.makeText(this, "즐겨찾기가 삭제되었습니다.", Toast.LENGTH_SHORT).show();

            item.setIcon(R.drawable.ic_android_favorite_outline);
            item.setTitle("bookmark");
        }

        // 즐겨찾기 List Update
        BookMarkFragment.getInstance("즐겨찾기").update(getApplicationContext());

        return super.onOptionsItemSelected(item);
    }

    private final long FINISH_INTERVAL_TIME = 2000;
    private long backPressedTime = 0;

    // 백버튼을 이용해 뒤로가기 수행한다.
    public void onBackPressed() {
        long tempTime = System.currentTimeMillis();
        long intervalTime = tempTime - backPressedTime;

        // A second press within 2000 ms leaves: a press at 10000 then one at 11500 gives 1500 and
        // goes back, while one at 12500 gives 2500 and only restarts the window. The first press
        // measures from 0, so its interval is huge and it only records the time; a negative
        // interval also restarts.
        if (0 <= intervalTime && FINISH_INTERVAL_TIME >= intervalTime) {
            // 2000 milliseconds = 2 seconds
            super.onBackPressed();
        } else {
            backPressedTime = tempTime;
            Toast.makeText(getApplicationContext(), "뒤로 버튼을 한번더 누르면 이전페이지로 이동합니다.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads blogItem.addDate, the value the only caller passes, as epoch milliseconds; a
     * non-numeric value throws NumberFormatException. The date is formatted in the device's
     * default time zone.
     */
    public String longToDate(String addDate) {
        long timestamp = Long.parseLong(blogItem.addDate);

        // yyyy.MM.dd 형식으로 변경
        Date date = new Date(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        return sdf.format(date);
    }
}
