package embroidery.dress.designs;

import static embroidery.dress.designs.HomeMainActivityTest.labels;
import static embroidery.dress.designs.HomeMainActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import embroidery.dress.designs.model.ImageItem;
import embroidery.dress.designs.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A section's grid, opened by the home screen's More, its search, and a tap on a design. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w900dp-h2000dp")
public class ImagelistActivityTest {

    private ImagelistActivity grid;
    private RecyclerView designs;

    @Before
    public void setUp() {
        TestHost.startServer();
        // These lists are static and outlive a single test, so they are emptied before the home
        // screen fills them again from its own fetch.
        Utils.listImageItemUtils = new ArrayList<>();
        Utils.MainScrolllist.clear();
        HomeMainActivity.allSampleData.clear();
        HomeMainActivity.LatestImageItemlist.clear();
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class, new Intent()).setup().get();
        RecyclerView sections = home.findViewById(R.id.recycler_Main);
        // The More button lives in a section row, so the click must wait until all seven rows are
        // bound.
        TestHost.until(home, () -> rows(sections).size() == 7);
        rows(sections).get(0).findViewById(R.id.btnMore).performClick();

        // getNextStartedActivity hands back the intent the More click queued, so the grid starts
        // with the extras the home screen put on it.
        grid = Robolectric.buildActivity(ImagelistActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        designs = grid.findViewById(R.id.recycler_Svgs);
        TestHost.settle(grid, 200);
    }

    /** The labels of the grid that the intent opens, once it shows that many designs. */
    static List<String> gridOf(Intent intent, int count) {
        ImagelistActivity grid = Robolectric.buildActivity(ImagelistActivity.class, intent).setup().get();
        RecyclerView designs = grid.findViewById(R.id.recycler_Svgs);
        TestHost.until(grid, () -> rows(designs).size() == count);
        return labels(designs, R.id.txtCategory);
    }

    /** The cropped thumbnail a row shows, or null while it loads. */
    private static Bitmap thumb(View row) {
        Drawable shown = ((ImageView) row.findViewById(R.id.rowimage_Iv)).getDrawable();
        // Anything other than a BitmapDrawable, including no drawable at all, counts as still
        // loading and gives null.
        return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap() : null;
    }

    private void search(String text) {
        ((EditText) grid.findViewById(R.id.EdtSearch)).setText(text);
        // The filter runs when the text changes; settling afterwards lets the new rows bind before
        // labels are read.
        TestHost.settle(grid, 200);
    }

    @Test
    public void showsTheSectionsDesignsSortedById() {
        assertEquals("Antic", ((TextView) grid.findViewById(R.id.textmain)).getText().toString());
        // Sorted by id: "Dupatta102" comes before "Top101" because 'D' sorts before 'T'.
        assertEquals(Arrays.asList("Dupatta102", "Top101", "Top103"), labels(designs, R.id.txtCategory));
    }

    @Test
    public void searchFiltersByIdIgnoringCase() {
        // Tapping the search icon swaps it for the search bar: the bar becomes visible and the
        // icon is gone.
        grid.findViewById(R.id.IvSearch).performClick();
        assertEquals(View.VISIBLE, grid.findViewById(R.id.lLSearch).getVisibility());
        assertEquals(View.GONE, grid.findViewById(R.id.IvSearch).getVisibility());

        // Each design keeps its own thumbnail when the search moves it to another row.
        TestHost.until(grid, () -> rows(designs).stream().allMatch(row -> thumb(row) != null));
        // In the unfiltered order Dupatta102, Top101, Top103, row 1 holds Top101.
        Bitmap top101 = thumb(rows(designs).get(1));
        search("TOP1");
        assertEquals(Arrays.asList("Top101", "Top103"), labels(designs, R.id.txtCategory));
        // "TOP1" matches Top101 and Top103 regardless of case, so Top101 moves up to row 0;
        // assertSame checks that it still shows the very same Bitmap, not the picture Dupatta102
        // left in that row.
        assertSame(top101, thumb(rows(designs).get(0)));
        // "102" matches only Dupatta102, so a search also matches digits in the middle of an id.
        search("102");
        assertEquals(Arrays.asList("Dupatta102"), labels(designs, R.id.txtCategory));

        grid.findViewById(R.id.IvClear).performClick();
        TestHost.settle(grid, 200);
        assertEquals(Arrays.asList("Dupatta102", "Top101", "Top103"), labels(designs, R.id.txtCategory));

        // Back is pressed while "3" still filters the grid; afterwards the field must be empty,
        // the bar hidden, the icon back, and all three designs listed again.
        search("3");
        grid.findViewById(R.id.IvBack).performClick();
        TestHost.settle(grid, 200);
        assertEquals("", ((EditText) grid.findViewById(R.id.EdtSearch)).getText().toString());
        assertEquals(View.GONE, grid.findViewById(R.id.lLSearch).getVisibility());
        assertEquals(View.VISIBLE, grid.findViewById(R.id.IvSearch).getVisibility());
        assertEquals(3, labels(designs, R.id.txtCategory).size());
    }

    @Test
    public void aTapOpensTheDesignFoundBySearch() {
        search("103");
        rows(designs).get(0).findViewById(R.id.card_view).performClick();

        Intent next = shadowOf(grid).getNextStartedActivity();
        assertEquals(EmbroideryDetail_Activity.class.getName(), next.getComponent().getClassName());
        // pos is 0, the row's position in the filtered list, and index 0 of
        // Utils.listImageItemUtils now holds Top103, so that position points at the tapped design.
        assertEquals(0, next.getIntExtra("pos", -1));
        assertEquals("Antic", next.getStringExtra("category"));
        assertFalse(next.getBooleanExtra("isfromcreation", true));
        assertEquals("Top103", Utils.listImageItemUtils.get(0).getId());

        // With the design's file path swapped for one that does not exist, the same tap shows a
        // toast and starts no screen.
        Utils.listImageItemUtils.set(0, new ImageItem("Top103", "Top103", HomeMainActivityTest.MISSING, ""));
        rows(designs).get(0).findViewById(R.id.card_view).performClick();
        assertEquals("File not exists!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(grid).getNextStartedActivity());
    }
}
