package embroidery.dress.designs.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.widget.RelativeLayout;

import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ads configuration fetched by StartActivity, and the banner and interstitial of every screen.
 */
public class AdsUtils {

    public static String StartApp_ad_id = "";
    /**
     * Page changes between two interstitials. Screens parse it with Integer.parseInt, so only a
     * value that parses is ever stored.
     */
    public static String StartApp_click_count = "3";

    private static StartAppAd startAppAd;
    private static Activity startAppAdActivity;

    /**
     * Reads {"StartApp_ad_id":"...","StartApp_click_count":"..."}. Text that does not parse, or a
     * missing key, leaves the value it had.
     */
    public static void AddAdsdata(String response) {
        // "" is what StartActivity passes when no answer has been cached yet.
        if (response == null || response.length() == 0) {
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            StartApp_ad_id = json.optString("StartApp_ad_id", StartApp_ad_id);
            String clickCount = json.optString("StartApp_click_count", StartApp_click_count).trim();
            try {
                StartApp_click_count = String.valueOf(Integer.parseInt(clickCount));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void loadStartAppBannerAds(Context context, RelativeLayout container) {
        Banner banner = new Banner(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        container.addView(banner, params);
    }

    /**
     * Loads the interstitial of this screen; it is kept until the next screen loads its own.
     */
    public static void loadStartAppInterstitialAds(Activity activity) {
        startAppAd = new StartAppAd(activity);
        startAppAdActivity = activity;
        startAppAd.loadAd();
    }

    public static void showStartAppInterstitial(Activity activity) {
        // The ad is shown over the screen that asks for it, so one loaded for another screen is
        // replaced first.
        if (startAppAd == null || startAppAdActivity != activity) {
            loadStartAppInterstitialAds(activity);
        }
        startAppAd.showAd();
    }
}
