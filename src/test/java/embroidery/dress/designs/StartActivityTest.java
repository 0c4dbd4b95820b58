/*
 * Tests the launcher screen: the daily reset of download counters, the once-a-day fetch of the
 * StartApp ad configuration, the menu buttons, the More popup, and the rating and exit dialogs
 * shown on Back. setUp resets the static ad fields and the rater flag so every test begins like a
 * fresh launch. The stored sCURRENT_DATE decides the fetch: any other date triggers it and caches
 * the answer in sADS_RESPONSE, while today's date reuses that cache. startToday stores today's
 * date so tests not about ads skip the fetch. popupItem, textScreen, back and press wrap repeated
 * open, tap and check steps.
 */
package embroidery.dress.designs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import embroidery.dress.designs.apprater.Constant;
import embroidery.dress.designs.utils.AdsUtils;
import embroidery.dress.designs.utils.PrefUtils;
import embroidery.dress.designs.utils.TinyDB;
import embroidery.dress.designs.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        TestHost.startServer();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // rater false makes the first Back ask for a rating; appId null lets a test wait for the
        // fetch to set it; splashDisabled false lets a test see it set.
        Constant.rater = false;
        AdsUtils.StartApp_ad_id = "";
        AdsUtils.StartApp_click_count = "3";
        StartAppSDK.appId = null;
        StartAppAd.splashDisabled = false;
    }

    private StartActivity startToday() {
        // The ads answer is already cached for today, so no fetch runs.
        prefs.edit().putString("sCURRENT_DATE", PrefUtils.getCurrentDate("dd MM yyyy")).commit();
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    @Test
    public void newDayResetsCountersAndFetchesAdsConfigOnceADay() {
        TinyDB tinyDB = new TinyDB(app);
        // Every value here is one a new day should replace: a date a day back, an old stored date,
        // an old cached answer, 9 downloads and a limit of 3.
        prefs.edit().putLong("date", System.currentTimeMillis() - 24L * 3600 * 1000)
                .putString("sCURRENT_DATE", "01 01 2000")
                .putString("sADS_RESPONSE", "{\"StartApp_ad_id\":\"old\"}")
                .putInt(Utils.downloads, 9).putInt(Utils.maxdowloads, 3).commit();
        // Click count 5 differs from the server's "3", so the assertion below shows the fetched
        // value replaced it.
        AdsUtils.StartApp_click_count = "5";

        StartActivity first = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The counters are reset during setup: downloads go to 0, the limit to 20, and
        // isdayChanged is set.
        assertEquals(0, tinyDB.getInt(Utils.downloads));
        assertEquals(20, tinyDB.getInt(Utils.maxdowloads));
        assertTrue(prefs.getBoolean("isdayChanged", false));
        // The ad fetch completes asynchronously, so the test waits until its answer has set appId.
        TestHost.until(first, () -> StartAppSDK.appId != null);
        assertEquals("201234567", StartAppSDK.appId);
        assertEquals("3", AdsUtils.StartApp_click_count);
        assertTrue(StartAppAd.splashDisabled);
        assertEquals(PrefUtils.getCurrentDate("dd MM yyyy"), prefs.getString("sCURRENT_DATE", null));
        assertTrue(prefs.getString("sADS_RESPONSE", "").contains("201234567"));
        TestHost.until(first, () -> !ShadowDialog.getLatestDialog().isShowing());

        // Second launch the same day: counters kept, the cached answer used, nothing fetched.
        prefs.edit().putString("sADS_RESPONSE", "{\"StartApp_ad_id\":\"cached\",\"StartApp_click_count\":\"4\"}")
                .putInt(Utils.downloads, 5).commit();
        StartAppSDK.appId = null;
        StartActivity second = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The cached answer is applied during setup, so no wait is needed.
        assertEquals("cached", StartAppSDK.appId);
        assertEquals("4", AdsUtils.StartApp_click_count);
        assertEquals(5, tinyDB.getInt(Utils.downloads));
        assertFalse(prefs.getBoolean("isdayChanged", true));
        // After settling, appId is still "cached", so no fetch replaced it; one dialog across both
        // launches means the second showed none.
        TestHost.settle(second, 1000);
        assertEquals("cached", StartAppSDK.appId);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void offlineFirstLaunchFetchesNothingAndStartsNoSdk() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        TestHost.settle(start, 500);
        assertNull(StartAppSDK.appId);
        assertNull(ShadowDialog.getLatestDialog());
        // The default "-1" comes back, so no date was stored and the next launch with a network
        // will still fetch.
        assertEquals("-1", PrefUtils.getPref(app, "sCURRENT_DATE", "-1"));
        // The download limit is still set to 20 even though nothing was fetched.
        assertEquals(20, new TinyDB(app).getInt(Utils.maxdowloads));
    }

    @Test
    public void menuOpensItsScreenAndFinishes() {
        // Parallel arrays: button i must open screen i.
        int[] buttons = {R.id.Rel_Start, R.id.Iv_MyCreation, R.id.Iv_Favorites};
        Class<?>[] screens = {HomeMainActivity.class, Creation_Activity.class, FavoriteActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // A new screen is built each round because every click finishes the previous one.
            StartActivity start = startToday();
            start.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(start).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Only the two flags are compared after masking, so the intent may carry other flags
            // as well.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP,
                    next.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            // The intent must resolve, so the target screen is declared in the manifest.
            assertNotNull(app.getPackageManager().resolveActivity(next, 0));
            assertTrue(start.isFinishing());
        }
    }

    /** Opens the More popup, taps the item and returns what it started. */
    private Intent popupItem(StartActivity start, int item) {
        start.findViewById(R.id.More_Iv).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(item).performClick();
        // The popup closes after the tap, but the launcher stays open.
        assertFalse(popup.isShowing());
        assertFalse(start.isFinishing());
        return shadowOf(start).getNextStartedActivity();
    }

    @Test
    public void morePopupRatesSharesListsAppsAndOpensPolicyAndNotes() {
        StartActivity start = startToday();
        String pkg = app.getPackageName();

        Intent rate = popupItem(start, R.id.llRate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + pkg, rate.getDataString());

        Intent chooser = popupItem(start, R.id.llShareApp);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(start.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=" + pkg));

        Intent more = popupItem(start, R.id.llMoreApps);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=" + start.getString(R.string.developer_id),
                more.getDataString());

        textScreen(popupItem(start, R.id.llPrivacy), PrivacyPolicyActivity.class,
                R.string.privacy_policy_title, R.string.privacy_policy_text);
        textScreen(popupItem(start, R.id.llNotes), NotesActivity.class, R.string.notes_title, R.string.notes_text);
    }

    private void textScreen(Intent intent, Class<? extends AppCompatActivity> screen, int title, int text) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The text screen is built from the started intent, so it shows what that intent actually
        // opens.
        AppCompatActivity shown = Robolectric.buildActivity(screen, intent).setup().get();
        assertEquals(app.getString(title), ((TextView) shown.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(app.getString(text), ((TextView) shown.findViewById(R.id.txtContent)).getText().toString());
        shown.findViewById(R.id.btnBack).performClick();
        assertTrue(shown.isFinishing());
    }

    private AlertDialog back(StartActivity start) {
        // Back shows a dialog instead of leaving the screen.
        start.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper lets the click's dismissal run before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backAsksForRatingThenConfirmsExit() {
        StartActivity start = startToday();
        AlertDialog rate = back(start);
        assertTrue(shadowOf(rate).getTitle().toString().startsWith("Rate"));
        // The neutral button sets rater and starts nothing.
        press(rate, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(Constant.rater);
        assertNull(shadowOf(start).getNextStartedActivity());

        AlertDialog exit = back(start);
        assertNotSame(rate, exit);
        assertEquals("Are you sure, You want to exit?", shadowOf(exit).getMessage().toString());
        // Showing the exit dialog has already set rater back to false.
        assertFalse(Constant.rater);
        // Answering "No" leaves the screen open.
        press(exit, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(start.isFinishing());

        // Answered "No" to the exit: the next Back asks for the rating again; "Rate us" opens the store.
        AlertDialog again = back(start);
        assertTrue(shadowOf(again).getTitle().toString().startsWith("Rate"));
        // The positive button sets rater again and starts the store page checked below.
        press(again, DialogInterface.BUTTON_POSITIVE);
        assertTrue(Constant.rater);
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(start).getNextStartedActivity().getDataString());
    }
}
