/*
 * Start screen that resets per-day counters and loads ad configuration, then starts the StartApp
 * ad SDK and routes the user to the app's main screens. onCreate uses two day checks in different
 * stores. The first, a stored time in default SharedPreferences, resets the download counters in
 * TinyDB. The second, a formatted date saved through PrefUtils, chooses between a network fetch of
 * the ad data and the cached copy. Whichever path completes, a successful cached load, a response
 * or a failure, it ends in initializeStartup. A popup menu and the back button add rating,
 * sharing, links and an exit confirmation.
 */
package embroidery.dress.designs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import embroidery.dress.designs.apprater.AppRater;
import embroidery.dress.designs.apprater.Constant;
import embroidery.dress.designs.utils.AdsUtils;
import embroidery.dress.designs.utils.PrefUtils;
import embroidery.dress.designs.utils.TinyDB;
import embroidery.dress.designs.utils.Utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

/**
 * Implements View.OnClickListener only for the popup menu items; the start, creations and
 * favourites buttons use their own anonymous listeners.
 */
public class StartActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout Rel_Start;
    private ImageView Iv_Start;
    LinearLayout Iv_MyCreation,Iv_Favorites;
    private ImageView More_Iv;
    /**
     * Recreated on each tap of More_Iv; onClick dismisses it, and only popup items register that
     * listener, so it is set whenever onClick runs.
     */
    private PopupWindow pwindow;
    /**
     * Kept as the activity itself so the inner response handler can write preferences after the
     * request returns.
     */
    private Context context = this;
    /**
     * Static handle to the latest created instance, set in onCreate and cleared when it is
     * destroyed.
     */
    public static StartActivity activity;

    String token;

    /**
     * Shared by InternetInitAdsID and the response handler callbacks, which dismiss it and
     * sometimes null it.
     */
    ProgressDialog pd;
    /**
     * Endpoint that InternetInitAdsID posts the device id, token and application name to.
     */
    private String MainUrl = "https://ads.example/index.php/api/get_ads";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_start);

        activity = this;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark));
        }

        // Only the day-of-year field is compared, not the year; for example a stored day 45 and
        // today 46 take the reset branch.
        Calendar cal = Calendar.getInstance();
        int dayOfYear = cal.get(Calendar.DAY_OF_YEAR);
        long time = cal.getTimeInMillis();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        long oldTime = prefs.getLong("date",0);
        cal.setTimeInMillis(oldTime);

        int oldDay = cal.get(Calendar.DAY_OF_YEAR);

        // A missing "date" key reads as 0, so the first launch always resets.
        if (oldTime == 0 || oldDay != dayOfYear) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("date", time);
            // commit writes synchronously, so the new time is stored before the rest of onCreate
            // runs.
            editor.commit();

            final Calendar c = Calendar.getInstance();
            int hours = c.get(Calendar.HOUR_OF_DAY);
            int minutes = c.get(Calendar.MINUTE);
            int seconds = c.get(Calendar.SECOND);

            Log.e("Time", "Time   " + hours + ":" + minutes+":"+seconds);
            // A new day gets the isdayChanged flag, a download count of 0 and a daily limit of 20;
            // other launches just clear the flag.
            final TinyDB tinyDB = new TinyDB(getApplicationContext());
            tinyDB.putBoolean("isdayChanged",true);
            tinyDB.putInt(Utils.downloads,0);
            tinyDB.putInt(Utils.maxdowloads,20);
        }else{
            final TinyDB tinyDB = new TinyDB(getApplicationContext());
            tinyDB.putBoolean("isdayChanged",false);
        }

        // Empties the shared static lists so every start of this screen begins with no items.
        Utils.listImageItemUtils.clear();
        Utils.UtilsDstList.clear();

        Initialisations();

        String CURRENT_DATE = PrefUtils.getCurrentDate("dd MM yyyy");
        // The default "-1" never equals a formatted date, so a first run takes the fetch branch;
        // this date is stored only in onSuccess, so after a failure the next launch fetches again.
        String OLD_DATE = PrefUtils.getPref(getApplicationContext(), "sCURRENT_DATE", "-1");

        if (!OLD_DATE.equals(CURRENT_DATE)) {
            // On a new date with no network, onCreate neither fetches nor calls initializeStartup.
            if (Utils.isNetworkAvailable(this)) {
                InternetInitAdsID();
            }
        } else {
            // Same-day launches reuse the stored response, or an empty string if none was ever
            // saved.
            AdsUtils.AddAdsdata(PrefUtils.getPref(getApplicationContext(), "sADS_RESPONSE", ""));
            initializeStartup();
        }
    }

    private void Initialisations() {
        Rel_Start = findViewById(R.id.Rel_Start);
        Iv_Start = findViewById(R.id.Iv_Start);
        Iv_MyCreation = findViewById(R.id.Iv_MyCreation);
        Iv_Favorites = findViewById(R.id.Iv_Favorites);
        More_Iv = findViewById(R.id.More_Iv);

        // Each of the three main buttons opens its screen with NEW_TASK and CLEAR_TOP and finishes
        // this activity, so back from there does not return here.
        Rel_Start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(StartActivity.this, HomeMainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });

        Iv_MyCreation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(StartActivity.this, Creation_Activity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });

        Iv_Favorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(StartActivity.this, FavoriteActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });

        More_Iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pwindow = new PopupWindow(StartActivity.this);
                // A 1x1 ARGB_8888 bitmap starts fully transparent; it gives the popup a non-null
                // background, which older Android releases need before an outside touch can
                // dismiss it.
                pwindow.setBackgroundDrawable(new BitmapDrawable(getApplicationContext().getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
                View popupView = getLayoutInflater().inflate(R.layout.popup_window, null);

                pwindow.setContentView(popupView);

                //initialising our items in popup window
                LinearLayout btRate = popupView.findViewById(R.id.llRate);
                LinearLayout btShareApp = popupView.findViewById(R.id.llShareApp);
                LinearLayout btPrivacy = popupView.findViewById(R.id.llPrivacy);
                LinearLayout btMoreApps = popupView.findViewById(R.id.llMoreApps);
                LinearLayout btNotes = popupView.findViewById(R.id.llNotes);

                //handling click events on popup window items
                btRate.setOnClickListener(StartActivity.this);
                btShareApp.setOnClickListener(StartActivity.this);
                btPrivacy.setOnClickListener(StartActivity.this);
                btMoreApps.setOnClickListener(StartActivity.this);
                btNotes.setOnClickListener(StartActivity.this);

                // Focusable lets the popup take key events such as back, which closes it.
                pwindow.setFocusable(true);
                DisplayMetrics metrics=getResources().getDisplayMetrics();

                // popup size depends on the screen density
                switch(metrics.densityDpi)
                {
                    case DisplayMetrics.DENSITY_LOW:
                        // The other sizes are raw pixels, not dp.
                        pwindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                        pwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        break;
                    case DisplayMetrics.DENSITY_MEDIUM:
                        pwindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                        pwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        break;
                    case DisplayMetrics.DENSITY_HIGH:
                        pwindow.setWidth(300);
                        pwindow.setHeight(300);
                        break;
                    case DisplayMetrics.DENSITY_XHIGH:
                        pwindow.setWidth(400);
                        pwindow.setHeight(400);
                        break;
                    case DisplayMetrics.DENSITY_XXHIGH:
                        pwindow.setWidth(700);
                        pwindow.setHeight(700);
                        break;
                    case DisplayMetrics.DENSITY_XXXHIGH:
                        pwindow.setWidth(700);
                        pwindow.setHeight(700); break;
                    // Densities without a case, such as 420 or 560 dpi, get 600 by 600 pixels.
                    default:
                        pwindow.setWidth(600);
                        pwindow.setHeight(600);
                }
                pwindow.setOutsideTouchable(true);
                // Shown just below the More_Iv anchor, with no offset.
                pwindow.showAsDropDown(More_Iv, 0, 0);
            }
        });


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case  R.id.llRate:

                // The market scheme opens the store app directly on this package's page.
                Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goToMarket);
                pwindow.dismiss();
                break;

            case R.id.llShareApp:

                // Any failure while building or launching the share chooser is swallowed, and the
                // popup still closes below.
                try {
                    String name=getString(R.string.app_name);
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT,name);
                    String shareText = "Download"+ name +"- https://play.google.com/store/apps/details?id="+getPackageName();
                    i.putExtra(Intent.EXTRA_TEXT, shareText);
                    startActivity(Intent.createChooser(i, "Share Application"));

                } catch(Exception e) {
                }
                pwindow.dismiss();
                break;

            case R.id.llMoreApps:
                String developerId = getString(R.string.developer_id);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("https://play.google.com/store/apps/developer?id="+developerId)));
                pwindow.dismiss();
                break;

            case R.id.llPrivacy:
                // Unlike the main buttons, privacy and notes do not finish this activity.
                Intent privacy = new Intent(StartActivity.this, PrivacyPolicyActivity.class);
                privacy.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(privacy);
                pwindow.dismiss();
                break;

            case R.id.llNotes:
                Intent notes = new Intent(StartActivity.this, NotesActivity.class);
                notes.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(notes);
                pwindow.dismiss();
                break;

            default:pwindow.dismiss(); break;
        }
    }

    @Override
    public void onBackPressed() {
        // When the flag is set, the exit confirmation shows and the flag is cleared, so the next
        // back press takes the rate-dialog branch unless something else sets it again.
        if(Constant.rater){

            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            Utils.listImageItemUtils.clear();
                            Utils.UtilsDstList.clear();

                            finish();
                            // After finish, System.exit ends the whole process, so static state
                            // such as the cleared lists is dropped.
                            System.exit(0);

                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            break;
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure, You want to exit?").setPositiveButton("Yes", listener)
                    .setNegativeButton("No", listener).show();
            Constant.rater = false;

        }else{
            AppRater.showRateAlertDialog(this,null);
        }


    }

    protected void onDestroy() {
        // Clears the keep-screen-on flag set in onCreate and onResume.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The static handle lets go of this instance once it is gone.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause clears the keep-screen-on flag, so it is set again whenever the screen comes back.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        // Cleared before super.onStop, matching onPause, so a stopped window never keeps the
        // screen awake.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }

    /**
     * Returns true on single tap up, which reports the tap as handled to a GestureDetector using
     * this listener.
     */
    private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return true;
        }
    }

    private void InternetInitAdsID() {

        try {

            // Network is checked again here, though onCreate checked it before calling, and a
            // toast covers the offline case.
            if (Utils.isNetworkAvailable(StartActivity.this)) {

                // An existing dialog is taken as a request in progress: it is dismissed and no new
                // request is sent; only when pd is null does a request start.
                if (pd != null) {
                    pd.dismiss();
                    pd = null;
                } else {
                    pd = new ProgressDialog(StartActivity.this);
                    pd.setCancelable(false);
                    pd.setCanceledOnTouchOutside(false);
                    pd.setMessage("please wait!!");
                    pd.show();
                    pd.setProgress(0);

                    // A zero delay still posts to the main looper, so the request is built after
                    // onCreate has returned and the dialog is on screen.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            AsyncHttpClient client = new AsyncHttpClient();
                            // Connections and responses wait up to 60 seconds, that is 60 * 1000
                            // milliseconds.
                            client.setTimeout(60 * 1000);

                            try {

                                // Building a URL checks MainUrl's form; a malformed value is
                                // printed and no request is made, so the dialog stays up.
                                URL url = new URL(MainUrl);
                                String deviceId = AdsUtils.getDeviceId(StartActivity.this);
                                RequestParams params = new RequestParams();
                                params.put("device_id", deviceId);
                                params.put("token", "YOUR_API_TOKEN");
                                params.put("application_name", "Embroidery Dress Designs");
                                client.post(url.toString(), params, new ResponseBKGCategoryHandler());

                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                        }
                    }, 0);
                }
            } else {
                Toast.makeText(StartActivity.this, "No Internet Conection", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    /**
     * Callbacks of the async HTTP client for the ad-data request, all running on the thread that
     * started it.
     */
    private class ResponseBKGCategoryHandler extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);

            try {
                // A non-empty body is cached under sADS_RESPONSE for same-day launches and parsed
                // at once.
                if (response != null) {
                    if (response.length() > 0) {
                        PrefUtils.setPref(context, "sADS_RESPONSE", response);
                        AdsUtils.AddAdsdata(response);
                        if (pd != null) {
                            pd.dismiss();
                            pd = null;
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                if (pd != null) {
                    pd.dismiss();
                }
            }
            // These steps run even for an empty body: today's date is stamped, so later launches
            // today parse the older cached response.
            String CURRENT_DATE = PrefUtils.getCurrentDate("dd MM yyyy");
            // Both daily click counters restart at "0" each time a fetch returns.
            PrefUtils.setPref(context, "sTODAYS_CLICK", "0");
            PrefUtils.setPref(context, "sBANNER_TODAYS_CLICK", "0");
            PrefUtils.setPref(context, "sCURRENT_DATE", CURRENT_DATE);
            initializeStartup();

        }

        @Override
        public void onFinish() {
            // onFinish runs after success or failure; pd is dismissed here if still referenced,
            // since only some paths set it to null.
            super.onFinish();
            if (pd != null) {
                pd.dismiss();
            }
        }

        @Override
        public void onFailure(Throwable e, String response) {
            super.onFailure(e, response);
            pd.dismiss();
            Toast.makeText(StartActivity.this, "Something went wrong! Please try again later.", Toast.LENGTH_SHORT).show();
            // The ad SDK still starts, with the ad id AdsUtils already holds.
            initializeStartup();
        }
    }

    private void initializeStartup() {
        // Called at the end of every ad-data path; disableSplash then turns off the SDK's own
        // splash ad.
        StartAppSDK.init(this, AdsUtils.StartApp_ad_id);
        StartAppAd.disableSplash();
    }

}
