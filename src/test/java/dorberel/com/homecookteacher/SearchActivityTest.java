/*
 * Robolectric tests of the search screen. Before each test, openSearch runs intro(), builds and
 * sets up SearchActivity, and keeps the toolbar's search menu item and the result grid. search
 * submits a query through the SearchView, as pressing the search key would. The tests then check
 * the result rows and what a click starts, the empty text, paging on scroll, a failed new query,
 * and closing the screen by collapsing the field.
 */
package dorberel.com.homecookteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchActivityTest extends AppTestBase {
    private SearchActivity screen;
    private MenuItem searchItem;
    private RecyclerView grid;

    @Before
    public void openSearch() throws Exception {
        intro();
        screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        idle(10);
        searchItem = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search);
        grid = screen.findViewById(R.id.list);
    }

    /**
     * setQuery with submit true also fires the query-submit listener, not just the text change.
     */
    private void search(String query) {
        ((SearchView) searchItem.getActionView()).setQuery(query, true);
    }

    @Test
    public void findsPostsAndOpensOne() throws Exception {
        // The search field is already expanded when the screen opens, without any tap.
        assertTrue(searchItem.isActionViewExpanded());
        search("찌개");
        rows(grid, 4);
        idle(10);

        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(" 김치찌개", ((TextView) first.findViewById(R.id.title)).getText().toString());
        first.performClick();
        Intent post = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("/post/1", post.getStringExtra("url"));
        // With results present, the empty text stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.txt_empty).getVisibility());
    }

    @Test
    public void noResultShowsTheEmptyText() throws Exception {
        search("피자");
        // Waits until the empty text turns visible. The check gives null until then.
        Start.waitFor(() -> screen.findViewById(R.id.txt_empty).getVisibility() == View.VISIBLE ? true : null);
        assertEquals(0, grid.getAdapter().getItemCount());
    }

    @Test
    public void scrollingLoadsTheNextPage() throws Exception {
        search("집밥");
        // A query that matches many posts fills a full first page of 20, and row 15 then brings a
        // second page of 20.
        rows(grid, 20);
        idle(10);
        grid.scrollToPosition(15);
        rows(grid, 40);
        // A fling past the fifth row from the end loads the next page too.
        grid.scrollToPosition(39);
        rows(grid, 45);
    }

    @Test
    public void aNewQueryThatFailsTakesTheOldRowsOffTheGrid() throws Exception {
        search("집밥");
        rows(grid, 20);
        idle(10);
        // Stopping the server makes the next query's request fail.
        server.stop();

        search("볶음");
        // The scroll forces a layout pass, so rows still held from the old query would show up as
        // children. 0 children means the failed query cleared them.
        grid.scrollBy(0, 1000);
        idle(10);
        assertEquals(0, grid.getChildCount());
    }

    @Test
    public void collapsingTheSearchFieldClosesTheScreen() {
        assertFalse(screen.isFinishing());
        // Collapsing the search action view finishes the activity rather than only closing the
        // field.
        searchItem.collapseActionView();
        assertTrue(screen.isFinishing());
    }
}
