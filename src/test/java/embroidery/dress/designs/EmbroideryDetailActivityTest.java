/*
 * Robolectric tests for EmbroideryDetail_Activity, the paged screen for catalog designs, plus
 * static helpers that DstActivityTest also uses. setUp resets the ad counters and Utils statics
 * and stores a download count of 0 against a daily limit of 20. Each test puts a design list into
 * Utils.listImageItemUtils and builds the screen from detailIntent. The helpers work out expected
 * text from .dst header fields, drive the pager and the preview with synthetic touch events, and
 * check shared files through the FileProvider and external storage. The tests cover rendering and
 * swiping, preview zoom, favourites, save, share, the daily limit, a missing design file and a
 * failed download.
 */
package embroidery.dress.designs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;


import embroidery.dress.designs.dataBase.DatabaseHelper;
import embroidery.dress.designs.model.ImageItem;
import embroidery.dress.designs.utils.AdsUtils;
import embroidery.dress.designs.utils.TinyDB;
import embroidery.dress.designs.utils.Utils;
import embroidery.dress.designs.views.ImageTouchView;
import embroidery.dress.designs.views.SingleLoadViewPager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EmbroideryDetailActivityTest {

    /**
     * Folder under external storage that holds the Dsts, Thumbs and Shared subfolders the tests
     * inspect.
     */
    static final String APP_DIR = "Embroidery Dress Designs";

    @Before
    public void setUp() {
        TestHost.startServer();
        // The static ad state is fixed before each launch so every test starts with the same
        // counters.
        EmbroideryDetail_Activity.AdsCount = 0;
        AdsUtils.StartApp_click_count = "3";
        Utils.islast = false;
        Utils.pd = null;
        // What StartActivity stores on the first launch of a day.
        TinyDB tb = new TinyDB(RuntimeEnvironment.getApplication());
        // With 0 of 20 used, txtRemaining reads "0/20" until a save or share counts one download.
        tb.putInt(Utils.downloads, 0);
        tb.putInt(Utils.maxdowloads, 20);
    }

    /** A catalog design as the web service hands it out (here on the home screen's host). */
    static ImageItem design(String category, String id) {
        // Spaces in the category are encoded, e.g. "Festival Design" becomes "Festival%20Design";
        // the design's URLs end in id.dst and id.png.
        String base = "http://service-host.example/files/" + category.replace(" ", "%20") + "/" + id;
        return new ImageItem(id, id, base + ".dst", base + ".png");
    }

    static byte[] catalogFile(String category, String name) throws IOException {
        // Expected bytes come from stubs/catalog/<category>/<name>; the save tests compare
        // downloaded files against them byte for byte.
        return Files.readAllBytes(Paths.get("stubs/catalog", category, name));
    }

    /** The header field of a .dst, e.g. "ST" (stitches), "CO" (colour changes), "+X" (extent). */
    static int header(byte[] dst, String field) {
        // Only the first 512 bytes are decoded, so the file must be at least that long. ISO-8859-1
        // maps each byte to one char. Quoting keeps "+X" from acting as a regex quantifier. For
        // example, "ST:    354" yields 354.
        Matcher m = Pattern.compile(Pattern.quote(field) + ":\\s*(\\d+)")
                .matcher(new String(dst, 0, 512, StandardCharsets.ISO_8859_1));
        // The field name is the failure message, so a missing field names itself.
        assertTrue(field, m.find());
        return Integer.parseInt(m.group(1));
    }

    /** The screen shows a design extent divided by the display's pixels per millimetre. */
    static String mm(int extent) {
        // applyDimension gives the pixels in one millimetre under the current display metrics. The
        // extent is divided by that and shown with two decimals: an extent of 200 at 10 px per mm
        // gives "20.00".
        float perMm = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1f,
                RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
        return String.format("%.2f", extent / perMm);
    }

    /** Waits until the static info views show the design of that catalog file. */
    static void assertRendered(Activity screen, String category, String id, TextView stitch, TextView colours,
                               TextView width, TextView height) throws IOException {
        byte[] dst = catalogFile(category, id + ".dst");
        // The stitch count is the value waited on; once it matches, the other three views are read
        // once without waiting.
        String stitches = "" + header(dst, "ST");
        TestHost.until(screen, () -> stitches.equals(stitch.getText().toString()));
        // Colours are colour changes plus one: CO 2 gives "3".
        assertEquals("" + (header(dst, "CO") + 1), colours.getText().toString());
        // Width is the +X extent plus the -X extent, and height likewise from +Y and -Y.
        assertEquals(mm(header(dst, "+X") + header(dst, "-X")), width.getText().toString());
        assertEquals(mm(header(dst, "+Y") + header(dst, "-Y")), height.getText().toString());
    }

    /** The solid colour of the favourite button's background: pressed_like is red, unclick_like clear. */
    static int likeColour(View favourite) {
        // The background must be a GradientDrawable; its ColorStateList's default colour tells
        // liked from not liked.
        return ((GradientDrawable) favourite.getBackground()).getColor().getDefaultColor();
    }

    /**
     * The value likeColour returns while the shown design is a favourite.
     */
    static final int LIKED = 0xFFE53935;

    static File saved(String dir, String name) {
        return new File(Environment.getExternalStorageDirectory(), APP_DIR + "/" + dir + "/" + name);
    }

    static Intent detailIntent(int pos) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmbroideryDetail_Activity.class);
        // The path comes from the same list the screen reads, so "pos" and "path" always name the
        // same design.
        intent.putExtra("path", Utils.listImageItemUtils.get(pos).getUrl());
        intent.putExtra("category", "Antic");
        intent.putExtra("pos", pos);
        intent.putExtra("isfromcreation", false);
        return intent;
    }

    static List<ImageItem> antic() {
        return new ArrayList<>(Arrays.asList(design("Antic", "Top101"), design("Antic", "Dupatta102"),
                design("Antic", "Top103")));
    }

    /** A left fling across the pager, sent through the window as a finger would. */
    static void flingLeft(Activity screen, View pager) {
        // The fling runs along the pager's vertical middle, in window coordinates, because the
        // events go through the activity's window.
        int[] at = new int[2];
        pager.getLocationInWindow(at);
        float y = at[1] + pager.getHeight() / 2f;
        // The fling starts at 90% of the width and ends at 10%. For a width of 400 the x values
        // are 360, 296, 232, 168, 104 and then 40, with 10 ms between events.
        float x0 = at[0] + pager.getWidth() * 0.9f;
        float x1 = at[0] + pager.getWidth() * 0.1f;
        long down = SystemClock.uptimeMillis();
        // The events are sent to the activity rather than to the pager, so the window routes them
        // as it would a real finger.
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 4; i++) {
            screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 5, y, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x1, y, 0));
    }

    @Test
    public void showsTheSelectedDesignAndSwipesToTheNext() throws IOException {
        Utils.listImageItemUtils = antic();
        EmbroideryDetail_Activity screen = Robolectric.buildActivity(EmbroideryDetail_Activity.class,
                detailIntent(1)).setup().get();

        assertRendered(screen, "Antic", "Dupatta102", EmbroideryDetail_Activity.textStitch,
                EmbroideryDetail_Activity.textcolor, EmbroideryDetail_Activity.textWidth,
                EmbroideryDetail_Activity.textHeight);
        assertEquals("102", EmbroideryDetail_Activity.textId.getText().toString());
        assertEquals("Dupatta", ((TextView) screen.findViewById(R.id.txtTopDup)).getText().toString());

        SingleLoadViewPager pager = screen.findViewById(R.id.viewpager);
        flingLeft(screen, pager);
        // One left fling moves from page 1 to page 2.
        assertEquals(2, pager.getCurrentItem());
        assertRendered(screen, "Antic", "Top103", EmbroideryDetail_Activity.textStitch,
                EmbroideryDetail_Activity.textcolor, EmbroideryDetail_Activity.textWidth,
                EmbroideryDetail_Activity.textHeight);
        assertEquals("103", EmbroideryDetail_Activity.textId.getText().toString());
        assertEquals("Top", ((TextView) screen.findViewById(R.id.txtTopDup)).getText().toString());
    }

    @Test
    public void previewOpensZoomsAndClosesWithItsZoomReset() {
        Utils.listImageItemUtils = antic();
        EmbroideryDetail_Activity screen = Robolectric.buildActivity(EmbroideryDetail_Activity.class,
                detailIntent(0)).setup().get();
        // The preview must have its bitmap, and settle lets layout finish, so the matrix captured
        // below is the fitted one.
        TestHost.until(screen, () -> EmbroideryDetail_Activity.Iv_Preview.getDrawable() != null);
        TestHost.settle(screen, 300);
        View preview = screen.findViewById(R.id.RelPreview);
        View main = screen.findViewById(R.id.MainRelAll);
        ImageTouchView image = EmbroideryDetail_Activity.Iv_Preview;

        EmbroideryDetail_Activity.Iv_Thumb.performClick();
        TestHost.settle(screen, 100);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals(View.GONE, main.getVisibility());
        // The matrix is copied so later changes to the view's matrix cannot alter this baseline.
        Matrix fitted = new Matrix(image.getImageMatrix());
        pinchOut(image);
        // A changed matrix shows the pinch zoomed the preview.
        assertNotEquals(fitted, image.getImageMatrix());

        screen.findViewById(R.id.PreviewBack).performClick();
        assertEquals(View.GONE, preview.getVisibility());
        assertEquals(View.VISIBLE, main.getVisibility());
        // Closing the preview restores the fitted matrix, so it reopens unzoomed.
        assertEquals(fitted, image.getImageMatrix());

        // Back closes an open preview first (resetting its zoom), and only then the screen.
        EmbroideryDetail_Activity.Iv_Thumb.performClick();
        TestHost.settle(screen, 100);
        pinchOut(image);
        assertNotEquals(fitted, image.getImageMatrix());
        screen.onBackPressed();
        assertEquals(View.GONE, preview.getVisibility());
        assertEquals(fitted, image.getImageMatrix());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    /** Two fingers moving apart around the view's centre. */
    static void pinchOut(View view) {
        // Both fingers stay on the view's horizontal centre line and move apart symmetrically.
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        props[0].toolType = props[1].toolType = MotionEvent.TOOL_TYPE_FINGER;
        // The first finger goes down alone, 50 px left of centre.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1,
                new MotionEvent.PointerProperties[]{props[0]}, new MotionEvent.PointerCoords[]{coords(cx - 50, cy)},
                0, 0, 1, 1, 0, 0, 0, 0));
        // Step 0 adds the second finger as pointer index 1, which is shifted into the action bits.
        // Steps 1 to 6 move both fingers 40 px further out each, ending 290 px from the centre at
        // 130 ms.
        for (int i = 0; i <= 6; i++) {
            float d = 50 + 40 * i;
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i + 10, action, 2, props,
                    new MotionEvent.PointerCoords[]{coords(cx - d, cy), coords(cx + d, cy)}, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    static MotionEvent.PointerCoords coords(float x, float y) {
        MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
        c.x = x;
        c.y = y;
        // Pressure and size are set to 1 so the touches read as real finger contacts.
        c.pressure = 1;
        c.size = 1;
        return c;
    }

    @Test
    public void favouriteIsToggledInTheDatabase() {
        Utils.listImageItemUtils = antic();
        EmbroideryDetail_Activity screen = Robolectric.buildActivity(EmbroideryDetail_Activity.class,
                detailIntent(2)).setup().get();
        // The pause lets the page load and apply the design's favourite state before it is read.
        TestHost.settle(screen, 700);
        DatabaseHelper db = new DatabaseHelper(screen);
        // The database is empty at first, so the button starts out not liked.
        assertNotEquals(LIKED, likeColour(EmbroideryDetail_Activity.Iv_Favorite));

        EmbroideryDetail_Activity.Iv_Favorite.performClick();
        // Only the shown design, Top103 at position 2, is stored, not its neighbours.
        assertTrue(db.checkIfImageExistInFavourite("Top103"));
        assertFalse(db.checkIfImageExistInFavourite("Top101"));
        assertEquals(LIKED, likeColour(EmbroideryDetail_Activity.Iv_Favorite));

        // A second click removes the favourite and clears the colour again.
        EmbroideryDetail_Activity.Iv_Favorite.performClick();
        assertFalse(db.checkIfImageExistInFavourite("Top103"));
        assertNotEquals(LIKED, likeColour(EmbroideryDetail_Activity.Iv_Favorite));
    }

    @Test
    public void saveWritesTheDesignAndItsThumbnailAndCountsADownload() throws IOException {
        Utils.listImageItemUtils = antic();
        EmbroideryDetail_Activity screen = Robolectric.buildActivity(EmbroideryDetail_Activity.class,
                detailIntent(1)).setup().get();
        TestHost.settle(screen, 700);
        assertEquals(View.VISIBLE, EmbroideryDetail_Activity.Rel_Download.getVisibility());

        EmbroideryDetail_Activity.Rel_Download.performClick();
        TestHost.until(screen, () -> "Saved Successfully".equals(ShadowToast.getTextOfLatestToast()));

        // The saved .dst and .png must match the catalog bytes exactly.
        assertArrayEquals(catalogFile("Antic", "Dupatta102.dst"), Files.readAllBytes(saved("Dsts", "Dupatta102.dst").toPath()));
        assertArrayEquals(catalogFile("Antic", "Dupatta102.png"), Files.readAllBytes(saved("Thumbs", "Dupatta102.png").toPath()));
        // One save raises the count from 0 to 1, and the label reads "1/20".
        assertEquals(1, new TinyDB(screen).getInt(Utils.downloads));
        assertEquals("1/20", ((TextView) screen.findViewById(R.id.txtRemaining)).getText().toString());
        // After a save, the download button is replaced by the saved marker.
        assertEquals(View.GONE, EmbroideryDetail_Activity.Rel_Download.getVisibility());
        assertEquals(View.VISIBLE, EmbroideryDetail_Activity.Rel_TempSaved.getVisibility());
    }

    @Test
    public void shareSendsACopyThroughTheFileProvider() throws IOException {
        Utils.listImageItemUtils = antic();
        EmbroideryDetail_Activity screen = Robolectric.buildActivity(EmbroideryDetail_Activity.class,
                detailIntent(2)).setup().get();
        TestHost.settle(screen, 700);

        EmbroideryDetail_Activity.Iv_Share.performClick();
        Intent send = sharedIntent(screen);
        // An unsaved design is shared from a copy in the Shared folder, and that also counts a
        // download.
        assertSharesCopyOf(screen, send, "Shared", catalogFile("Antic", "Top103.dst"));
        assertEquals(1, new TinyDB(screen).getInt(Utils.downloads));
        assertEquals("1/20", ((TextView) screen.findViewById(R.id.txtRemaining)).getText().toString());

        // The share copies live only while the screen is open.
        assertTrue(new File(Environment.getExternalStorageDirectory(), APP_DIR + "/Shared").exists());
        // Leaving the screen removes the Shared folder.
        screen.onBackPressed();
        assertFalse(new File(Environment.getExternalStorageDirectory(), APP_DIR + "/Shared").exists());
    }

    /** Waits for the share chooser the screen starts and returns the ACTION_SEND inside it. */
    static Intent sharedIntent(Activity screen) {
        // A one-element array lets the lambda keep the intent it polled; each call takes the next
        // started activity until the chooser appears.
        Intent[] started = new Intent[1];
        TestHost.until(screen, () -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, started[0].getAction());
        Intent send = started[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    /** The stream is served by the app's FileProvider and is a copy of the expected design file. */
    static void assertSharesCopyOf(Activity screen, Intent send, String folder, byte[] expected) throws IOException {
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("embroidery.dress.designs.provider", stream.getAuthority());
        // The provider must answer a query for the URI, and its SIZE column must equal the
        // expected length.
        try (Cursor c = screen.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(expected.length, c.getLong(c.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
        // The path must sit under the given folder of the app directory, which tells a saved file
        // in Dsts from a share copy in Shared.
        String prefix = "/external_files/" + APP_DIR + "/" + folder + "/";
        assertTrue(stream.getPath(), stream.getPath().startsWith(prefix));
        // Removing the "/external_files/" prefix leaves a path relative to external storage, e.g.
        // "Embroidery Dress Designs/Shared/Top103.dst", and that file's bytes are compared.
        assertArrayEquals(expected, Files.readAllBytes(
                new File(Environment.getExternalStorageDirectory(), stream.getPath().substring("/external_files/".length())).toPath()));
    }

    @Test
    public void atTheDailyLimitSaveAndShareShowTheLimitDialogAndWriteNothing() {
        Utils.listImageItemUtils = antic();
        // The count is already at the limit of 20 before the screen opens.
        new TinyDB(RuntimeEnvironment.getApplication()).putInt(Utils.downloads, 20);
        EmbroideryDetail_Activity screen = Robolectric.buildActivity(EmbroideryDetail_Activity.class,
                detailIntent(0)).setup().get();
        TestHost.settle(screen, 700);
        String limit = screen.getString(R.string.limitexceeds);

        for (View button : new View[]{EmbroideryDetail_Activity.Rel_Download, EmbroideryDetail_Activity.Iv_Share}) {
            // The toast record is cleared so each button must show the limit toast itself.
            ShadowToast.reset();
            button.performClick();
            TestHost.settle(screen, 500);
            assertEquals(limit, ShadowToast.getTextOfLatestToast());
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            // The limit dialog holds the llVideo view; Cancel closes it.
            assertNotNull(dialog.findViewById(R.id.llVideo));
            dialog.findViewById(R.id.txtCancel).performClick();
            assertFalse(dialog.isShowing());
        }
        // Neither action wrote a folder, counted a download or started a chooser.
        assertFalse(new File(Environment.getExternalStorageDirectory(), APP_DIR + "/Dsts").exists());
        assertFalse(new File(Environment.getExternalStorageDirectory(), APP_DIR + "/Shared").exists());
        assertEquals(20, new TinyDB(screen).getInt(Utils.downloads));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void shareAfterSaveSendsTheSavedFileOfThePageShown() throws IOException {
        Utils.listImageItemUtils = antic();
        EmbroideryDetail_Activity screen = Robolectric.buildActivity(EmbroideryDetail_Activity.class,
                detailIntent(0)).setup().get();
        TestHost.settle(screen, 700);
        EmbroideryDetail_Activity.Rel_Download.performClick();
        TestHost.until(screen, () -> "Saved Successfully".equals(ShadowToast.getTextOfLatestToast()));

        // The design just saved is shared as saved, without counting another download.
        EmbroideryDetail_Activity.Iv_Share.performClick();
        // The design just saved is shared from Dsts, and the count stays at 1.
        assertSharesCopyOf(screen, sharedIntent(screen), "Dsts", catalogFile("Antic", "Top101.dst"));
        assertEquals(1, new TinyDB(screen).getInt(Utils.downloads));

        // Another page shares its own design.
        flingLeft(screen, screen.findViewById(R.id.viewpager));
        TestHost.settle(screen, 300);
        EmbroideryDetail_Activity.Iv_Share.performClick();
        // Page 1's design was never saved, so it is shared through a Shared copy.
        assertSharesCopyOf(screen, sharedIntent(screen), "Shared", catalogFile("Antic", "Dupatta102.dst"));
    }

    @Test
    public void pagesShowTheSavedStateAndHideActionsWhenTheDesignFileIsMissing() throws IOException {
        // Top101 is saved beforehand so page 0 opens in the saved state.
        File saved = saved("Dsts", "Top101.dst");
        // mkdirs must return true, so the folder cannot be left over from another test.
        assertTrue(saved.getParentFile().mkdirs());
        Files.write(saved.toPath(), catalogFile("Antic", "Top101.dst"));
        Utils.listImageItemUtils = new ArrayList<>(Arrays.asList(design("Antic", "Top101"),
                design("Antic", "Nope"), design("Antic", "Dupatta102")));
        EmbroideryDetail_Activity screen = Robolectric.buildActivity(EmbroideryDetail_Activity.class,
                detailIntent(0)).setup().get();
        TestHost.settle(screen, 700);
        assertEquals(View.VISIBLE, EmbroideryDetail_Activity.Rel_TempSaved.getVisibility());
        assertEquals(View.GONE, EmbroideryDetail_Activity.Rel_Download.getVisibility());

        View pager = screen.findViewById(R.id.viewpager);
        flingLeft(screen, pager);
        TestHost.settle(screen, 300);
        // Reaching the missing design shows this toast and hides all four actions.
        assertEquals("File not exists!", ShadowToast.getTextOfLatestToast());
        for (View action : new View[]{EmbroideryDetail_Activity.Iv_Favorite, EmbroideryDetail_Activity.Iv_Share,
                EmbroideryDetail_Activity.Rel_Download, EmbroideryDetail_Activity.Iv_Thumb}) {
            assertEquals(View.GONE, action.getVisibility());
        }

        // The next page has its file again, so its actions come back and the saved marker stays
        // hidden because it is unsaved.
        flingLeft(screen, pager);
        TestHost.settle(screen, 300);
        for (View action : new View[]{EmbroideryDetail_Activity.Iv_Favorite, EmbroideryDetail_Activity.Iv_Share,
                EmbroideryDetail_Activity.Rel_Download, EmbroideryDetail_Activity.Iv_Thumb}) {
            assertEquals(View.VISIBLE, action.getVisibility());
        }
        assertEquals(View.GONE, EmbroideryDetail_Activity.Rel_TempSaved.getVisibility());
    }

    /**
     * The exact toast text for a failed download.
     */
    static final String FAILED = "Something went wrong! Please try again later.";

    @Test
    public void aDesignThatCannotBeDownloadedIsNeitherCountedNorShared() {
        Utils.listImageItemUtils = new ArrayList<>(Arrays.asList(design("Antic", "Nope")));
        EmbroideryDetail_Activity screen = Robolectric.buildActivity(EmbroideryDetail_Activity.class,
                detailIntent(0)).setup().get();
        TestHost.settle(screen, 700);

        // A failed save leaves the download button visible, so the user can try again.
        EmbroideryDetail_Activity.Rel_Download.performClick();
        TestHost.until(screen, () -> ShadowToast.showedToast(FAILED));
        assertEquals(View.VISIBLE, EmbroideryDetail_Activity.Rel_Download.getVisibility());
        // The reset makes the second wait need the share's own toast, not the one left by the
        // save.
        ShadowToast.reset();
        EmbroideryDetail_Activity.Iv_Share.performClick();
        TestHost.until(screen, () -> ShadowToast.showedToast(FAILED));
        // Neither failure counts a download; the label stays "0/20" and no chooser is started.
        assertEquals(0, new TinyDB(screen).getInt(Utils.downloads));
        assertEquals("0/20", ((TextView) screen.findViewById(R.id.txtRemaining)).getText().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
