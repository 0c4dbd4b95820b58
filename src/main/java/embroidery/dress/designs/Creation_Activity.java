/*
 * Lists the embroidery designs saved on external storage in a tabbed pager. onCreate starts
 * loadCursordata, which in the background scans the app's Dsts and Thumbs folders, pairs each
 * design with a thumbnail into the static DstList, and on completion hides the placeholder layout
 * and tells the pager adapter to rebuild its pages. The tab strip's text views are restyled so the
 * selected page's tab stands out. The Create button, the back control and the file-manager control
 * each start another screen and finish this one.
 */
package embroidery.dress.designs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import embroidery.dress.designs.model.ImageItem;
import embroidery.dress.designs.pager.PagerAdapter;
import embroidery.dress.designs.pager.PagerSlidingTabStrip;
import embroidery.dress.designs.utils.AdsUtils;
import embroidery.dress.designs.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Creation_Activity extends AppCompatActivity {

    private ViewPager viewpager;
    private PagerAdapter adapterViewPager;
    private PagerSlidingTabStrip tabs;
    private ImageView imageViewBack, FileManager_Iv;
    private RelativeLayout Rel_recycler;

    /**
     * Public and static, so it is shared beyond this activity; each loader run assigns a new list,
     * and onBackPressed clears it.
     */
    public static ArrayList<ImageItem> DstList = new ArrayList<>();
    private LinearLayout TempLinear;
    Button Create;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_creation_);
        // A fresh builder has no checks enabled, so this replaces the process-wide VM policy with
        // an empty one.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(this.getResources().getColor(R.color.primaryColorDark));
        }

        AdsUtils.loadStartAppInterstitialAds(Creation_Activity.this);

        RelativeLayout adContainer = findViewById(R.id.ad_container);
        AdsUtils.loadStartAppBannerAds(getApplicationContext(), adContainer);

        // Started before the views are looked up; this works because onPostExecute runs on the
        // main thread after onCreate returns, by which time TempLinear and adapterViewPager are
        // set.
        new loadCursordata().execute();
        imageViewBack = findViewById(R.id.nav_back);
        FileManager_Iv = findViewById(R.id.FileManager_Iv);
        Create = findViewById(R.id.Create);
        TempLinear = findViewById(R.id.TempLinear);
        tabs = findViewById(R.id.tabs);
        viewpager = findViewById(R.id.viewpager);
        Rel_recycler = findViewById(R.id.Rel_recycler);

        adapterViewPager = new PagerAdapter(getSupportFragmentManager());
        viewpager.setAdapter(adapterViewPager);
        tabs.setViewPager(viewpager);
        // 4 dp in pixels for this screen, e.g. 8 px at density 2.0.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                4, getResources().getDisplayMetrics());
        viewpager.setPageMargin(pageMargin);
        tabs.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.trans));
        tabs.setIndicatorColorResource(R.color.white);
        tabs.setTextColorResource(R.color.white);

        // The strip's first child holds one TextView per tab; tab 0 starts highlighted.
        final LinearLayout tabHost = (LinearLayout) tabs.getChildAt(0);
        for (int i = 0; i < tabHost.getChildCount(); i++) {
            TextView tv = (TextView) tabHost.getChildAt(i);
            if (i == 0) {
                tv.setTextColor(Color.parseColor("#FFFFFF"));
                tv.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.psts_background_tab_pressed));
            } else {
                tv.setTextColor(Color.parseColor("#DDDDDD"));
                tv.setBackgroundResource(R.drawable.psts_background_tab);

            }
        }

        if (getIntent().getExtras() != null) {
            // flgIntent defaults to true, so only an explicit false opens the second page; no
            // extras at all also gives page 0.
            if (getIntent().getBooleanExtra("flgIntent", true)) {
                viewpager.setCurrentItem(0);
            } else {
                viewpager.setCurrentItem(1);
            }
        } else {
            viewpager.setCurrentItem(0);
        }
        // Keeps up to two pages on each side of the current one alive.
        viewpager.setOffscreenPageLimit(2);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {


            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int pos) {
                viewpager.setCurrentItem(pos);
                final LinearLayout tabHost = (LinearLayout) tabs.getChildAt(0);
                // The selected tab gets white text and the pressed background colour; every other
                // tab gets the other text colour and the default tab drawable.
                for (int i = 0; i < tabHost.getChildCount(); i++) {
                    TextView tv = (TextView) tabHost.getChildAt(i);
                    if (i == pos) {
                        tv.setTextColor(Color.parseColor("#FFFFFF"));
                        tv.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.psts_background_tab_pressed));
                    } else {
                        tv.setTextColor(Color.parseColor("#DDDDDD"));
                        tv.setBackgroundResource(R.drawable.psts_background_tab);

                    }
                }
            }
        });

        Create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Creation_Activity.this, StartActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Creation_Activity.this.onBackPressed();
            }
        });

        FileManager_Iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Creation_Activity.this, FolderActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Background loader: doInBackground builds DstList off the main thread, then onPostExecute
     * updates the UI on it.
     */
    class loadCursordata extends AsyncTask<Void, Void, Boolean> {

        Cursor ecursor = null;
        /**
         * File paths collected by this run; an AsyncTask instance executes only once, so these
         * start empty.
         */
        List<String> dstList = new ArrayList<>();
        List<String> thumbList = new ArrayList<>();

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Both folders sit under the external storage root in a folder named by the app_name
            // string, e.g. <root>/<app name>/Dsts.
            String dstPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_name) + "/Dsts";
            String thumbPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_name) + "/Thumbs";
            // A new list is assigned instead of clearing the old one, so a holder of the previous
            // list keeps its old contents.
            DstList = new ArrayList<>();

            //Loading Dsts
            File dstFolder = new File(dstPath);
            if (dstFolder.exists()) {
                for (String f : dstFolder.list()) {
                    File checkDSTFile = new File(dstFolder.getPath() + "/" + f);
                    // The match is case-sensitive and needs no dot: "rose.dst" and "rosedst" pass,
                    // "rose.DST" does not.
                    if (checkDSTFile.getName().endsWith("dst")) {
                        dstList.add(checkDSTFile.getPath());
                    }
                }
            }

            //Loading ThumbNails
            File thumbFolder = new File(thumbPath);
            if (thumbFolder.exists()) {
                for (String f : thumbFolder.list()) {
                    File checkthumbFile = new File(thumbFolder.getPath() + "/" + f);
                    // Only names ending in lowercase png or uppercase JPG count; "rose.jpg" is
                    // skipped.
                    if (checkthumbFile.getName().endsWith("png") || checkthumbFile.getName().endsWith("JPG")) {
                        thumbList.add(checkthumbFile.getPath());
                    }
                }
            }

            // Designs are paired with thumbnails by position, so both lists are put in name order
            // first (<title>.dst beside <title>.png). If the counts differ, nothing is added and
            // DstList stays empty.
            Collections.sort(dstList);
            Collections.sort(thumbList);
            if (thumbList.size() == dstList.size()) {
                for (int i = 0; i < thumbList.size(); i++) {
                    // Name after the last slash with ".dst" removed, e.g. ".../Dsts/rose.dst"
                    // gives "rose"; replace removes every ".dst" in the name.
                    String filename = dstList.get(i).substring(dstList.get(i).lastIndexOf("/") + 1);
                    filename = filename.replace(".dst", "");
                    // ImageItem gets "1", the file name without extension, the design path and the
                    // thumbnail path, in the same order CategoryActivity uses.
                    ImageItem imageItem = new ImageItem("1", filename, dstList.get(i), thumbList.get(i));
                    DstList.add(imageItem);

                }
                // Negating compareTo gives descending thumbnail-path order, e.g. ".../b.png"
                // before ".../a.png".
                Collections.sort(DstList, new Comparator<ImageItem>() {
                    @Override
                    public int compare(ImageItem first, ImageItem second) {
                        return -first.getThumbUrl().compareTo(second.getThumbUrl());
                    }
                });
            } else {
                Log.e("Error: ", "Something went wrong");
            }
            // Returns true even when the counts differ; onPostExecute ignores the value.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // The placeholder layout is hidden once loading ends, whether or not any designs were
            // paired.
            TempLinear.setVisibility(View.GONE);
            // The tab pages were built before the list was loaded; this rebuilds them from it.
            adapterViewPager.notifyDataSetChanged();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stored in the static Utils.pd rather than in this task, and shown before
            // doInBackground starts.
            Utils.pd = new ProgressDialog(Creation_Activity.this);
            Utils.pd.setCancelable(false);
            Utils.pd.setMessage("Loading");
            Utils.pd.setProgress(0);
            Utils.pd.show();

        }
    }

    /**
     * super.onBackPressed runs first; then DstList is cleared, Utils.islast reset to false, and
     * StartActivity opened with this screen finished.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        DstList.clear();
        Utils.islast = false;
        Intent intent = new Intent(this, StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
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

    /**
     * Cleared on stop and destroy as well as on pause, so the flag is off whichever callback runs
     * when the screen goes away.
     */
    @Override
    protected void onStop() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    private void showSelectedPathsToast(List<String> selectedPaths) {
        if (selectedPaths != null && !selectedPaths.isEmpty()) {
            String paths = "\n";
            for (String path : selectedPaths) {
                paths += path + "\n";
            }
            Toast.makeText(this, "Paths selected:" + paths, Toast.LENGTH_LONG).show();
        }
    }
}
