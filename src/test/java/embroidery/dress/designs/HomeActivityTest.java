/*
 * Builds HomeActivity once per test and waits until its Solid row holds three designs and its
 * latest row six. It then reads the rows through the labels and rows helpers from
 * HomeMainActivityTest. Those helpers skip rows without a laid-out holder, so the tall 900 by 2000
 * dp window config keeps every row counted. Utils.listImageItemUtils is first replaced with a new
 * list, and next() checks and takes the next started intent. Sections are filled from categories
 * by index, not by the name in the view id.
 */
package embroidery.dress.designs;

import static embroidery.dress.designs.HomeMainActivityTest.labels;
import static embroidery.dress.designs.HomeMainActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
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

/** The other home screen: six sections loaded in turn, the latest row, the category list and More. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w900dp-h2000dp")
public class HomeActivityTest {

    private HomeActivity home;

    @Before
    public void setUp() {
        TestHost.startServer();
        Utils.listImageItemUtils = new ArrayList<>();
        home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
        TestHost.until(home, () -> rows(list(R.id.recycler_Solid)).size() == 3
                && rows(list(R.id.recycler_Latest)).size() == 6);
    }

    private RecyclerView list(int id) {
        return home.findViewById(id);
    }

    private Intent next(Class<?> screen) {
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void loadsTheSixSectionsFromCategoriesZeroToFiveAndTheLatestRow() {
        assertEquals(Arrays.asList("Antic", "Festival Design", "Flower", "Mango", "Orange", "Solid", "Star"),
                labels(list(R.id.recycler_Category), R.id.txtCategory));
        // Sections follow the category index, not the view names. recycler_Flower holds category 0
        // (Antic: Top101 and on), recycler_Star holds category 2 (Flower), and recycler_Solid
        // holds category 5. Star, at index 6, has no section here.
        assertEquals(Arrays.asList("Top101", "Dupatta102", "Top103"), labels(list(R.id.recycler_Flower), R.id.txtName));
        assertEquals(Arrays.asList("Top111", "Dupatta112", "Top183"), labels(list(R.id.recycler_Antic), R.id.txtName));
        assertEquals(Arrays.asList("Top121", "Dupatta122", "Top123"), labels(list(R.id.recycler_Star), R.id.txtName));
        assertEquals(Arrays.asList("Top131", "Dupatta132"), labels(list(R.id.recycler_Orange), R.id.txtName));
        assertEquals(Arrays.asList("Top201", "Dupatta202", "Top203"), labels(list(R.id.recycler_Mango), R.id.txtName));
        assertEquals(Arrays.asList("Dupatta100", "Top211", "Dupatta212"), labels(list(R.id.recycler_Solid), R.id.txtName));
        assertEquals(Arrays.asList("Top223", "Dupatta222", "Top221", "Dupatta212", "Top211", "Top203"),
                labels(list(R.id.recycler_Latest), R.id.txtCategory));
        for (int row : new int[]{R.id.llMainLatest, R.id.llMainFlower, R.id.llMainAntic, R.id.llMainStar,
                R.id.llMainOrange, R.id.llMainMango, R.id.llMainSolid}) {
            assertEquals(View.VISIBLE, home.findViewById(row).getVisibility());
        }
        // The loading dialog must be closed once all rows are in.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void categorySearchThenACategoryOrAMoreOpensItsGrid() {
        EditText search = home.findViewById(R.id.edtSearch);
        // Filtering matches a substring and ignores case: "FL" keeps only Flower, and "an" keeps
        // Antic, Mango and Orange.
        search.setText("FL");
        TestHost.settle(home, 200);
        assertEquals(Arrays.asList("Flower"), labels(list(R.id.recycler_Category), R.id.txtCategory));
        search.setText("an");
        TestHost.settle(home, 200);
        assertEquals(Arrays.asList("Antic", "Mango", "Orange"), labels(list(R.id.recycler_Category), R.id.txtCategory));

        // Position 1 of the filtered list is Mango, not Festival Design from the full list, so the
        // tap follows the filtered entries.
        rows(list(R.id.recycler_Category)).get(1).findViewById(R.id.Categorycard_view).performClick();
        Intent category = next(ImagelistActivity.class);
        assertEquals("Mango", category.getStringExtra("category"));
        // Opening a category finishes the home screen.
        assertTrue(home.isFinishing());
        assertEquals(Arrays.asList("Top Top131", "Dupatta Dupatta132"), ImagelistActivityTest.gridOf(category, 2));

        // each More keeps its section's category and designs, whatever the search shows
        home.findViewById(R.id.txtMoreStar).performClick();
        // Star's More opened category 2, Flower, with the designs that row holds; the grid lists
        // them in its own order.
        Intent more = next(ImagelistActivity.class);
        assertEquals("Flower", more.getStringExtra("category"));
        assertEquals(Arrays.asList("Dupatta122", "Top121", "Top123"), ImagelistActivityTest.gridOf(more, 3));
    }

    @Test
    public void aTapOnADesignOpensItsDetailUnlessItsFileIsMissing() {
        // The first design of recycler_Flower gets the MISSING URL. The tap then only shows the
        // toast: nothing starts and the screen stays.
        home.FlowerImageItemlist.set(0, new ImageItem("Nope", "Nope", HomeMainActivityTest.MISSING, ""));
        rows(list(R.id.recycler_Flower)).get(0).findViewById(R.id.Flowercard_view).performClick();
        assertEquals("File not exists!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());

        rows(list(R.id.recycler_Flower)).get(1).findViewById(R.id.Flowercard_view).performClick();
        Intent detail = next(EmbroideryDetail_Activity.class);
        // The second design passes pos 1, and Utils.listImageItemUtils becomes that section's
        // list, whose entry 1 is Dupatta102.
        assertEquals(1, detail.getIntExtra("pos", -1));
        assertFalse(detail.getBooleanExtra("isfromcreation", true));
        assertEquals("Dupatta102", Utils.listImageItemUtils.get(1).getId());
        assertTrue(home.isFinishing());

        rows(list(R.id.recycler_Latest)).get(3).findViewById(R.id.Latestcard_view).performClick();
        assertEquals(3, next(EmbroideryDetail_Activity.class).getIntExtra("pos", -1));
        // For the latest row, the shared list is the row's own list object, so the detail screen
        // pages through the latest designs; position 3 is Dupatta212.
        assertSame(home.LatestImageItemlist, Utils.listImageItemUtils);
        assertEquals("Dupatta212", Utils.listImageItemUtils.get(3).getId());
    }
}
