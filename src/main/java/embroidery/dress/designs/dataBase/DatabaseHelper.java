package embroidery.dress.designs.dataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The favourites: table embroidery_mst, one row per design with its title, .dst URL and thumbnail
 * URL (columns 1 to 3, after the id).
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "embroidery.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_EMBROIDERY = "embroidery_mst";
    private static final String KEY_TITLE = "title";
    private static final String KEY_URL = "url";
    private static final String KEY_THUMB_URL = "thumb_url";
    private static final String CREATE_TABLE_EMBROIDERY = "CREATE TABLE IF NOT EXISTS " + TABLE_EMBROIDERY
            + " (id INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_TITLE + " TEXT, " + KEY_URL + " TEXT, "
            + KEY_THUMB_URL + " TEXT)";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_EMBROIDERY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema, so an upgrade only makes sure the table is there.
        db.execSQL(CREATE_TABLE_EMBROIDERY);
    }

    /**
     * Creates the favourites table if it is missing.
     */
    public void CreateEmbroideryList() {
        getWritableDatabase().execSQL(CREATE_TABLE_EMBROIDERY);
    }

    public boolean checkIfImageExistInFavourite(String title) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id FROM " + TABLE_EMBROIDERY + " WHERE "
                + KEY_TITLE + " = ?", new String[]{title});
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

    /**
     * Adds a design to the favourites.
     */
    public void insertFavourite(String title, String url, String thumbUrl) {
        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, title);
        values.put(KEY_URL, url);
        values.put(KEY_THUMB_URL, thumbUrl);
        getWritableDatabase().insert(TABLE_EMBROIDERY, null, values);
    }

    public void DeleteFav(String title) {
        getWritableDatabase().delete(TABLE_EMBROIDERY, KEY_TITLE + " = ?", new String[]{title});
    }
}
