/*
 * Tests the favourite detail screen: what it shows, unfavouriting, saving, sharing, a file that
 * cannot be fetched, and the download-limit dialog. setUp puts the statics the screen reads back
 * to known values, sets the TinyDB download count to 0 of a maximum 20, and favourites two
 * designs. openDupatta222 can then reach the second design through the real list screen and tap,
 * which also fills Utils.listImageItemUtils. The screen's views are static fields on
 * FavoriteDetailActivity and are read from the class; the render, file and share checks come from
 * EmbroideryDetailActivityTest.
 */
package embroidery.dress.designs;

import static embroidery.dress.designs.EmbroideryDetailActivityTest.LIKED;
import static embroidery.dress.designs.EmbroideryDetailActivityTest.catalogFile;
import static embroidery.dress.designs.EmbroideryDetailActivityTest.design;
import static embroidery.dress.designs.EmbroideryDetailActivityTest.likeColour;
import static embroidery.dress.designs.EmbroideryDetailActivityTest.saved;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import embroidery.dress.designs.dataBase.DatabaseHelper;
import embroidery.dress.designs.utils.AdsUtils;
import embroidery.dress.designs.utils.TinyDB;
import embroidery.dress.designs.utils.Utils;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavoriteDetailActivityTest {

    @Before
    public void setUp() {
        TestHost.startServer();
        // AdsCount and StartApp_click_count are static and survive between tests, so each test
        // starts them from the same values.
        FavoriteDetailActivity.AdsCount = 0;
        AdsUtils.StartApp_click_count = "3";
        Utils.listImageItemUtils.clear();
        Utils.islast = false;
        TinyDB tb = new TinyDB(RuntimeEnvironment.getApplication());
        // Count 0 with maximum 20: one save or share should leave the counter at 1 and the label
        // at "1/20".
        tb.putInt(Utils.downloads, 0);
        tb.putInt(Utils.maxdowloads, 20);
        // Favourited in this order, so Dupatta222 is at list position 1.
        FavoriteActivityTest.favourite(design("Mango", "Top131"), design("Star", "Dupatta222"));
    }

    /** Opens the second favourite from the favourites screen, as a tap does. */
    static FavoriteDetailActivity openDupatta222() {
        Intent detail = FavoriteActivityTest.open(FavoriteActivityTest.start(null, 2), 1);
        // The intent captured from the tap is replayed, carrying pos, path and isfromcreation
        // exactly as the list screen set them.
        FavoriteDetailActivity screen = Robolectric.buildActivity(FavoriteDetailActivity.class, detail).setup().get();
        TestHost.settle(screen, 700);
        return screen;
    }

    @Test
    public void showsTheFavouriteAndUnfavouritesIt() throws IOException {
        FavoriteDetailActivity screen = openDupatta222();
        EmbroideryDetailActivityTest.assertRendered(screen, "Star", "Dupatta222", FavoriteDetailActivity.textStitch,
                FavoriteDetailActivity.textcolor, FavoriteDetailActivity.textWidth, FavoriteDetailActivity.textHeight);
        // The id field shows only the digits of Dupatta222, "222".
        assertEquals("222", FavoriteDetailActivity.textId.getText().toString());
        // The design was favourited in setUp, so the heart starts in the liked colour.
        assertEquals(LIKED, likeColour(FavoriteDetailActivity.Iv_Favorite));

        // The tap deletes only this title's row: Top131 stays favourited, and the heart leaves the
        // liked colour.
        FavoriteDetailActivity.Iv_Favorite.performClick();
        assertFalse(new DatabaseHelper(screen).checkIfImageExistInFavourite("Dupatta222"));
        assertTrue(new DatabaseHelper(screen).checkIfImageExistInFavourite("Top131"));
        assertNotEquals(LIKED, likeColour(FavoriteDetailActivity.Iv_Favorite));

        // Back returns to the favourites, which no longer list it.
        screen.onBackPressed();
        // Back starts the favourites screen instead of only finishing. Starting that intent must
        // now show one row, Top131.
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(FavoriteActivity.class.getName(), back.getComponent().getClassName());
        FavoriteActivityTest.start(back, 1);
        assertEquals(1, Utils.listImageItemUtils.size());
        assertEquals("Top131", Utils.listImageItemUtils.get(0).getTitle());
    }

    @Test
    public void saveWritesTheDesignAndItsThumbnail() throws IOException {
        FavoriteDetailActivity screen = openDupatta222();
        FavoriteDetailActivity.Rel_Download.performClick();
        // The test waits for the success toast before it checks the written files and the counter.
        TestHost.until(screen, () -> "Saved Successfully".equals(ShadowToast.getTextOfLatestToast()));

        // Both files must match the catalog's bytes exactly: the design under Dsts and its
        // thumbnail under Thumbs.
        assertArrayEquals(catalogFile("Star", "Dupatta222.dst"), Files.readAllBytes(saved("Dsts", "Dupatta222.dst").toPath()));
        assertArrayEquals(catalogFile("Star", "Dupatta222.png"), Files.readAllBytes(saved("Thumbs", "Dupatta222.png").toPath()));
        assertEquals(1, new TinyDB(screen).getInt(Utils.downloads));
        assertEquals("1/20", ((TextView) screen.findViewById(R.id.txtRemaining)).getText().toString());
        // After saving, the download button is replaced by the saved marker.
        assertEquals(View.VISIBLE, FavoriteDetailActivity.Rel_TempSaved.getVisibility());
        assertEquals(View.GONE, FavoriteDetailActivity.Rel_Download.getVisibility());
    }

    @Test
    public void shareSendsACopyThroughTheFileProvider() throws IOException {
        FavoriteDetailActivity screen = openDupatta222();
        FavoriteDetailActivity.Iv_Share.performClick();
        EmbroideryDetailActivityTest.assertSharesCopyOf(screen, EmbroideryDetailActivityTest.sharedIntent(screen),
                "Shared", catalogFile("Star", "Dupatta222.dst"));
        // Sharing counts as a download too, moving the counter from 0 to 1.
        assertEquals(1, new TinyDB(screen).getInt(Utils.downloads));
        assertEquals("1/20", ((TextView) screen.findViewById(R.id.txtRemaining)).getText().toString());
    }

    @Test
    public void aFavouriteThatCannotBeDownloadedSaysSoAndIsNeitherSavedNorShared() {
        // Nope is not in the catalog. The list and intent are built by hand with the same extras a
        // tap would put.
        Utils.listImageItemUtils.add(design("Star", "Nope"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FavoriteDetailActivity.class)
                .putExtra("path", Utils.listImageItemUtils.get(0).getUrl()).putExtra("pos", 0)
                .putExtra("isfromcreation", false);
        FavoriteDetailActivity screen = Robolectric.buildActivity(FavoriteDetailActivity.class, intent).setup().get();
        // The failure toast comes during setup, and the progress bar must be hidden afterwards.
        TestHost.until(screen, () -> ShadowToast.showedToast("File not exists!"));
        assertEquals(View.GONE, FavoriteDetailActivity.progressbar.getVisibility());

        for (View button : new View[]{FavoriteDetailActivity.Rel_Download, FavoriteDetailActivity.Iv_Share}) {
            // The toasts are reset before each click, so the wait needs a fresh FAILED toast from
            // that button and not the previous one.
            ShadowToast.reset();
            button.performClick();
            TestHost.until(screen, () -> ShadowToast.showedToast(EmbroideryDetailActivityTest.FAILED));
        }
        // Neither button changed anything: the counter is still 0, download is still offered, and
        // nothing was started.
        assertEquals(0, new TinyDB(screen).getInt(Utils.downloads));
        assertEquals(View.VISIBLE, FavoriteDetailActivity.Rel_Download.getVisibility());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theLimitDialogTakesItsBackdropAlongWhenTheVideoIsChosen() {
        // The counter starts at the maximum of 20, so a share shows the limit dialog instead of
        // sharing.
        new TinyDB(RuntimeEnvironment.getApplication()).putInt(Utils.downloads, 20);
        FavoriteDetailActivity screen = openDupatta222();
        View backdrop = screen.findViewById(R.id.Trans_Iv);
        FavoriteDetailActivity.Iv_Share.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The Trans_Iv backdrop shows along with the dialog. Choosing the video option must
        // dismiss the dialog and hide the backdrop with it.
        assertEquals(View.VISIBLE, backdrop.getVisibility());
        dialog.findViewById(R.id.llVideo).performClick();
        TestHost.settle(screen, 100);
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, backdrop.getVisibility());
    }
}
