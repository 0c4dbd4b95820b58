/*
 * Robolectric tests for the favourites screen, built on three helpers that the detail-screen tests
 * also use. favourite() writes rows through DatabaseHelper, start() builds FavoriteActivity and
 * polls until its grid holds the expected number of rows with the loading dialog closed, and
 * open() taps a card and checks that FavoriteDetailActivity starts next. The static
 * Utils.listImageItemUtils is shared with the screens, so it is emptied before each test and read
 * afterwards to see what the detail screen will page through.
 */
package embroidery.dress.designs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import embroidery.dress.designs.dataBase.DatabaseHelper;
import embroidery.dress.designs.model.ImageItem;
import embroidery.dress.designs.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    @Before
    public void setUp() {
        TestHost.startServer();
        Utils.listImageItemUtils.clear();
    }

    /** Stores favourites the way the detail screens' favourite button does. */
    static void favourite(ImageItem... designs) {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // CreateEmbroideryList runs on each fresh helper before the inserts. Each design is stored
        // by title, full URL and thumbnail URL, and the grid lists them in the order they were
        // favourited.
        db.CreateEmbroideryList();
        for (ImageItem design : designs) {
            db.insertFavourite(design.getTitle(), design.getUrl(), design.getThumbUrl());
        }
    }

    /** Starts the favourites screen (null: as the start screen does) and waits for its grid to show the rows. */
    static FavoriteActivity start(Intent intent, int rows) {
        FavoriteActivity screen = Robolectric.buildActivity(FavoriteActivity.class, intent).setup().get();
        RecyclerView grid = screen.findViewById(R.id.recycler_Svgs);
        // With rows 0, the wait ends as soon as the dialog is hidden and the grid is empty, which
        // is how the placeholder test starts.
        TestHost.until(screen, () -> grid.getChildCount() == rows && !screen.pd.isShowing());
        return screen;
    }

    /** Taps a favourite and returns the intent of the detail screen it opens. */
    static Intent open(FavoriteActivity screen, int position) {
        RecyclerView grid = screen.findViewById(R.id.recycler_Svgs);
        // The row must be laid out, because findViewHolderForAdapterPosition gives null for a
        // position without a bound holder.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.card_view).performClick();
        // getNextStartedActivity removes the intent from the queue, so each call sees the next
        // screen started.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(FavoriteDetailActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void listsTheFavouritesAndOpensOneInTheDetailScreen() {
        ImageItem top = EmbroideryDetailActivityTest.design("Flower", "Top121");
        ImageItem dupatta = EmbroideryDetailActivityTest.design("Festival Design", "Dupatta112");
        favourite(top, dupatta);
        FavoriteActivity screen = start(null, 2);
        RecyclerView grid = screen.findViewById(R.id.recycler_Svgs);

        assertEquals(View.GONE, screen.findViewById(R.id.TempLinear).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nested).getVisibility());
        String[] titles = {"Top121", "Dupatta112"};
        for (int i = 0; i < titles.length; i++) {
            TextView title = grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txtCategory);
            // The grid shows the title, which design() takes from its second argument, for example
            // "Top121".
            assertEquals(titles[i], title.getText().toString());
        }

        Intent detail = open(screen, 1);
        // Tapping position 1 passes that index as pos and the second favourite's URL as path.
        // isfromcreation reads true when absent, so the check proves that false was put.
        assertEquals(1, detail.getIntExtra("pos", -1));
        assertEquals(dupatta.getUrl(), detail.getStringExtra("path"));
        assertFalse(detail.getBooleanExtra("isfromcreation", true));
        // The list screen finishes itself when it opens the detail screen.
        assertTrue(screen.isFinishing());
        // The detail screen pages through the favourites as listed.
        assertEquals(2, Utils.listImageItemUtils.size());
        assertEquals(dupatta.getThumbUrl(), Utils.listImageItemUtils.get(1).getThumbUrl());
    }

    @Test
    public void showsThePlaceholderWhenThereAreNoFavourites() {
        // favourite() is not called here, so the database starts empty and start() waits for zero
        // rows.
        FavoriteActivity screen = start(null, 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.TempLinear).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.nested).getVisibility());
    }
}
