/*
 * Robolectric tests of Creation_Activity, the My Creations screen. Each test saves designs through
 * SavedDesigns, opens the screen with startLoaded, which waits for the Loading dialog to close,
 * and then finds a tab's list by its adapter type with page and a row's view with row. They check
 * the order and paths of Creation_Activity.DstList, the two tabs' lists and empty labels, a tap
 * that fills Utils.UtilsDstList and opens the saved-design detail, tab colours, which files count,
 * and the back button.
 */
package embroidery.dress.designs;

import static embroidery.dress.designs.SavedDesigns.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import embroidery.dress.designs.adapter.DstCreation_Adapter;
import embroidery.dress.designs.adapter.ImagesCreation_Adapter;
import embroidery.dress.designs.model.ImageItem;
import embroidery.dress.designs.pager.PagerSlidingTabStrip;
import embroidery.dress.designs.utils.Utils;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

/**
 * My Creations (Creation_Activity): the saved designs listed in its two tabs, a tap that opens
 * one, the tab strip, and the rules of the listing.
 */
@RunWith(RobolectricTestRunner.class)
public class CreationActivityTest {

    @Before
    public void setUp() throws Exception {
        // SavedDesigns.resetStatics runs before every test so static lists and saved files of an
        // earlier test do not show up here.
        TestHost.startServer();
        SavedDesigns.resetStatics();
    }

    static Creation_Activity startLoaded() {
        // The Loading check comes first; shadowOf(Utils.pd) also fails if the screen never set the
        // dialog.
        Creation_Activity screen = Robolectric.buildActivity(Creation_Activity.class).setup().get();
        assertEquals("Loading", shadowOf(Utils.pd).getMessage().toString());
        // Utils.pd is closed once the last row of a rendered list is bound, so its dismissal marks
        // the listing as done.
        TestHost.until(screen, () -> shadowOf(Utils.pd).hasBeenDismissed());
        return screen;
    }

    /** The tab page whose list has the given adapter type. */
    static RecyclerView page(Creation_Activity screen, Class<?> adapterType) {
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // The pager's children are the tab pages; the first whose recycler_Creation list has an
        // adapter of the given type is returned, and the test fails if none has.
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView list = pager.getChildAt(i).findViewById(R.id.recycler_Creation);
            if (list != null && adapterType.isInstance(list.getAdapter())) {
                return list;
            }
        }
        throw new AssertionError("no page with " + adapterType.getSimpleName());
    }

    static View row(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so only
        // positions already bound can be used.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void tabsListSavedDesignsAndLoadingCloses() throws Exception {
        SavedDesigns.save("Antic", "Top101");
        SavedDesigns.save("Star", "Top223");
        SavedDesigns.save("Flower", "Dupatta122");
        Creation_Activity screen = startLoaded();

        // Names in descending order, each design with its own thumbnail.
        assertEquals(Arrays.asList("Top223", "Top101", "Dupatta122"), titles(Creation_Activity.DstList));
        for (ImageItem item : Creation_Activity.DstList) {
            // Each item pairs the dst file and the png thumbnail that share its title.
            assertEquals(new File(SavedDesigns.dsts(), item.getTitle() + ".dst").getPath(), item.getUrl());
            assertEquals(new File(SavedDesigns.thumbs(), item.getTitle() + ".png").getPath(), item.getThumbUrl());
        }
        // TempLinear is hidden once the listing is done.
        assertEquals(View.GONE, screen.findViewById(R.id.TempLinear).getVisibility());

        RecyclerView images = page(screen, ImagesCreation_Adapter.class);
        RecyclerView designs = page(screen, DstCreation_Adapter.class);
        assertEquals(3, images.getAdapter().getItemCount());
        assertEquals(3, designs.getAdapter().getItemCount());
        // The empty label stays hidden while there are designs.
        assertEquals(View.GONE, ((View) images.getParent()).findViewById(R.id.txtEmpty).getVisibility());
        TestHost.until(screen, () -> thumbsShown(images));
        assertEquals("Top101", ((TextView) row(images, 1, R.id.txtCategory)).getText().toString());
        // The designs are drawn from their stitches once their page is shown.
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The Designs tab is page 1; its rows get their pictures only after it is selected.
        TestHost.until(screen, () -> thumbsShown(designs));
    }

    private static boolean thumbsShown(RecyclerView list) {
        // True only when every row's rowimage_Iv has a drawable; row requires each position to be
        // bound.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (((ImageView) row(list, i, R.id.rowimage_Iv)).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void tapOpensDetailOverTheSavedDesigns() throws Exception {
        SavedDesigns.save("Antic", "Top101");
        SavedDesigns.save("Star", "Top223");
        for (Class<?> type : Arrays.asList(ImagesCreation_Adapter.class, DstCreation_Adapter.class)) {
            // Emptied each round, so the check below proves that this tap filled the list.
            Utils.UtilsDstList.clear();
            Creation_Activity screen = startLoaded();
            row(page(screen, type), 1, R.id.card_view).performClick();

            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(EmbroideryCreationDetail_Activity.class.getName(), next.getComponent().getClassName());
            // Row 1 is Top101 in both tabs, so pos is 1 and path is its saved dst file.
            assertEquals(1, next.getIntExtra("pos", -1));
            assertEquals(new File(SavedDesigns.dsts(), "Top101.dst").getPath(), next.getStringExtra("path"));
            assertTrue(next.getBooleanExtra("isfromcreation", false));
            // The detail pages through the same designs, in the same order as the tabs.
            assertEquals(Arrays.asList("Top223", "Top101"), titles(Utils.UtilsDstList));
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void tabTapSwitchesPageAndRecoloursTabs() {
        // Nothing is saved here; only the tab strip is under test.
        Creation_Activity screen = startLoaded();
        ViewPager pager = screen.findViewById(R.id.viewpager);
        LinearLayout tabs = (LinearLayout) ((PagerSlidingTabStrip) screen.findViewById(R.id.tabs)).getChildAt(0);
        TextView images = (TextView) tabs.getChildAt(0);
        TextView designs = (TextView) tabs.getChildAt(1);
        assertEquals("Images", images.getText().toString());
        assertEquals("Designs", designs.getText().toString());
        int pressed = ContextCompat.getColor(screen, R.color.psts_background_tab_pressed);

        // At start the Images tab is selected: white text on the pressed colour, while the other
        // tab's text is grey.
        assertEquals(0, pager.getCurrentItem());
        assertEquals(Color.WHITE, images.getCurrentTextColor());
        assertEquals(pressed, ((ColorDrawable) images.getBackground()).getColor());
        assertEquals(Color.parseColor("#DDDDDD"), designs.getCurrentTextColor());

        designs.performClick();
        // Gives the page change 500 ms of looper time before the checks.
        TestHost.settle(screen, 500);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Color.WHITE, designs.getCurrentTextColor());
        assertEquals(pressed, ((ColorDrawable) designs.getBackground()).getColor());
        assertEquals(Color.parseColor("#DDDDDD"), images.getCurrentTextColor());
        // The tab that loses the selection also loses its colour background.
        assertFalse(images.getBackground() instanceof ColorDrawable);
    }

    @Test
    public void listingRules() throws Exception {
        // Only names ending in dst are designs, only png (or JPG) names are thumbnails.
        SavedDesigns.save("Antic", "Top101");
        // A notes.txt in both folders is ignored, leaving Top101 the only design.
        FileUtils.writeStringToFile(new File(SavedDesigns.dsts(), "notes.txt"), "x", "UTF-8");
        FileUtils.writeStringToFile(new File(SavedDesigns.thumbs(), "notes.txt"), "x", "UTF-8");
        startLoaded();
        assertEquals(Arrays.asList("Top101"), titles(Creation_Activity.DstList));

        // A design without a thumbnail: the counts differ and nothing is listed.
        FileUtils.copyFile(new File("stubs/catalog/Star/Top223.dst"), new File(SavedDesigns.dsts(), "Top223.dst"));
        Creation_Activity screen = startLoaded();
        assertTrue(Creation_Activity.DstList.isEmpty());
        for (Class<?> type : Arrays.asList(ImagesCreation_Adapter.class, DstCreation_Adapter.class)) {
            RecyclerView list = page(screen, type);
            // Both tabs then have no rows and show their empty label.
            assertEquals(0, list.getAdapter().getItemCount());
            assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(R.id.txtEmpty).getVisibility());
        }
    }

    @Test
    public void backClearsListAndOpensStartScreen() throws Exception {
        SavedDesigns.save("Antic", "Top101");
        Creation_Activity screen = startLoaded();
        assertEquals(1, Creation_Activity.DstList.size());
        // Back empties DstList, opens the start screen and finishes this one.
        screen.findViewById(R.id.nav_back).performClick();
        assertTrue(Creation_Activity.DstList.isEmpty());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
