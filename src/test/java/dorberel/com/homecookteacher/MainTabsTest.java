/*
 * Robolectric tests of the main screen's three tabs: the recipe grid (tab 0), the blog list (tab
 * 1) and the bookmarks list (tab 2). Each test starts the main screen, gets a tab's RecyclerView
 * through page, reads rows by adapter position, clicks them and checks what the click starts. The
 * loading dialog, a LottieDialogFragment under the fragment tag "tag", is shown while requests
 * run, so its absence is the sign that answers have come in. The paging tests scroll near the end
 * of the loaded rows and count what arrives, and check that no dialog appears once the last page
 * is in.
 */
package dorberel.com.homecookteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

import dorberel.com.homecookteacher.db.DBHelper;
import dorberel.com.homecookteacher.fragment.BookMarkFragment;
import dorberel.com.homecookteacher.fragment.LottieDialogFragment;
import dorberel.com.homecookteacher.fragment.ReceipePostFragment;
import dorberel.com.homecookteacher.retrofit.GetDiffPostObj;
import dorberel.com.homecookteacher.retrofit.GetMainDataList;

public class MainTabsTest extends AppTestBase {

    /**
     * Scrolls first because findViewHolderForAdapterPosition gives null for a row that is not laid
     * out, and the chained itemView would then throw; the short idle lets that layout happen.
     */
    private static String text(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        idle(10);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void recipeGridShowsThePostsAndOpensOne() throws Exception {
        MainActivity main = startMain();
        RecyclerView grid = page(main, 0, 1);
        page(main, 1, 1);

        // A first page of 20 posts fills the grid. The dialog is still up right after the rows
        // arrive, and it must be gone after idle(1000).
        assertEquals(20, grid.getAdapter().getItemCount());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tag") instanceof LottieDialogFragment);
        idle(1000);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("tag"));
        // The expected title keeps its leading space exactly as shown, and the same string must
        // reach the started Intent's "title" extra below.
        assertEquals(" 김치찌개", text(grid, 0, R.id.title));
        assertEquals("2024.01.01", text(grid, 0, R.id.date));

        // Clicking a grid row opens WebActivity with plain string extras. The post link stays
        // relative ("/post/1"), while the thumbnail is an absolute address under server.url().
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent post = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("/post/1", post.getStringExtra("url"));
        assertEquals(" 김치찌개", post.getStringExtra("title"));
        assertEquals("2024.01.01", post.getStringExtra("time"));
        assertEquals(server.url() + "thumb/1.png", post.getStringExtra("img"));
    }

    @Test
    public void recipeGridLoadsMoreUntilTheLastPage() throws Exception {
        MainActivity main = startMain();
        RecyclerView grid = page(main, 0, 20);
        page(main, 1, 1);

        // Row 15 is five before the end of the first 20, which must bring in a second page (40
        // rows). Row 35 does the same again, and the third page adds only 5 rows, for 45.
        grid.scrollToPosition(15);
        rows(grid, 40);
        grid.scrollToPosition(35);
        rows(grid, 45);
        // Lets the dialog from the last load go away first, so a dialog found at the check below
        // could only come from a new request.
        idle(1000);
        // nextFromNo is empty on the last page: no further request, so no loading dialog.
        grid.scrollToPosition(40);
        idle(10);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("tag"));
        assertEquals(45, grid.getAdapter().getItemCount());
    }

    @Test
    public void recreatedTabViewsStartAgainFromTheFirstPage() throws Exception {
        MainActivity main = startMain();
        RecyclerView grid = page(main, 0, 20);
        page(main, 1, 20);
        grid.scrollToPosition(15);
        rows(grid, 40);
        // Waits for the second-page request to be answered before the views are torn down.
        loaded(main);

        FragmentManager fragments = main.getSupportFragmentManager();
        // "f0" and "f1" are the tags of the first two tab fragments. Detach and then attach, each
        // run synchronously by commitNow, destroy and rebuild a fragment's view while the fragment
        // object itself stays.
        for (String tag : new String[] {"f0", "f1"}) {
            Fragment tab = fragments.findFragmentByTag(tag);
            fragments.beginTransaction().detach(tab).commitNow();
            fragments.beginTransaction().attach(tab).commitNow();
        }
        loaded(main);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> cells = page(main, 0, 20).getAdapter();
        // Creating and binding a holder by hand reads adapter position 0 without depending on the
        // rebuilt list's scroll or layout. The grid that was scrolled to row 40 must start again
        // at the first post.
        RecyclerView.ViewHolder first = cells.createViewHolder(grid, 0);
        cells.bindViewHolder(first, 0);
        assertEquals(" 김치찌개", ((TextView) first.itemView.findViewById(R.id.title)).getText().toString());
        assertEquals(20, page(main, 1, 20).getAdapter().getItemCount());
    }

    /** Waits until the loading dialogs are gone, that is until the requests are answered. */
    private static void loaded(MainActivity main) throws InterruptedException {
        // Each look idles 600 ms first. The check gives true once no fragment is found under
        // "tag", and null while the dialog is still there.
        Start.waitFor(() -> {
            idle(600);
            return main.getSupportFragmentManager().findFragmentByTag("tag") == null ? true : null;
        });
    }

    /**
     * writeObject throws NotSerializableException if any object reachable from the wrapper is not
     * Serializable, so this passes only if both the list wrapper and its itemData entries can be
     * serialized.
     */
    @Test
    public void postListWrapperSerializesWithItsItems() throws Exception {
        GetMainDataList posts = new GetMainDataList();
        posts.mainList.add(new GetMainDataList.itemData());
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(posts);
    }

    @Test
    public void blogTabShowsThePostsAndOpensOne() throws Exception {
        MainActivity main = startMain();
        RecyclerView list = page(main, 1, 1);

        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("집밥백선생 김치찌개", text(list, 0, R.id.title));
        assertEquals("한상 차림", text(list, 0, R.id.blog_name));
        assertEquals("2024.01.01", text(list, 0, R.id.date));
        // Unlike the grid, a blog row hands the whole bloglist entry to the next screen as the
        // Serializable extra "blogObj". logNo "1" identifies the first post.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        GetDiffPostObj.bloglist post = (GetDiffPostObj.bloglist) shadowOf(main).getNextStartedActivity()
                .getSerializableExtra("blogObj");
        assertEquals("1", post.logNo);

        // The blog list also loads a second page when scrolled five rows from the end of its first
        // 20.
        list.scrollToPosition(15);
        rows(list, 40);
    }

    @Test
    public void bookmarksTabShowsEmptyTextThenTheSavedBookmarks() throws Exception {
        MainActivity main = startMain();
        RecyclerView list = page(main, 2, 0);
        // The empty text is a sibling of the list inside the same parent, and it is visible while
        // the table has no rows.
        View empty = ((View) list.getParent()).findViewById(R.id.txt_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());

        // The row goes straight into the database, so the tab only shows it after update(main) is
        // called. After that the empty text is hidden.
        new DBHelper(main).insertCook("김치찌개", "2024.01.01", "https://m.post.naver.com/post/1", "img");
        BookMarkFragment.getInstance("즐겨찾기").update(main);
        idle(10);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals("김치찌개", text(list, 0, R.id.title));
    }

    @Test
    public void blogTabLoadsMoreUntilItsOwnLastPage() throws Exception {
        MainActivity main = startMain();
        // The recipe grid is loaded first, so both tabs have answered before the blog list is
        // scrolled.
        page(main, 0, 20);
        RecyclerView list = page(main, 1, 20);

        list.scrollToPosition(15);
        rows(list, 40);
        list.scrollToPosition(35);
        rows(list, 45);
        idle(1000);
        // The blog search is on its last page, though the recipe grid still has more.
        list.scrollToPosition(40);
        idle(10);
        // No dialog means no request went out for a page past the blog search's last one.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("tag"));
    }

    @Test
    public void blogTabSurvivesAnErrorStatus() throws Exception {
        // Set before startMain so the blog tab's first request already goes to a path the test
        // expects to answer with an error status.
        ReceipePostFragment.BLOG_SEARCH_URL = server.url() + "none/";
        MainActivity main = startMain();

        loaded(main);
        // After the failed answer the blog tab stays empty, with 0 rows, and the screen is still
        // usable.
        assertEquals(0, page(main, 1, 0).getAdapter().getItemCount());
    }
}
