/*
 * Checks that each catalog screen, started with no active network, shows its offline toast and
 * fetches nothing. setUp empties the shared static lists and the progress dialog field, then sets
 * the active network to null through the ConnectivityManager shadow. start builds a screen,
 * settles it, and checks the toast and that no dialog was ever shown, since showing one would mean
 * a fetch had begun. assertEmpty checks that a list never received an adapter. The favourites
 * screen differs: it still lists designs stored on the device.
 */
package embroidery.dress.designs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import embroidery.dress.designs.model.ImageItem;
import embroidery.dress.designs.utils.Utils;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Without a network each catalog screen only says so and fetches nothing. */
@RunWith(RobolectricTestRunner.class)
public class NoNetworkTest {

    @Before
    public void setUp() {
        // The server keeps running, so any fetch a screen made anyway would be answered, and the
        // empty-list checks would catch it.
        TestHost.startServer();
        Utils.listImageItemUtils = new ArrayList<>();
        // Clearing Utils.pd means no progress dialog from an earlier test remains in the shared
        // static field.
        Utils.pd = null;
        HomeMainActivity.allSampleData.clear();
        HomeMainActivity.LatestImageItemlist.clear();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how these screens detect being offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        TestHost.settle(activity, 500);
        // The text must match the screens' toast character for character.
        assertEquals("No Internet Conection", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        return activity;
    }

    private static void assertEmpty(Activity screen, int listId) {
        // A null adapter means the list was never given any data, which is stricter than an
        // adapter with zero items.
        assertNull(((RecyclerView) screen.findViewById(listId)).getAdapter());
    }

    @Test
    public void homeMainActivityFetchesNothing() {
        HomeMainActivity home = start(HomeMainActivity.class, new Intent());
        assertEmpty(home, R.id.recycler_Main);
        assertEmpty(home, R.id.recycler_Latest);
        assertTrue(HomeMainActivity.allSampleData.isEmpty() && HomeMainActivity.LatestImageItemlist.isEmpty());
    }

    @Test
    public void homeActivityFetchesNothing() {
        HomeActivity home = start(HomeActivity.class, new Intent());
        assertEmpty(home, R.id.recycler_Category);
        assertEmpty(home, R.id.recycler_Latest);
        // The flower section stays hidden because nothing was loaded to fill it.
        assertEquals(View.GONE, home.findViewById(R.id.llMainFlower).getVisibility());
    }

    @Test
    public void categoryActivityFetchesNothing() {
        CategoryActivity screen = start(CategoryActivity.class, new Intent());
        assertEmpty(screen, R.id.recycler_Category);
        assertEmpty(screen, R.id.recycler_Latest);
    }

    @Test
    public void dstActivityFetchesNothing() {
        assertEmpty(start(DstActivity.class, new Intent()), R.id.recycler_Svgs);
    }

    @Test
    public void imagelistActivityShowsNoGridAndItsSearchDoesNothing() {
        // One design is preloaded into the shared list; after text is typed into the search, the
        // list still holds exactly that one item.
        Utils.listImageItemUtils.add(new ImageItem("Top101", "Top101", "", ""));
        ImagelistActivity grid = start(ImagelistActivity.class, new Intent().putExtra("category", "Antic"));
        assertEmpty(grid, R.id.recycler_Svgs);
        ((EditText) grid.findViewById(R.id.EdtSearch)).setText("x");
        assertEquals(1, Utils.listImageItemUtils.size());
    }

    @Test
    public void favouritesAreListedFromTheDevice() {
        // The favourite is stored on the device before the screen starts, so it can be listed
        // without a network.
        FavoriteActivityTest.favourite(EmbroideryDetailActivityTest.design("Flower", "Top121"));
        FavoriteActivity screen = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        TestHost.settle(screen, 200);
        assertEquals("No Internet Conection", ShadowToast.getTextOfLatestToast());
        // The offline toast still appears, yet the one stored favourite is listed and TempLinear
        // is hidden.
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.recycler_Svgs)).getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.TempLinear).getVisibility());
    }
}
