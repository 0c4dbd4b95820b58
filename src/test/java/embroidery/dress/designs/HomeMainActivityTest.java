/*
 * Builds HomeMainActivity, whose main list has one row per category with a nested list of designs,
 * plus a separate latest row. The loaded lists, Utils.MainScrolllist and Utils.latestScroll are
 * static and outlive an activity. setUp clears them all before building, then polls until seven
 * sections, six latest designs and seven laid-out rows exist. The last test relies on those
 * statics surviving into a second instance. labels and rows are also used by HomeActivityTest.
 */
package embroidery.dress.designs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The catalog home: one row per category, the latest row, a row's More and a tap on a design. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w900dp-h2000dp")
public class HomeMainActivityTest {

    /**
     * A Nope.dst URL in the Flower folder. A design given it makes a tap show "File not exists!"
     * and start nothing.
     */
    static final String MISSING = "http://service-host.example/files/Flower/Nope.dst";

    private HomeMainActivity home;
    private RecyclerView sections;

    @Before
    public void setUp() {
        TestHost.startServer();
        Utils.listImageItemUtils = new ArrayList<>();
        Utils.MainScrolllist.clear();
        Utils.latestScroll = 0;
        HomeMainActivity.allSampleData.clear();
        HomeMainActivity.LatestImageItemlist.clear();
        home = Robolectric.buildActivity(HomeMainActivity.class, new Intent()).setup().get();
        sections = home.findViewById(R.id.recycler_Main);
        // All three counts are needed, since the data can be loaded before the rows are laid out.
        TestHost.until(home, () -> HomeMainActivity.allSampleData.size() == 7
                && HomeMainActivity.LatestImageItemlist.size() == 6 && rows(sections).size() == 7);
        TestHost.settle(home, 200);
    }

    /** The shown labels (view textId) of a list's rows, in order. */
    static List<String> labels(RecyclerView list, int textId) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) {
            out.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return out;
    }

    static List<View> rows(RecyclerView list) {
        List<View> out = new ArrayList<>();
        // A list with no adapter gives an empty result. Positions with no laid-out holder are
        // skipped, so the result can be shorter than the item count.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                out.add(holder.itemView);
            }
        }
        return out;
    }

    private RecyclerView designsOf(int section) {
        // The nested RecyclerView of one section row, found by its recycler_view_list id.
        return rows(sections).get(section).findViewById(R.id.recycler_view_list);
    }

    @Test
    public void showsOneSectionPerCategorySortedAndTheLatestRow() {
        // Section titles come in alphabetical order.
        assertEquals(Arrays.asList("Antic", "Festival Design", "Flower", "Mango", "Orange", "Solid", "Star"),
                labels(sections, R.id.itemTitle));
        // One array per section, in section order. The Star section lists Top221 first, while the
        // latest row starts with Top223.
        String[][] ids = {{"Top101", "Dupatta102", "Top103"}, {"Top111", "Dupatta112", "Top183"},
                {"Top121", "Dupatta122", "Top123"}, {"Top131", "Dupatta132"}, {"Top201", "Dupatta202", "Top203"},
                {"Dupatta100", "Top211", "Dupatta212"}, {"Top221", "Dupatta222", "Top223"}};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(Arrays.asList(ids[i]), labels(designsOf(i), R.id.txtName));
        }
        assertEquals(Arrays.asList("Top223", "Dupatta222", "Top221", "Dupatta212", "Top211", "Top203"),
                labels(home.findViewById(R.id.recycler_Latest), R.id.txtCategory));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void moreOpensTheSectionsDesigns() {
        rows(sections).get(2).findViewById(R.id.btnMore).performClick();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ImagelistActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Flower", next.getStringExtra("category"));
        // assertSame shows that the shared list is the section's own list object, not a copy.
        assertSame(HomeMainActivity.allSampleData.get(2).getAllItemsInSection(), Utils.listImageItemUtils);
    }

    @Test
    public void aTapOnADesignOpensItsDetail() {
        // Section 3 is Mango; its second design is Dupatta132, passed as pos 1.
        rows(designsOf(3)).get(1).findViewById(R.id.Maincard_view).performClick();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(EmbroideryDetail_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("pos", -1));
        assertFalse(next.getBooleanExtra("isfromcreation", true));
        assertEquals("Dupatta132", Utils.listImageItemUtils.get(1).getId());
        // the row keeps its scroll position at the tapped design, each section by its index
        assertEquals(Arrays.asList(0, 0, 0, 1, 0, 0, 0), Utils.MainScrolllist);

        // A tap in the latest row stores its position in latestScroll instead. Tapping position 2
        // (Top221) sets it to 2 and makes the latest list the shared one.
        rows(home.findViewById(R.id.recycler_Latest)).get(2).findViewById(R.id.Latestcard_view).performClick();

        next = shadowOf(home).getNextStartedActivity();
        assertEquals(EmbroideryDetail_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("pos", -1));
        assertFalse(next.getBooleanExtra("isfromcreation", true));
        assertSame(HomeMainActivity.LatestImageItemlist, Utils.listImageItemUtils);
        assertEquals("Top221", Utils.listImageItemUtils.get(2).getId());
        assertEquals(2, Utils.latestScroll);
    }

    @Test
    public void aDesignWhoseFileIsMissingOnlyShowsAToast() {
        // The first design of section 0 and of the latest row both get the MISSING URL.
        HomeMainActivity.allSampleData.get(0).getAllItemsInSection().set(0, new ImageItem("Nope", "Nope", MISSING, ""));
        HomeMainActivity.LatestImageItemlist.set(0, new ImageItem("Nope", "Nope", MISSING, ""));

        rows(designsOf(0)).get(0).findViewById(R.id.Maincard_view).performClick();
        assertEquals("File not exists!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        rows(home.findViewById(R.id.recycler_Latest)).get(0).findViewById(R.id.Latestcard_view).performClick();
        // Both taps showed the toast, and neither started a screen.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("File not exists!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aNewInstanceShowsTheListsLoadedBefore() {
        // Built without clearing the statics, the second instance shows the same seven titles and
        // six latest designs; it only waits for its rows to be laid out.
        HomeMainActivity again = Robolectric.buildActivity(HomeMainActivity.class, new Intent()).setup().get();
        RecyclerView shown = again.findViewById(R.id.recycler_Main);
        TestHost.until(again, () -> rows(shown).size() == 7);
        assertEquals(labels(sections, R.id.itemTitle), labels(shown, R.id.itemTitle));
        assertEquals(6, ((RecyclerView) again.findViewById(R.id.recycler_Latest)).getAdapter().getItemCount());
    }
}
