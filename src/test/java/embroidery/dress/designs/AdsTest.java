/*
 * Robolectric tests of the ads: a banner placed in a screen's ad container, an interstitial shown
 * after a set number of page changes in the detail pager, and how the ads config text is read.
 * setUp puts the shared statics back to known values before each test.
 */
package embroidery.dress.designs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.startapp.sdk.ads.banner.Banner;

import embroidery.dress.designs.model.ImageItem;
import embroidery.dress.designs.utils.AdsUtils;
import embroidery.dress.designs.utils.Utils;
import embroidery.dress.designs.views.SingleLoadViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void setUp() {
        TestHost.startServer();
        AdsUtils.StartApp_ad_id = "";
        AdsUtils.StartApp_click_count = "3";
        EmbroideryDetail_Activity.AdsCount = 0;
        Utils.listImageItemUtils.clear();
        Utils.islast = false;
        Utils.pd = null;
    }

    @Test
    public void screenShowsBannerInItsAdContainer() {
        // After setup the screen's ad container must hold exactly one child, a Banner that is on
        // screen.
        FavoriteActivity screen = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        ViewGroup container = screen.findViewById(R.id.ad_container);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof Banner);
        assertTrue(container.getChildAt(0).isShown());
    }

    private static boolean adShowing() {
        // Any shown dialog whose content's first child is a TextView reading exactly Ad counts as
        // the interstitial.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View content = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
            if (dialog.isShowing() && content instanceof TextView && "Ad".contentEquals(((TextView) content).getText())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void interstitialShowsAfterConfiguredPageChanges() {
        // Lowers the click count to 2 for this test only; the four items repeat the first id at
        // the end.
        AdsUtils.AddAdsdata("{\"StartApp_click_count\":\"2\"}");
        for (String id : new String[]{"Top221", "Dupatta222", "Top223", "Top221"}) {
            String base = "http://api.example/files/Star/" + id;
            Utils.listImageItemUtils.add(new ImageItem("1", id, base + ".dst", base + ".png"));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmbroideryDetail_Activity.class)
                .putExtra("path", Utils.listImageItemUtils.get(0).getUrl()).putExtra("category", "Star")
                .putExtra("pos", 0).putExtra("isfromcreation", false);
        EmbroideryDetail_Activity detail = Robolectric.buildActivity(EmbroideryDetail_Activity.class, intent).setup().get();
        SingleLoadViewPager pager = detail.findViewById(R.id.viewpager);

        // The first page shown counts as the first change.
        TestHost.until(detail, () -> EmbroideryDetail_Activity.AdsCount == 1);
        // Second change: the counter goes from 1 to 2 and no ad is shown yet.
        pager.setCurrentItem(1);
        TestHost.settle(detail, 200);
        assertEquals(2, EmbroideryDetail_Activity.AdsCount);
        assertFalse(adShowing());
        // Third change: with the counter already at 2, the ad shows and the counter starts again
        // from 0.
        pager.setCurrentItem(2);
        TestHost.settle(detail, 200);
        assertTrue(adShowing());
        assertEquals(0, EmbroideryDetail_Activity.AdsCount);
    }

    @Test
    public void adsConfigKeepsDefaultsForEmptyOrBadValues() {
        // Empty text and text that is not JSON leave both values as setUp left them.
        AdsUtils.AddAdsdata("");
        AdsUtils.AddAdsdata("not json");
        assertEquals("", AdsUtils.StartApp_ad_id);
        assertEquals("3", AdsUtils.StartApp_click_count);

        // Each key is taken on its own: the id is accepted while the non-numeric count is rejected
        // and stays 3.
        AdsUtils.AddAdsdata("{\"StartApp_ad_id\":\"201234567\",\"StartApp_click_count\":\"five\"}");
        assertEquals("201234567", AdsUtils.StartApp_ad_id);
        assertEquals("3", AdsUtils.StartApp_click_count);

        // A missing key keeps the value it had; a padded number is read.
        AdsUtils.AddAdsdata("{\"StartApp_click_count\":\" 6 \"}");
        assertEquals("201234567", AdsUtils.StartApp_ad_id);
        assertEquals("6", AdsUtils.StartApp_click_count);
    }
}
