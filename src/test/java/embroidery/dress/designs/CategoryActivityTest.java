/*
 * Robolectric tests of CategoryActivity: the category list and the latest strip filled from the
 * test server, the search filter, and taps that open the next screen with an ad or refuse when a
 * design's file is absent. The large-screen qualifier gives room for every row that setUp waits
 * for, and the rows and labels helpers read the bound rows.
 */
package embroidery.dress.designs;

import static embroidery.dress.designs.HomeMainActivityTest.labels;
import static embroidery.dress.designs.HomeMainActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import embroidery.dress.designs.model.ImageItem;
import embroidery.dress.designs.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The category list with its search, and the latest strip. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w900dp-h2000dp")
public class CategoryActivityTest {

    private CategoryActivity screen;
    private RecyclerView categories;
    private RecyclerView latest;

    @Before
    public void setUp() {
        TestHost.startServer();
        // A new list rather than a cleared one, so each test sees only what this screen puts into
        // the shared list.
        Utils.listImageItemUtils = new ArrayList<>();
        screen = Robolectric.buildActivity(CategoryActivity.class, new Intent()).setup().get();
        categories = screen.findViewById(R.id.recycler_Category);
        latest = screen.findViewById(R.id.recycler_Latest);
        // Loading is finished once seven category rows and six latest rows are bound.
        TestHost.until(screen, () -> rows(categories).size() == 7 && rows(latest).size() == 6);
    }

    private static void assertAdShown() {
        // These tests take an ad to be the newest dialog when it is showing and is not the
        // progress dialog.
        Dialog ad = ShadowDialog.getLatestDialog();
        assertFalse(ad instanceof ProgressDialog);
        assertTrue(ad.isShowing());
    }

    @Test
    public void showsTheCategoriesAndTheLatestDesigns() {
        assertEquals(Arrays.asList("Antic", "Festival Design", "Flower", "Mango", "Orange", "Solid", "Star"),
                labels(categories, R.id.txtCategory));
        assertEquals(Arrays.asList("Top223", "Dupatta222", "Top221", "Dupatta212", "Top211", "Top203"),
                labels(latest, R.id.txtCategory));
        // After loading, the newest dialog is closed, so no ad opens on start.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void searchThenATapOpensTheCategorysGrid() {
        ((EditText) screen.findViewById(R.id.edtSearch)).setText("sT");
        TestHost.settle(screen, 200);
        assertEquals(Arrays.asList("Festival Design", "Star"), labels(categories, R.id.txtCategory));

        // Row 1 of the filtered list is Star; its tap starts the image grid for that category,
        // finishes this screen and shows an ad.
        rows(categories).get(1).findViewById(R.id.Categorycard_view).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImagelistActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Star", next.getStringExtra("category"));
        assertTrue(screen.isFinishing());
        assertAdShown();
        // The first three cells of the grid the started screen would show.
        assertEquals(Arrays.asList("Top Top221", "Dupatta Dupatta222", "Top Top223"), ImagelistActivityTest.gridOf(next, 3));
    }

    @Test
    public void aTapOnALatestDesignOpensItsDetailUnlessItsFileIsMissing() {
        // Row 2 of the latest strip is Top221; the intent carries position 2 and the shared list
        // holds the strip's items in the same order.
        rows(latest).get(2).findViewById(R.id.Latestcard_view).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(EmbroideryDetail_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("pos", -1));
        assertFalse(next.getBooleanExtra("isfromcreation", true));
        assertEquals("Top221", Utils.listImageItemUtils.get(2).getTitle());
        assertAdShown();

        // Item 0 now points at HomeMainActivityTest.MISSING, so the tap only shows a toast and
        // starts no screen.
        Utils.listImageItemUtils.set(0, new ImageItem("1", "Nope", HomeMainActivityTest.MISSING, ""));
        rows(latest).get(0).findViewById(R.id.Latestcard_view).performClick();
        assertEquals("File not exists!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
