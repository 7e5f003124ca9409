/*
 * Robolectric tests of DBHelper's bookmark table, each using a new helper on the test application.
 * Bookmarks are found and deleted by title and address together, and are read, updated and deleted
 * by row id. Both tests expect the table to start empty.
 */
package dorberel.com.homecookteacher.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dorberel.com.homecookteacher.retrofit.GetBookmarkData;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
    private final DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());

    @Test
    public void storesFindsUpdatesAndDeletesBookmarks() {
        // -1 means no row matches, and the lookup needs both title and address to match.
        assertEquals(-1, db.getCookId("김치찌개", "url1"));
        db.insertCook("김치찌개", "2024.01.01", "url1", "img1");
        db.insertCook("된장찌개", "2024.01.08", "url2", "img2");
        assertEquals(2, db.numberOfRows());
        int id = (int) db.getCookId("김치찌개", "url1");
        assertEquals(-1, db.getCookId("김치찌개", "url2"));

        // updateCook replaces every column of the row with this id, and getData then reads that
        // single row back.
        db.updateCook(id, "김치찌개 2", "2024.02.01", "url3", "img3");
        // try-with-resources closes the cursor even if an assertion fails.
        try (Cursor row = db.getData(id)) {
            assertTrue(row.moveToFirst());
            assertEquals("김치찌개 2", row.getString(row.getColumnIndex(DBHelper.COOK_COLUMN_TITLE)));
            assertEquals("url3", row.getString(row.getColumnIndex(DBHelper.COOK_COLUMN_URL)));
        }
        // getAllData maps rows to GetBookmarkData and carries the row id.
        GetBookmarkData first = db.getAllData().get(0);
        assertEquals(id, first.id);
        assertEquals("2024.02.01", first.time);
        assertEquals("img3", first.img);

        // deleteCook returns how many rows matched, so deleting the same bookmark a second time
        // gives 0.
        assertEquals(1, (int) db.deleteCook("된장찌개", "url2"));
        assertEquals(0, (int) db.deleteCook("된장찌개", "url2"));
        // deleteCookId returns false when no row has that id.
        assertTrue(db.deleteCookId(id));
        assertFalse(db.deleteCookId(id));
        assertEquals(0, db.getAllData().size());
    }

    @Test
    public void deleteAllSaysWhetherAnythingWent() {
        // deleteAll returns false when the table was already empty, and true when it removed rows.
        assertFalse(db.deleteAll());
        db.insertCook("김치찌개", "2024.01.01", "url1", "img1");
        db.insertCook("된장찌개", "2024.01.08", "url2", "img2");
        assertTrue(db.deleteAll());
        assertEquals(0, db.numberOfRows());
    }
}
