/*
 * Checks that DatabaseHelper stores, finds and deletes favourites by their exact title, and that
 * creating the table again keeps the stored rows.
 */
package embroidery.dress.designs.dataBase;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void favouritesAreFoundAndDeletedByTheirExactTitle() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.CreateEmbroideryList();
        // The titles are a quote, a percent sign and a plain title that is the start of another
        // test string; together they test quoting and pattern matching.
        String[] titles = {"Top 1'2", "Top%", "Top 1"};
        for (String title : titles) {
            assertFalse(title, db.checkIfImageExistInFavourite(title));
            db.insertFavourite(title, "http://api.example/files/Flower/" + title + ".dst", "");
            assertTrue(title, db.checkIfImageExistInFavourite(title));
        }
        // Top 12 was never inserted, so it must not match Top 1 or Top 1'2.
        assertFalse(db.checkIfImageExistInFavourite("Top 12"));

        db.DeleteFav("Top 1'2");
        assertFalse(db.checkIfImageExistInFavourite("Top 1'2"));
        db.DeleteFav("Top%");
        assertFalse(db.checkIfImageExistInFavourite("Top%"));
        // Deleting Top% removes only that row, so the percent sign does not act as a wildcard that
        // also matches Top 1.
        assertTrue(db.checkIfImageExistInFavourite("Top 1"));
        // Creating the table again (every screen does on start) keeps what is stored.
        db.CreateEmbroideryList();
        assertTrue(db.checkIfImageExistInFavourite("Top 1"));
    }
}
