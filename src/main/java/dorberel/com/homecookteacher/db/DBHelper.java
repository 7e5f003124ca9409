/*
 * Stores bookmarked recipes (title, time, url, image) in one SQLite table and hands them back as
 * GetBookmarkData rows. SQLiteOpenHelper creates the table on first use. On a version change,
 * onUpgrade drops and recreates the table, so every row is lost. Rows are added with insertCook
 * and found or removed either by id or by the title-and-url pair; getAllData reads every row for
 * the bookmark list. Each method gets its database from the helper and never closes it.
 */
package dorberel.com.homecookteacher.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import dorberel.com.homecookteacher.retrofit.GetBookmarkData;

public class DBHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "MyDBName.db";
    public static final String COOK_TABLE_NAME = "mycook";
    public static final String COOK_COLUMN_TIME = "time";
    public static final String COOK_COLUMN_ID = "id";
    public static final String COOK_COLUMN_TITLE = "title";
    public static final String COOK_COLUMN_URL = "url";
    public static final String COOK_COLUMN_IMG = "img";


    public DBHelper(Context context) {
        // Schema version 1; raising this number runs onUpgrade, which wipes the table.
        super(context, DATABASE_NAME , null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is an integer primary key, so SQLite assigns it when insertCook leaves it out.
        db.execSQL(
                "create table mycook " +
                        "(id integer primary key, title text,time text,url text, img text)"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS mycook");
        onCreate(db);
    }

    public boolean insertCook(String title, String time, String url, String img)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COOK_COLUMN_TITLE, title);
        contentValues.put(COOK_COLUMN_TIME, time);
        contentValues.put(COOK_COLUMN_URL, url);
        contentValues.put(COOK_COLUMN_IMG, img);
        db.insert(COOK_TABLE_NAME, null, contentValues);
        // The row id returned by the insert is not inspected, so this always returns true.
        return true;
    }

    public Cursor getData(int id){
        SQLiteDatabase db = this.getReadableDatabase();
        // The caller owns the returned cursor and must close it.
        return db.rawQuery( "select * from mycook where id="+id+"", null );
    }


    // Returns the id of the bookmark with this title and url, or -1 if none exists
    public long getCookId(String title, String url){
        SQLiteDatabase db = this.getReadableDatabase();
        long id = -1;
        // String.valueOf turns a null title or url into the text "null", so such an argument
        // matches only rows that store that literal text.
        Cursor res =  db.rawQuery( "select * from mycook where title=? AND url=?" ,
                new String[] { String.valueOf(title), String.valueOf(url) } );
        if (res.getCount() > 0){
            // When several rows share the title and url, only the first row returned is used.
            res.moveToNext();
            id = res.getInt(res.getColumnIndex(COOK_COLUMN_ID));
        }

        res.close();
        return id;
    }

    public int numberOfRows(){
        SQLiteDatabase db = this.getReadableDatabase();
        // The long row count is cast to int.
        return (int) DatabaseUtils.queryNumEntries(db, COOK_TABLE_NAME);
    }

    public boolean updateCook (Integer id, String title, String time, String url, String img)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COOK_COLUMN_TITLE, title);
        contentValues.put(COOK_COLUMN_TIME, time);
        contentValues.put(COOK_COLUMN_URL, url);
        contentValues.put(COOK_COLUMN_IMG, img);
        db.update(COOK_TABLE_NAME, contentValues, COOK_COLUMN_ID+" = ? ", new String[] { Integer.toString(id) } );
        // Returns true even when no row has the given id.
        return true;
    }

    public Integer deleteCook (String title, String url)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the number of rows removed; all duplicates matching both title and url go
        // together.
        return db.delete(COOK_TABLE_NAME,
                COOK_COLUMN_TITLE + " = ? AND " + COOK_COLUMN_URL + " = ?",
                new String[] { title, url });
    }

    public Boolean deleteCookId (Integer id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        int result = db.delete(COOK_TABLE_NAME,
                COOK_COLUMN_ID+" = ? ", new String[] { Integer.toString(id) } );
        return result > 0;
    }

    public boolean deleteAll(){
        boolean result = false;
        SQLiteDatabase db = this.getWritableDatabase();
        int count = db.delete(COOK_TABLE_NAME, null, null);

        // An already empty table gives false even though the delete ran.
        if(count > 0){
            result = true;
        }

        return result;
    }

    public  ArrayList<GetBookmarkData>  getAllData() {
        ArrayList<GetBookmarkData> array_list = new ArrayList<GetBookmarkData>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from mycook", null );
        // On an empty table moveToFirst leaves the cursor after the last row, so the loop never
        // runs and an empty list is returned.
        res.moveToFirst();

        while(res.isAfterLast() == false){
            GetBookmarkData row = new GetBookmarkData();
            row.id = res.getInt(res.getColumnIndex(COOK_COLUMN_ID));
            row.time = res.getString(res.getColumnIndex(COOK_COLUMN_TIME));
            row.title = res.getString(res.getColumnIndex(COOK_COLUMN_TITLE));
            row.url = res.getString(res.getColumnIndex(COOK_COLUMN_URL));
            row.img = res.getString(res.getColumnIndex(COOK_COLUMN_IMG));
            array_list.add(row);
            res.moveToNext();
        }

        res.close();
        return array_list;
    }
}
