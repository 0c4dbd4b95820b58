package embroidery.dress.designs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;


import embroidery.dress.designs.model.ImageItem;
import embroidery.dress.designs.utils.AdsUtils;
import embroidery.dress.designs.utils.Utils;

import org.apache.commons.io.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The saved designs of the My Creations tests: catalog designs put where a save puts them, and the
 * static state those screens share.
 */
final class SavedDesigns {

    private SavedDesigns() {
    }

    static File dsts() {
        return new File(Environment.getExternalStorageDirectory(), "Embroidery Dress Designs/Dsts");
    }

    static File thumbs() {
        return new File(Environment.getExternalStorageDirectory(), "Embroidery Dress Designs/Thumbs");
    }

    /** Copies stubs/catalog/<category>/<id>.dst and .png to Dsts/<id>.dst and Thumbs/<id>.png. */
    static void save(String category, String id) throws IOException {
        FileUtils.copyFile(new File("stubs/catalog/" + category, id + ".dst"), new File(dsts(), id + ".dst"));
        FileUtils.copyFile(new File("stubs/catalog/" + category, id + ".png"), new File(thumbs(), id + ".png"));
    }

    /** The media store rows the screens removed, by path; call before the screen starts. */
    static List<String> mediaStoreDeletes() {
        MediaStoreRows.deleted.clear();
        Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
        return MediaStoreRows.deleted;
    }

    /** The shared file's name and size, as a receiver of a content:// URI reads them. */
    static String nameAndSize(Uri uri) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            c.moveToFirst();
            return c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)) + " " + c.getLong(c.getColumnIndex(OpenableColumns.SIZE));
        }
    }

    static void resetStatics() {
        Creation_Activity.DstList.clear();
        Utils.UtilsDstList.clear();
        Utils.islast = false;
        Utils.pd = null;
        EmbroideryCreationDetail_Activity.AdsCount = 0;
        AdsUtils.StartApp_click_count = "3";
    }

    static List<String> titles(List<? extends ImageItem> items) {
        List<String> titles = new ArrayList<>();
        for (ImageItem item : items) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    /** Stands in for the device's media store: records which paths a screen asked it to forget. */
    public static class MediaStoreRows extends ContentProvider {
        static final List<String> deleted = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            deleted.add(selectionArgs[0]);
            return 0;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
