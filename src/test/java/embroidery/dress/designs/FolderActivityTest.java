/*
 * Each test saves three designs through SavedDesigns and reaches FolderActivity the way a user
 * does, from Creation_Activity's file button. It replays that intent, then waits for the shared
 * Loading dialog Utils.pd to close and for the list adapter to be set. Rows are read by adapter
 * position. A row's check state is read as the drawable resource behind its Check_Iv image, either
 * checkbox_on_background or checkbox_off_background. Shares are read back through the provider
 * URIs, and deletes through the files on disk and the list from SavedDesigns.mediaStoreDeletes.
 */
package embroidery.dress.designs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import embroidery.dress.designs.utils.Utils;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The saved files list (FolderActivity): check boxes, sharing and deleting the checked designs,
 * and the rules of the listing.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.startServer();
        // Statics are reset before saving, so state left by earlier tests does not carry over.
        SavedDesigns.resetStatics();
        // Listed as Top223, Top101, Dupatta122.
        SavedDesigns.save("Antic", "Top101");
        SavedDesigns.save("Star", "Top223");
        SavedDesigns.save("Flower", "Dupatta122");
    }

    /** Opens the list from the file button of My Creations and waits until it is loaded. */
    private static FolderActivity open() {
        Creation_Activity creations = CreationActivityTest.startLoaded();
        creations.findViewById(R.id.FileManager_Iv).performClick();
        // The intent the file button starts is used as it is, so whatever it carries reaches the
        // folder screen.
        Intent next = shadowOf(creations).getNextStartedActivity();
        assertEquals(FolderActivity.class.getName(), next.getComponent().getClassName());
        FolderActivity screen = Robolectric.buildActivity(FolderActivity.class, next).setup().get();
        // Checked straight after setup: the Loading dialog is already up before the list is
        // filled.
        assertEquals("Loading", shadowOf(Utils.pd).getMessage().toString());
        // Both conditions must hold: the dialog is dismissed and the adapter is attached.
        TestHost.until(screen, () -> shadowOf(Utils.pd).hasBeenDismissed() && list(screen).getAdapter() != null);
        TestHost.settle(screen, 100);
        return screen;
    }

    private static RecyclerView list(FolderActivity screen) {
        return screen.findViewById(R.id.recyclerFolder);
    }

    private static View row(FolderActivity screen, int position) {
        return list(screen).findViewHolderForAdapterPosition(position).itemView;
    }

    private static int checkBox(FolderActivity screen, int position) {
        // getCreatedFromResId names the resource the drawable was loaded from, which tells the on
        // and off boxes apart.
        return shadowOf(((ImageView) row(screen, position).findViewById(R.id.Check_Iv)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsSavedDesignsWithCheckBoxes() {
        FolderActivity screen = open();
        // The path label ends with the Dsts folder of the app's save directory.
        assertTrue(((TextView) screen.findViewById(R.id.txtpath)).getText().toString().endsWith("/Embroidery Dress Designs/Dsts/"));
        assertEquals(3, list(screen).getAdapter().getItemCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            names.add(((TextView) row(screen, i).findViewById(R.id.txtCategory)).getText().toString());
        }
        // Names keep their .dst extension and follow the listing order, not the order in which
        // they were saved.
        assertEquals(Arrays.asList("Top223.dst", "Top101.dst", "Dupatta122.dst"), names);
        assertEquals(View.GONE, FolderActivity.Iv_Share.getVisibility());
        assertEquals(View.GONE, FolderActivity.Iv_Delete.getVisibility());

        // Share and delete show while at least one row is checked.
        row(screen, 1).performClick();
        // A tap toggles its row. Checking 1, then 0, then unchecking 1 leaves only row 0 checked,
        // so the buttons stay visible; unchecking 0 leaves none checked and hides them.
        assertEquals(android.R.drawable.checkbox_on_background, checkBox(screen, 1));
        assertEquals(android.R.drawable.checkbox_off_background, checkBox(screen, 0));
        row(screen, 0).performClick();
        row(screen, 1).performClick();
        assertEquals(android.R.drawable.checkbox_off_background, checkBox(screen, 1));
        assertEquals(View.VISIBLE, FolderActivity.Iv_Share.getVisibility());
        assertEquals(View.VISIBLE, FolderActivity.Iv_Delete.getVisibility());
        row(screen, 0).performClick();
        assertEquals(View.GONE, FolderActivity.Iv_Share.getVisibility());
        assertEquals(View.GONE, FolderActivity.Iv_Delete.getVisibility());

        // A checked row's holder, reused for an unchecked entry, shows that entry's box.
        row(screen, 2).performClick();
        // The holder of position 2 shows a checked box. Rebinding it to the unchecked entry 1 must
        // set the off image, not keep the old one.
        RecyclerView.ViewHolder holder = list(screen).findViewHolderForAdapterPosition(2);
        ((RecyclerView.Adapter) list(screen).getAdapter()).bindViewHolder(holder, 1);
        assertEquals(android.R.drawable.checkbox_off_background,
                shadowOf(((ImageView) holder.itemView.findViewById(R.id.Check_Iv)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void shareSendsTheCheckedDesigns() {
        FolderActivity screen = open();
        row(screen, 0).performClick();
        // Rows 0 and 2 are Top223 and Dupatta122.
        row(screen, 2).performClick();
        FolderActivity.Iv_Share.performClick();

        // The share is a chooser wrapping ACTION_SEND_MULTIPLE, with one stream per checked file.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        List<String> shared = new ArrayList<>();
        for (Uri uri : send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
            assertEquals("content", uri.getScheme());
            assertEquals("embroidery.dress.designs.provider", uri.getAuthority());
            // nameAndSize turns each content URI into "name size". This is matched below against
            // the saved files' lengths, so each shared stream must be the whole file, in list
            // order.
            shared.add(SavedDesigns.nameAndSize(uri));
        }
        assertEquals(Arrays.asList("Top223.dst " + new File(SavedDesigns.dsts(), "Top223.dst").length(),
                "Dupatta122.dst " + new File(SavedDesigns.dsts(), "Dupatta122.dst").length()), shared);
    }

    @Test
    public void deleteAfterConfirmationRemovesCheckedDesigns() throws Exception {
        // Taken before the screen opens; after the delete, it must hold the thumbnail's canonical
        // path.
        List<String> forgotten = SavedDesigns.mediaStoreDeletes();
        FolderActivity screen = open();
        File dst = new File(SavedDesigns.dsts(), "Top101.dst");
        File png = new File(SavedDesigns.thumbs(), "Top101.png");
        // Row 1 is Top101.
        row(screen, 1).performClick();

        FolderActivity.Iv_Delete.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Confirm Delete?", shadowOf(dialog).getTitle().toString());
        // Cancelling closes the dialog once the main looper runs, and both of Top101's files stay.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(dst.exists() && png.exists());

        FolderActivity.Iv_Delete.performClick();
        // Confirming deletes Top101's design and thumbnail and keeps the other two designs with
        // their thumbnails. The screen then finishes back to Creation_Activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The wait ends when the screen finishes, after the deletes.
        TestHost.until(screen, screen::isFinishing);
        assertFalse(dst.exists());
        assertFalse(png.exists());
        assertTrue(forgotten.contains(png.getCanonicalPath()));
        for (String id : Arrays.asList("Top223", "Dupatta122")) {
            assertTrue(new File(SavedDesigns.dsts(), id + ".dst").exists());
            assertTrue(new File(SavedDesigns.thumbs(), id + ".png").exists());
        }
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Creation_Activity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void noneCheckedSharesAndDeletesNothing() {
        FolderActivity screen = open();
        // Checking and then unchecking row 0 leaves nothing checked and both buttons hidden;
        // performClick still fires on a hidden view.
        row(screen, 0).performClick();
        row(screen, 0).performClick();

        FolderActivity.Iv_Share.performClick();
        assertEquals("No Files Selecteed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        FolderActivity.Iv_Delete.performClick();
        // Two toasts, one from each button.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("No Files Selecteed", ShadowToast.getTextOfLatestToast());
        // No confirmation: the last dialog is still the list's Loading one.
        assertSame(Utils.pd, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void listingRules() throws Exception {
        // Only names ending in dst are designs, only png (or JPG) names are thumbnails.
        FileUtils.writeStringToFile(new File(SavedDesigns.dsts(), "notes.txt"), "x", "UTF-8");
        // A txt file in each folder is ignored, so three designs are still listed.
        FileUtils.writeStringToFile(new File(SavedDesigns.thumbs(), "notes.txt"), "x", "UTF-8");
        assertEquals(3, list(open()).getAdapter().getItemCount());

        // A design without a thumbnail: the counts differ and nothing is listed.
        assertTrue(new File(SavedDesigns.thumbs(), "Top101.png").delete());
        assertEquals(0, list(open()).getAdapter().getItemCount());
    }

    @Test
    public void backReturnsToCreations() {
        FolderActivity screen = open();
        screen.findViewById(R.id.nav_back).performClick();
        // Back empties Creation_Activity.DstList before returning.
        assertTrue(Creation_Activity.DstList.isEmpty());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Creation_Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
