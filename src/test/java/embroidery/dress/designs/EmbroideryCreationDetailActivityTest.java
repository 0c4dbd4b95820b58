/*
 * Robolectric tests for EmbroideryCreationDetail_Activity, the screen for a design already saved
 * to My Creations. setUp starts the test host, resets SavedDesigns' statics and saves three
 * designs. open() reaches the screen the way a user does: it loads Creation_Activity, taps row 1
 * of the Images tab and builds the detail activity from the intent that tap started. It then waits
 * until the pager, progress bar and id view show Top101. Each test starts from that state and
 * checks one of these: rendering and paging, the share intent, delete with its confirmation, or
 * the two-step Back.
 */
package embroidery.dress.designs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import embroidery.dress.designs.adapter.ImagesCreation_Adapter;
import embroidery.dress.designs.views.SingleLoadViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * A saved design opened from My Creations (EmbroideryCreationDetail_Activity): rendered, shared,
 * deleted after confirmation, and Back.
 */
@RunWith(RobolectricTestRunner.class)
public class EmbroideryCreationDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.startServer();
        // Statics are cleared so designs saved by another test are not listed here.
        SavedDesigns.resetStatics();
        // Listed as Top223, Top101, Dupatta122.
        SavedDesigns.save("Antic", "Top101");
        SavedDesigns.save("Star", "Top223");
        SavedDesigns.save("Flower", "Dupatta122");
    }

    /**
     * Taps Top101 (row 1) on the Images tab, starts the screen that tap asks for and waits until
     * the design is drawn and its details are filled in.
     */
    private static EmbroideryCreationDetail_Activity open() {
        Creation_Activity tabs = CreationActivityTest.startLoaded();
        CreationActivityTest.row(CreationActivityTest.page(tabs, ImagesCreation_Adapter.class), 1, R.id.card_view).performClick();
        Intent next = shadowOf(tabs).getNextStartedActivity();
        // The screen is built from the exact intent the tap produced, so its extras are the ones
        // Creation_Activity sends.
        EmbroideryCreationDetail_Activity screen = Robolectric.buildActivity(EmbroideryCreationDetail_Activity.class, next).setup().get();
        SingleLoadViewPager pager = screen.findViewById(R.id.viewpager);
        // Pager item 1 matches the tapped row. The id check makes sure the info views already
        // describe that design and not a neighbouring page the pager loaded.
        TestHost.until(screen, () -> pager.getCurrentItem() == 1
                && EmbroideryCreationDetail_Activity.progressbar.getVisibility() == View.GONE
                && "101".equals(text(EmbroideryCreationDetail_Activity.textId)));
        return screen;
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void rendersTheSavedDesignAndFollowsPageChanges() {
        EmbroideryCreationDetail_Activity screen = open();
        // Top101.dst: 354 records with 2 colour changes.
        assertEquals("354", text(EmbroideryCreationDetail_Activity.textStitch));
        // The colour count is colour changes plus one: 2 changes give "3".
        assertEquals("3", text(EmbroideryCreationDetail_Activity.textcolor));
        assertEquals("Top", text(EmbroideryCreationDetail_Activity.txtTopDup));
        // Only the format is checked, digits then two decimals such as "12.34", because the
        // millimetre value depends on the display metrics.
        assertTrue(text(EmbroideryCreationDetail_Activity.textWidth).matches("\\d+\\.\\d\\d"));
        assertTrue(text(EmbroideryCreationDetail_Activity.textHeight).matches("\\d+\\.\\d\\d"));
        // The download row is hidden because this design is already saved.
        assertEquals(View.GONE, screen.findViewById(R.id.Rel_Download).getVisibility());
        // The thumbnail gets its own wait because it can be set after the text views are filled
        // in.
        TestHost.until(screen, () -> EmbroideryCreationDetail_Activity.Iv_Thumb.getDrawable() instanceof BitmapDrawable);

        // Dupatta122.dst: 262 records with 2 colour changes.
        ((SingleLoadViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Waiting for "122" makes sure the views have switched to page 2's design before its
        // stitch count is read.
        TestHost.until(screen, () -> "122".equals(text(EmbroideryCreationDetail_Activity.textId)));
        assertEquals("262", text(EmbroideryCreationDetail_Activity.textStitch));
        assertEquals("Dupatta", text(EmbroideryCreationDetail_Activity.txtTopDup));
    }

    @Test
    public void shareOffersTheShownDesignFile() throws Exception {
        EmbroideryCreationDetail_Activity screen = open();
        // Share starts a chooser that wraps an ACTION_SEND whose stream is the saved .dst.
        screen.findViewById(R.id.Iv_Share).performClick();

        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The URI must come from the app's FileProvider authority, not a plain file URI.
        assertEquals("embroidery.dress.designs.provider", uri.getAuthority());
        // nameAndSize resolves the URI through the provider; the expected value is the display
        // name followed by the byte size of Top101.dst.
        assertEquals("Top101.dst 1574", SavedDesigns.nameAndSize(uri));
    }

    @Test
    public void deleteAfterConfirmationRemovesDesignAndThumbnail() throws Exception {
        // The list is obtained before the screen opens so it is already in place when the delete
        // runs; the thumbnail's path is expected in it afterwards.
        List<String> forgotten = SavedDesigns.mediaStoreDeletes();
        EmbroideryCreationDetail_Activity screen = open();
        File dst = new File(SavedDesigns.dsts(), "Top101.dst");
        File png = new File(SavedDesigns.thumbs(), "Top101.png");

        screen.findViewById(R.id.Iv_Delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Confirm Delete?", shadowOf(dialog).getTitle().toString());
        // The negative button only dismisses the dialog: both files stay and the screen stays
        // open.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Work posted to the main looper runs before the asserts, so the dismissal and any
        // deletion have completed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(dst.exists() && png.exists());
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.Iv_Delete).performClick();
        // The second confirmation is accepted this time; this removes both files, shows the toast
        // and leaves the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dst.exists());
        assertFalse(png.exists());
        // Canonical paths are compared so the check does not depend on how the storage directory
        // path is written.
        assertTrue(forgotten.contains(png.getCanonicalPath()));
        assertEquals("Deleted Successfully..", ShadowToast.getTextOfLatestToast());
        // After a delete the screen starts Creation_Activity and finishes itself.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Creation_Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // The other designs stay listed.
        CreationActivityTest.startLoaded();
        // Reloading the list shows the two designs left, in the order set up in setUp, with Top101
        // removed.
        assertEquals(Arrays.asList("Top223", "Dupatta122"), SavedDesigns.titles(Creation_Activity.DstList));
    }

    @Test
    public void backClosesPreviewThenReturnsToCreations() {
        EmbroideryCreationDetail_Activity screen = open();
        View preview = screen.findViewById(R.id.RelPreview);
        // Tapping the thumbnail opens the full-size preview over the main layout.
        EmbroideryCreationDetail_Activity.Iv_Thumb.performClick();
        assertEquals(View.VISIBLE, preview.getVisibility());

        // The first Back only closes the preview and restores MainRelAll; the screen stays open.
        screen.findViewById(R.id.btnBack).performClick();
        assertEquals(View.GONE, preview.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.MainRelAll).getVisibility());
        assertFalse(screen.isFinishing());

        // With no preview open, Back starts Creation_Activity and finishes the screen.
        screen.findViewById(R.id.btnBack).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Creation_Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
