/*
 * Tests the bookmark screen against the database. Two inserted bookmarks appear in order with
 * their title and date, a tap opens WebActivity with the bookmark's extras, and each delete
 * removes both the database row and the list row until the empty text shows. A second test opens
 * the screen with no bookmarks and expects the empty text at once.
 */
package dorberel.com.homecookteacher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import dorberel.com.homecookteacher.db.DBHelper;

public class BookMarkActivityTest extends AppTestBase {

    @Test
    public void listsOpensAndDeletesBookmarks() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.insertCook("김치찌개", "2024.01.01", "https://m.post.naver.com/post/1", "img1");
        db.insertCook("된장찌개", "2024.01.08", "https://m.post.naver.com/post/2", "img2");
        BookMarkActivity screen = Robolectric.buildActivity(BookMarkActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv);
        View empty = screen.findViewById(R.id.txt_empty);
        // Lets the screen's posted work run, so the rows are laid out before
        // findViewHolderForAdapterPosition is called.
        idle(10);

        assertEquals(screen.getString(R.string.titBookmark), screen.getSupportActionBar().getTitle().toString());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, empty.getVisibility());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("김치찌개", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("2024.01.01", ((TextView) first.findViewById(R.id.date)).getText().toString());

        first.performClick();
        Intent post = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("https://m.post.naver.com/post/1", post.getStringExtra("url"));
        assertEquals("김치찌개", post.getStringExtra("title"));
        assertEquals("img1", post.getStringExtra("img"));

        first.findViewById(R.id.btn_delete).performClick();
        // Lets the removal and any posted updates run before the counts are checked.
        idle(1000);
        assertEquals(1, db.numberOfRows());
        // A result of -1 from getCookId means no row matches that title and url.
        assertEquals(-1, db.getCookId("김치찌개", "https://m.post.naver.com/post/1"));
        assertEquals(1, list.getAdapter().getItemCount());
        // With one bookmark left, the empty text stays hidden.
        assertEquals(View.GONE, empty.getVisibility());

        // The remaining bookmark has moved to position 0, so its holder is looked up again.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_delete).performClick();
        idle(1000);
        assertEquals(0, db.numberOfRows());
        // The empty text shows only once the last row is gone.
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void showsTheEmptyTextWithoutBookmarks() {
        BookMarkActivity screen = Robolectric.buildActivity(BookMarkActivity.class).setup().get();

        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.rv)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_empty).getVisibility());
    }
}
