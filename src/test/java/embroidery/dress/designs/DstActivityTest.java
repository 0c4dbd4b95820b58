/*
 * Robolectric tests for DstActivity's list of catalog designs. setUp starts the test host, clears
 * the Utils statics the screen reads, launches the activity and waits until all 18 rows have both
 * drawn stitches and a thumbnail. One test checks the adapter count and that the progress dialog
 * is gone. The other taps every row in order and checks the extras of each detail intent it
 * starts. It collects the file names from the "path" extras, then opens the detail screen from the
 * fourth tap and checks that the screen shows that design.
 */
package embroidery.dress.designs;

import static embroidery.dress.designs.HomeMainActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import embroidery.dress.designs.dst.DSTColors;
import embroidery.dress.designs.dst.DSTViewer;
import embroidery.dress.designs.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The dress designs, each rendered from its .dst file, and a tap on one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class DstActivityTest {

    private DstActivity screen;
    private RecyclerView designs;

    @Before
    public void setUp() {
        TestHost.startServer();
        // Utils.islast and Utils.pd are static, so they are reset before each launch; the first
        // test relies on pd being set by this launch alone.
        Utils.islast = false;
        Utils.pd = null;
        screen = Robolectric.buildActivity(DstActivity.class, new Intent()).setup().get();
        designs = screen.findViewById(R.id.recycler_Svgs);
        // The wait covers both the row count and the rendering of every row, so both tests see
        // fully drawn rows; checking the count alone could pass while rows are still loading.
        TestHost.until(screen, () -> rows(designs).size() == 18 && rows(designs).stream().allMatch(DstActivityTest::rendered));
    }

    /** The row's DSTViewer drew the design's stitches and its picture became the row's thumbnail. */
    private static boolean rendered(View row) {
        int stitches = 0;
        // Stitch counts are summed over every colour block of the row's viewer; a total of zero
        // means no design was parsed into it yet.
        for (DSTColors colour : ((DSTViewer) row.findViewById(R.id.dstimage_Iv)).getColors()) {
            stitches += colour.getStitchcount();
        }
        return stitches > 0 && ((ImageView) row.findViewById(R.id.rowimage_Iv)).getDrawable() != null;
    }

    @Test
    public void rendersEveryListedDesignAndClosesTheProgressDialog() {
        assertEquals(18, designs.getAdapter().getItemCount());
        // pd was set to null in setUp, so the dialog read here was created by this launch.
        assertFalse(Utils.pd.isShowing());
    }

    @Test
    public void listsAllButTheSkippedNumbersAndATapOpensTheDetail() throws IOException {
        List<String> ids = new ArrayList<>();
        Intent tapped = null;
        // Each tap starts one activity and getNextStartedActivity takes it off the queue, so every
        // tap is paired with exactly the intent it started.
        for (int i = 0; i < 18; i++) {
            rows(designs).get(i).findViewById(R.id.card_view).performClick();
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(EmbroideryDetail_Activity.class.getName(), next.getComponent().getClassName());
            // The "pos" extra must equal the adapter index of the tapped row.
            assertEquals(i, next.getIntExtra("pos", -1));
            assertFalse(next.getBooleanExtra("isfromcreation", true));
            String path = next.getStringExtra("path");
            // Only the text after the last '/' is kept, e.g. ".../Festival%20Design/Top111.dst"
            // becomes "Top111.dst".
            ids.add(path.substring(path.lastIndexOf('/') + 1));
            // Index 3 is the fourth row, Top111 in the Festival Design category; its intent is
            // kept to launch the detail screen below.
            if (i == 3) {
                assertEquals("http://api.example/files/Festival%20Design/Top111.dst", path);
                tapped = next;
            }
        }
        // The 18 names in adapter order; numbers missing from the sequence, such as 104 to 110,
        // have no row.
        assertEquals(Arrays.asList("Top101.dst", "Dupatta102.dst", "Top103.dst", "Top111.dst", "Dupatta112.dst",
                "Top121.dst", "Dupatta122.dst", "Top123.dst", "Top131.dst", "Dupatta132.dst", "Top201.dst",
                "Dupatta202.dst", "Top203.dst", "Top211.dst", "Dupatta212.dst", "Top221.dst", "Dupatta222.dst",
                "Top223.dst"), ids);

        EmbroideryDetail_Activity detail = Robolectric.buildActivity(EmbroideryDetail_Activity.class, tapped).setup().get();
        // The detail screen's static info views are compared with the header fields of the catalog
        // copy of Top111.dst.
        EmbroideryDetailActivityTest.assertRendered(detail, "Festival Design", "Top111",
                EmbroideryDetail_Activity.textStitch, EmbroideryDetail_Activity.textcolor,
                EmbroideryDetail_Activity.textWidth, EmbroideryDetail_Activity.textHeight);
        // The id view shows only the digits of the design name, without its Top or Dupatta prefix.
        assertEquals("111", EmbroideryDetail_Activity.textId.getText().toString());
    }
}
