/*
 * Robolectric tests of the post viewer. open builds WebActivity from an Intent carrying either
 * plain post extras (url, title, time, img, made by post) or a whole blog entry under "blogObj".
 * loaded reads the last address given to the WebView. The tests check how the address and title
 * are built, the loading animation swapped with the page by the WebViewClient callbacks, and the
 * bookmark menu item, which adds or removes a database row and updates the bookmarks tab. They
 * also check that back must be pressed twice within two seconds, and that the
 * FullscreenableChromeClient lays a video over the window and restores it.
 */
package dorberel.com.homecookteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import dorberel.com.homecookteacher.base.FullscreenableChromeClient;
import dorberel.com.homecookteacher.db.DBHelper;
import dorberel.com.homecookteacher.retrofit.GetBookmarkData;
import dorberel.com.homecookteacher.retrofit.GetDiffPostObj;

public class WebActivityTest extends AppTestBase {

    /**
     * setup() takes the activity through create, start and resume before the test sees it.
     */
    private static WebActivity open(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtras(extras);
        WebActivity screen = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        idle(10);
        return screen;
    }

    private static Intent post(String url, String title) {
        return new Intent().putExtra("url", url).putExtra("title", title)
                .putExtra("time", "2024.01.01").putExtra("img", "img1");
    }

    /**
     * Robolectric's WebView shadow records the last address or script passed to loadUrl, so this
     * reads what the activity asked the WebView to load.
     */
    private static String loaded(WebActivity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.activity_main_webview)).getLastLoadedUrl();
    }

    @Test
    public void showsThePostAndTogglesItsBookmark() throws Exception {
        // The main screen is started so the bookmarks tab can be checked after each bookmark
        // toggle.
        MainActivity main = startMain();
        WebActivity screen = open(post("/post/1", " 김치찌개"));
        WebView web = screen.findViewById(R.id.activity_main_webview);
        View animation = screen.findViewById(R.id.animation_view);

        assertEquals(" 김치찌개", screen.getSupportActionBar().getTitle().toString());
        // A relative post path is loaded as a full https address on the mobile post site.
        assertEquals("https://m.post.naver.com/post/1", loaded(screen));
        // The shadow WebView does not run the client's callbacks on its own, so the test calls
        // onPageStarted and onPageFinished itself. While a page loads, the WebView is hidden and
        // the animation shown, and the two swap back when it finishes.
        shadowOf(web).getWebViewClient().onPageStarted(web, loaded(screen), null);
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, animation.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, loaded(screen));
        // When the page finishes, a javascript: URL is loaded into the page.
        assertTrue(loaded(screen).startsWith("javascript:"));
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, animation.getVisibility());

        Menu menu = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
        DBHelper db = new DBHelper(screen);
        // The menu item's title shows the state: "bookmark" while the post is not saved,
        // "bookmark_added" once it is.
        assertEquals("bookmark", menu.getItem(0).getTitle().toString());
        menu.performIdentifierAction(R.id.action_bookmark, 0);
        // getCookId gives -1 for a title and address that are not stored, so any larger value
        // means the row was saved.
        assertTrue(db.getCookId(" 김치찌개", "https://m.post.naver.com/post/1") > -1);
        assertEquals("bookmark_added", menu.getItem(0).getTitle().toString());
        assertEquals(1, page(main, 2, 1).getAdapter().getItemCount());
        // A second tap removes the row again, and the bookmarks tab drops back to 0 rows.
        menu.performIdentifierAction(R.id.action_bookmark, 0);
        assertEquals(0, db.numberOfRows());
        assertEquals("bookmark", menu.getItem(0).getTitle().toString());
        assertEquals(0, page(main, 2, 0).getAdapter().getItemCount());
    }

    @Test
    public void buildsTheAddressTitleAndDateOfABlogPost() throws Exception {
        startMain();
        // addDate is epoch milliseconds: 1704110400000 ms is 1704067200 s (2024-01-01 00:00 UTC)
        // plus 43200 s, so noon UTC on 2024-01-01. That gives "2024.01.01" in any time zone
        // between UTC-11 and UTC+11.
        GetDiffPostObj.bloglist blog = new Gson().fromJson("{\"url\":\"blog.example/cook\",\"logNo\":\"7\","
                + "\"title\":\"<b>엄마's</b> 김치찌개\",\"addDate\":\"1704110400000\",\"thumbnailUrl\":\"img7\"}",
                GetDiffPostObj.bloglist.class);
        WebActivity screen = open(new Intent().putExtra("blogObj", blog));

        assertEquals("https://blog.example/cook/7", loaded(screen));
        // The title loses the <b> tags and the apostrophe: "<b>엄마's</b> 김치찌개" becomes "엄마s 김치찌개".
        assertEquals("엄마s 김치찌개", screen.getSupportActionBar().getTitle().toString());
        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_bookmark, 0);
        // The saved bookmark keeps the cleaned title, the date formatted from addDate as
        // yyyy.MM.dd, and thumbnailUrl as its image.
        GetBookmarkData saved = new DBHelper(screen).getAllData().get(0);
        assertEquals("엄마s 김치찌개", saved.title);
        assertEquals("2024.01.01", saved.time);
        assertEquals("img7", saved.img);
    }

    @Test
    public void loadsAFullAddressAsItIs() {
        // An address that already starts with https is loaded unchanged.
        assertEquals("https://blog.example/cook/7", loaded(open(post("https://blog.example/cook/7", "t"))));
    }

    @Test
    public void backLeavesOnlyWhenPressedTwiceWithinTwoSeconds() throws Exception {
        WebActivity screen = open(post("/post/1", "t"));

        // The first press only shows a toast and starts the two-second window.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        assertEquals(1, ShadowToast.shownToastCount());
        // The app reads the wall clock, which Robolectric leaves running.
        Thread.sleep(2100);
        // More than two seconds have passed, so this press counts as a new first press and only
        // warns. The next press is within the window and finishes the screen.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void laysAFullscreenVideoOverTheScreenAndRemovesIt() {
        WebActivity screen = open(post("/post/1", "t"));
        WebChromeClient client = shadowOf((WebView) screen.findViewById(R.id.activity_main_webview)).getWebChromeClient();
        assertTrue(client instanceof FullscreenableChromeClient);
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        // The requested orientation is set before showing the video, and hiding the video must
        // bring it back.
        screen.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        int[] hidden = new int[2];
        View video = new View(screen);

        // The video view is put into a container that becomes a child of the window's decor view,
        // and the window goes fullscreen.
        client.onShowCustomView(video, () -> hidden[0]++);
        assertSame(decor, ((View) video.getParent()).getParent());
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Asking for a second custom view while one is shown makes the client call that view's
        // callback right away, once, so the new view is refused.
        client.onShowCustomView(new View(screen), () -> hidden[1]++);
        assertEquals(1, hidden[1]);

        // The orientation changes while the video is up. Hiding the video restores the portrait
        // orientation set before it was shown.
        screen.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Hiding calls the first view's callback once, takes its container out of the decor view,
        // and clears FLAG_FULLSCREEN.
        client.onHideCustomView();
        assertEquals(1, hidden[0]);
        assertEquals(-1, decor.indexOfChild((View) video.getParent()));
        assertEquals(0, screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
    }
}
