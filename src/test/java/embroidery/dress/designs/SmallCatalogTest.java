package embroidery.dress.designs;

import static embroidery.dress.designs.HomeMainActivityTest.rows;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import embroidery.dress.designs.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The catalog screens against a catalog of the test's own: an empty one, or one with a small thumbnail. */
@RunWith(RobolectricTestRunner.class)
public class SmallCatalogTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File catalog;

    @Before
    public void setUp() throws IOException {
        TestHost.startServer();
        Utils.pd = null;
        Utils.islast = false;
        Utils.listImageItemUtils = new ArrayList<>();
        Utils.MainScrolllist.clear();
        HomeMainActivity.allSampleData.clear();
        HomeMainActivity.LatestImageItemlist.clear();
        // The server is given the folder's root, so it reads designs from
        // root/catalog/<category>/<id>, the same layout as stubs/catalog.
        catalog = folder.newFolder("catalog");
        // The stand-in server reads its catalog from here at each request.
        System.setProperty("stubs.dir", folder.getRoot().getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("stubs.dir");
    }

    @Test
    public void anEmptyCatalogClosesTheProgressDialogs() {
        DstActivity dresses = Robolectric.buildActivity(DstActivity.class).setup().get();
        // With an empty catalog there is nothing to bind, yet the progress dialog must still be
        // dismissed; the wait fails if it stays open.
        TestHost.until(dresses, () -> !Utils.pd.isShowing());

        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        TestHost.until(home, () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aThumbnailSmallerThanTheCropIsShownWhole() throws IOException {
        File flower = new File(catalog, "Flower");
        flower.mkdirs();
        // A real .dst from the default stubs is copied under the new id Top150, so this design
        // exists only in this catalog.
        Files.copy(Paths.get("stubs/catalog/Flower/Top121.dst"), new File(flower, "Top150.dst").toPath());
        // A 60 by 40 bitmap is smaller than the crop, which is the case this test covers.
        Bitmap small = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        small.eraseColor(Color.BLUE);
        try (OutputStream out = new FileOutputStream(new File(flower, "Top150.png"))) {
            small.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        RecyclerView latest = home.findViewById(R.id.recycler_Latest);
        RecyclerView sections = home.findViewById(R.id.recycler_Main);
        // All three places must show a bound picture: the latest strip, the single section row,
        // and that section's inner list.
        TestHost.until(home, () -> shows(latest, R.id.rowimage_Iv) && rows(sections).size() == 1
                && shows(rows(sections).get(0).findViewById(R.id.recycler_view_list), R.id.ImgMain));
    }

    /** Every row of the list shows a picture in its image view. */
    private static boolean shows(RecyclerView list, int imageId) {
        for (View row : rows(list)) {
            if (!(((ImageView) row.findViewById(imageId)).getDrawable() instanceof BitmapDrawable)) {
                return false;
            }
        }
        // A list with no rows returns false, so the wait cannot succeed before any rows appear.
        return !rows(list).isEmpty();
    }
}
