/*
 * Checks DSTDecoder and DSTViewer against two catalog design files. The decoder tests cover stitch
 * records and header bounds read from a path or a stream, and null for a path that cannot be read.
 * The viewer tests cover its size, centring and fit scale, and per-colour stitch counts that are
 * reported once after the first draw. They also check that the stitches are painted into the
 * viewer's bitmap, in either the decoded colours or the colours given to it.
 */
package embroidery.dress.designs.dst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DSTDecoderTest {

    // Header: ST 303, CO 3, +X 267, -X 263, +Y 260, -Y 265; STOP records at 71, 115 and 291.
    private static final File TOP221 = new File("stubs/catalog/Star/Top221.dst");
    // Header: +X 220, -X 185, +Y 210, -Y 351.
    private static final File TOP121 = new File("stubs/catalog/Flower/Top121.dst");

    @Test
    public void readsStitchesAndHeaderFromPathAndStream() throws IOException {
        DSTDecoder fromPath = new DSTDecoder();
        // Reading by path fills largex, smallx, largey and smally on the decoder; the small bounds
        // come back negative, while the header's -X and -Y fields are positive.
        List<Stitch> byPath = fromPath.Read(TOP221.getAbsolutePath());
        assertEquals(303, byPath.size());
        assertEquals(267, fromPath.largex);
        assertEquals(-263, fromPath.smallx);
        assertEquals(260, fromPath.largey);
        assertEquals(-265, fromPath.smally);
        int stops = 0;
        for (Stitch s : byPath) {
            // Flag 3 marks each STOP record, and the last record, index 302 of 303, carries flag
            // 4.
            stops += s.flags == 3 ? 1 : 0;
        }
        assertEquals(3, stops);
        assertEquals(4, byPath.get(302).flags);

        FileInfo info = fromPath.decodeHeader();
        assertEquals("Top221", info.Name.trim());
        assertEquals("303", info.Stiches.trim());
        assertEquals("3", info.Colors.trim());
        // Width is the sum of the +X and -X extents, 267 + 263 = 530, and Length is 260 + 265 =
        // 525.
        assertEquals(267 + 263, info.Width);
        assertEquals(260 + 265, info.Length);
        // The adapters read the header again on every bind: the sizes must not add up.
        assertEquals(260 + 265, fromPath.decodeHeader().Length);
        assertEquals(267 + 263, fromPath.decodeHeader().Width);

        DSTDecoder fromStream = new DSTDecoder();
        List<Stitch> byStream = fromStream.Read(new FileInputStream(TOP221));
        // A decoder that reads the same file from a stream must give the same records, field by
        // field.
        assertEquals(byPath.size(), byStream.size());
        for (int i = 0; i < byPath.size(); i++) {
            assertEquals(byPath.get(i).xx, byStream.get(i).xx);
            assertEquals(byPath.get(i).yy, byStream.get(i).yy);
            assertEquals(byPath.get(i).flags, byStream.get(i).flags);
        }
    }

    @Test
    public void missingOrUnreadablePathGivesNull() {
        assertNull(new DSTDecoder().Read(new File("stubs/catalog/Star/Nope.dst").getAbsolutePath()));
        // A directory path gives null just as a missing file does.
        assertNull(new DSTDecoder().Read(new File("stubs/catalog/Star").getAbsolutePath()));
    }

    @Test
    public void viewerBoundsAndScaleFitTheDesign() throws IOException {
        DSTViewer viewer = new DSTViewer(RuntimeEnvironment.getApplication());
        viewer.setBytes(Files.readAllBytes(TOP121.toPath()));
        // filex is +X plus -X, 220 + 185 = 405, and filey is +Y plus -Y, 210 + 351 = 561.
        assertEquals(405f, viewer.filex, 0f);
        assertEquals(561f, viewer.filey, 0f);
        // Centre by integer division: (220 - 185) / 2 and (210 - 351) / 2.
        assertEquals(17f, viewer.movex, 0f);
        assertEquals(-70f, viewer.movey, 0f);
        assertEquals("Top121", viewer.getfileinfo().Name.trim());

        // The test expects the same 2.5 whichever of the first two arguments is larger.
        assertEquals(2.5f, viewer.getscale(1000, 500, 200, 200), 0f);
        assertEquals(2.5f, viewer.getscale(500, 1000, 200, 200), 0f);
        viewer.layout(0, 0, 810, 561 * 3);
        // At 810 x 1683 the fits are 810 / 405 = 2 across and 1683 / 561 = 3 down, and the smaller
        // one, 2, is used.
        assertEquals(2f, viewer.scale, 0f);
        viewer.layout(0, 0, 405 * 3, 1122);
        // With the extra room moved to the width, 1215 / 405 = 3 against 1122 / 561 = 2, the scale
        // is still 2.
        assertEquals(2f, viewer.scale, 0f);
    }

    @Test
    public void drawingReportsStitchCountsPerColourOnce() throws IOException {
        DSTViewer viewer = new DSTViewer(RuntimeEnvironment.getApplication());
        final List<ArrayList<DSTColors>> reports = new ArrayList<>();
        viewer.setDSTRenderingListener(reports::add);
        viewer.setBytes(Files.readAllBytes(TOP221.toPath()));
        viewer.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        viewer.layout(0, 0, 600, 600);
        Canvas canvas = new Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888));
        viewer.draw(canvas);
        // A second draw must not send a second report.
        viewer.draw(canvas);

        assertEquals(1, reports.size());
        ArrayList<DSTColors> colours = reports.get(0);
        // Each colour's block runs to and includes its STOP; the last one runs to the END record.
        int[] counts = {72, 44, 176, 11};
        // With STOPs at 71, 115 and 291 and the END at 302, the blocks are 0-71, 72-115, 116-291
        // and 292-302. That gives 72, 44, 176 and 11 stitches, 303 in all.
        assertEquals(counts.length, colours.size());
        for (int i = 0; i < counts.length; i++) {
            assertEquals(counts[i], colours.get(i).getStitchcount());
        }
        // The first colour is red, and its stitches are drawn into the viewer's bitmap.
        assertEquals(255, colours.get(0).getRed());
        Bitmap drawn = viewer.getBitmap();
        int[] pixels = new int[600 * 600];
        drawn.getPixels(pixels, 0, 600, 0, 0, 600, 600);
        int red = 0;
        for (int p : pixels) {
            red += p == Color.RED ? 1 : 0;
        }
        // Counting the pixels exactly equal to Color.RED shows that the first block was painted at
        // full red.
        assertTrue(red > 0);
    }

    /** Lays the viewer out at 600 x 600 and draws it once. */
    private static void layOutAndDraw(DSTViewer viewer) {
        viewer.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        viewer.layout(0, 0, 600, 600);
        viewer.draw(new Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void viewerRendersBytesGivenAfterLayoutAndBytesGivenWithColours() throws IOException {
        final List<ArrayList<DSTColors>> reports = new ArrayList<>();
        // A viewer inflated from a layout is laid out before its design arrives.
        DSTViewer late = new DSTViewer(RuntimeEnvironment.getApplication());
        late.setDSTRenderingListener(reports::add);
        layOutAndDraw(late);
        // The bytes are set after a first layout and draw; the next draw must still render and
        // report all four colour blocks.
        late.setBytes(Files.readAllBytes(TOP221.toPath()));
        layOutAndDraw(late);
        assertEquals(1, reports.size());
        assertEquals(4, reports.get(0).size());

        // Built with the design and its colours, it draws the stitches in those colours.
        ArrayList<DSTColors> blue = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            blue.add(new DSTColors(0, 0, 255));
        }
        DSTViewer coloured = new DSTViewer(RuntimeEnvironment.getApplication(), Files.readAllBytes(TOP221.toPath()), blue);
        coloured.setDSTRenderingListener(reports::add);
        layOutAndDraw(coloured);
        // The coloured viewer adds one report of its own, which makes two in the shared list.
        assertEquals(2, reports.size());
        int[] pixels = new int[600 * 600];
        coloured.getBitmap().getPixels(pixels, 0, 600, 0, 0, 600, 600);
        int drawn = 0;
        for (int p : pixels) {
            drawn += p == Color.BLUE ? 1 : 0;
        }
        // Blue pixels in its bitmap show that the given colours were used for drawing.
        assertTrue(drawn > 0);
    }
}
