/*
 * Shows a swipeable pager of embroidery designs from the shared Utils.UtilsDstList and opens it at
 * the position passed in the launching intent. Share, save and delete all act on the entry at
 * viewpager.getCurrentItem() in that static list, so the list must hold the same items the adapter
 * was given. Saving runs on an AsyncTask that copies the design from the app's assets into a
 * timestamped .dst file. Deleting removes the design file and its thumbnail, including the
 * thumbnail's MediaStore row, and then returns to Creation_Activity.
 */
package embroidery.dress.designs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import embroidery.dress.designs.utils.AdsUtils;
import embroidery.dress.designs.utils.MycreationAdapter;
import embroidery.dress.designs.utils.Utils;
import embroidery.dress.designs.views.ImageTouchView;
import embroidery.dress.designs.views.SingleLoadViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

public class EmbroideryCreationDetail_Activity extends AppCompatActivity {

    /**
     * Static, so the view stays reachable without an instance; tapping it hides MainRelAll and
     * shows the zoomable preview layer.
     */
    public static ImageView Iv_Thumb;
    /**
     * Zoomable full-screen preview; every path that closes the preview calls resetZoom, so the
     * next opening starts unzoomed.
     */
    public static ImageTouchView Iv_Preview;
    public static ProgressBar progressbar;
    public static String path;
    public static TextView textId, textStitch,textWidth,textHeight,textcolor,txtTopDup, textDstsave;
    public String filePath = "";
    private GestureDetector gestureDetector;
    private File destFile;
    private ImageView Back_Iv, PreviewBack, Iv_Share, Iv_Favorite, Iv_Info, Iv_Download, Iv_Delete;
    private RelativeLayout MainRel, RelPreview, MainRelAll,Rel_Download;
    private SingleLoadViewPager viewpager;
    private ProgressDialog pd;
    private int pos;
    private File mGalleryFolder;
    private String applicationName;
    /**
     * When true, the save button is hidden and back returns to Creation_Activity instead of
     * HomeMainActivity.
     */
    private boolean isfromcreation=false;
    /**
     * Counts page selections since the last interstitial; being static, the count carries over to
     * later instances of this screen within the same process.
     */
    public static int AdsCount=0;

    private int click = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display awake while this screen is shown; onPause, onStop and onDestroy clear
        // the flag again, and onResume sets it again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//keep screen on

        setContentView(R.layout.activity_embroidery_creation_detail_);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(this.getResources().getColor(R.color.primaryColorDark));
        }
        AdsUtils.loadStartAppInterstitialAds(EmbroideryCreationDetail_Activity.this);
        RelativeLayout ad_container = findViewById(R.id.ad_container);
        AdsUtils.loadStartAppBannerAds(getApplicationContext(),ad_container);
        applicationName = getResources().getString(R.string.app_name);
        // Must run after applicationName is set, because the folder is named after it.
        mGalleryFolder = createFolders();
        // Views must be looked up before listeners are attached to them and before progressbar is
        // used just below.
        Initialisations();
        onclickListeners();
        progressbar.setVisibility(View.VISIBLE);
        progressbar.animate();

        // Without extras no adapter is set, pos stays 0 and the static path keeps whatever value
        // it held before.
        if (getIntent().getExtras() != null) {

            path = getIntent().getStringExtra("path");
            pos = getIntent().getIntExtra("pos", 0);
            isfromcreation = getIntent().getBooleanExtra("isfromcreation",false);
            Log.e("Detail path",""+path);
            Log.e("isfromcreation",""+isfromcreation);
            // The adapter is attached 400 ms after creation, on the main thread, and reads the
            // shared static list at that moment.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    viewpager.setAdapter(new MycreationAdapter(getApplicationContext(), Utils.UtilsDstList));
                }
            }, 400);
            // Runs 100 ms after the adapter is set, so the pager already has items when it jumps;
            // with pos 3 it opens on the fourth design.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewpager.setCurrentItem(pos);
                }
            }, 500);
        }
        // Designs opened from the user's own creations already exist on storage, so the save
        // button is hidden for them.
        if(isfromcreation)
        {
            Rel_Download.setVisibility(View.GONE);
        }else {
            Rel_Download.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//clear
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//clear
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//set again
    }

    @Override
    protected void onStop() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//clear
        super.onStop();
    }

    private void onclickListeners() {
        Back_Iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Swaps back to the main layout and resets the zoom, as onBackPressed does when the
        // preview is open.
        PreviewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainRelAll.setVisibility(View.VISIBLE);
                RelPreview.setVisibility(View.GONE);
                Iv_Preview.resetZoom();
            }
        });
        Iv_Thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainRelAll.setVisibility(View.GONE);
                RelPreview.setVisibility(View.VISIBLE);
            }
        });
        Iv_Share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appName = getResources().getString(R.string.app_name);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, appName);
                // The item's URL is used as a local file path here; FileProvider.getUriForFile
                // throws IllegalArgumentException for a file outside the provider's configured
                // paths.
                String pathDesign = Utils.UtilsDstList.get(viewpager.getCurrentItem()).getUrl();
                destFile = new File(pathDesign);
                Uri uri=FileProvider.getUriForFile(EmbroideryCreationDetail_Activity.this,"embroidery.dress.designs.provider",destFile);
                // A wildcard type is used because the shared file is a design file rather than an
                // image.
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(intent, "Share Image"));
            }
        });
        Iv_Favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        gestureDetector = new GestureDetector(this, new EmbroideryCreationDetail_Activity.SingleTapConfirm());

        Iv_Info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        Rel_Download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An AsyncTask instance can execute only once, so each tap creates a new one.
                new EmbroideryCreationDetail_Activity.saveImage().execute();
            }
        });

        Iv_Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion happens only after the user confirms; NO just dismisses the dialog and
                // leaves the file in place.
                AlertDialog.Builder builder = new AlertDialog.Builder(EmbroideryCreationDetail_Activity.this);
                builder.setTitle("Confirm Delete?");
                builder.setMessage("Are you sure you want delete this file?");

                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteTmpFile();
                        finish();
                    }
                });

                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();

            }
        });
    }

    /**
     * Deletes the design file (getUrl) and its thumbnail (getThumbUrl) for the current page, each
     * only if it exists. Only the thumbnail's MediaStore entry is removed as well, so media
     * listings stop showing it. The toast appears whether or not either file existed. The method
     * then opens Creation_Activity with CLEAR_TOP and NEW_TASK and finishes this screen.
     */
    public void deleteTmpFile() {
        getApplicationContext().getResources().getString(R.string.app_name);

        String pathDesign = Utils.UtilsDstList.get(viewpager.getCurrentItem()).getUrl();
        String pathDesignImage = Utils.UtilsDstList.get(viewpager.getCurrentItem()).getThumbUrl();
        File fileDesign = new File(pathDesign);
        File fileDesignimage = new File(pathDesignImage);
        if (fileDesign.exists()) {
            fileDesign.delete();
        }
        if (fileDesignimage.exists()) {
            fileDesignimage.delete();
            deleteFileFromMediaStore(getApplicationContext().getContentResolver(), fileDesignimage);
        }
        Toast.makeText(getApplicationContext(), "Deleted Successfully..", Toast.LENGTH_SHORT).show();

        Intent intent = (new Intent(getApplicationContext(), Creation_Activity.class));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Removes the MediaStore Files row whose DATA column equals the file's path. The canonical
     * path is tried first. If no row matched and the absolute path differs, for example when the
     * path passes through a symbolic link, the delete is retried with the absolute path. If
     * canonicalisation throws, both paths are the same absolute path, so the retry is skipped.
     */
    public static void deleteFileFromMediaStore(final ContentResolver contentResolver, final File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = contentResolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }

    /**
     * Copies the asset at designPath into a new timestamped .dst file under <external
     * storage>/<app name>/Dst. designPath is opened through AssetManager, so it must be relative
     * to the assets root. Failures are logged and not rethrown; the result tells whether the copy
     * was written.
     */
    private boolean SaveFilefromAssets(String designPath) {

        // The timestamp makes each save a new file; if a file with the same name already exists,
        // it is deleted below before writing.
        String outputPath = getOutPutPath();

        // FileOutputStream does not create parent folders, so the Dst folder must exist before the
        // stream is opened.
        File dstFolder = new File(Environment.getExternalStorageDirectory() + "/" +
                applicationName, "Dst");
        if (!dstFolder.exists()) {
            dstFolder.mkdirs();
        }

        File outputFile = new File(outputPath);
        if (outputFile.exists()) {
            outputFile.delete();
        }

        AssetManager assetManager = getAssets();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(designPath);
            Log.e("Input", "" + in.toString());

            out = new FileOutputStream(outputFile);
            Log.e("External", ".." + outputFile);
            copyFile(in, out);
            // On success the streams are closed here; on failure closeQuietly in the catch block
            // closes whichever of them was opened, including when one is still null.
            in.close();
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Externalcatch", e.getMessage());
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
            return false;
        }

    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes read each time; a
     * 2500-byte asset is written as 1024, 1024 and 452 bytes. Neither stream is closed here,
     * because the caller owns both.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /*

    create file path with dst name
     */
    private String getOutPutPath() {

        // With app name X this gives <external storage>/X/Dst/Dst_<current millis>.dst, inside the
        // folder that SaveFilefromAssets creates.
        return Environment.getExternalStorageDirectory() + "/" +
                applicationName + "/Dst/Dst_" + System.currentTimeMillis() + ".dst";

    }

    /*
    create Folder with the app name in Sd card
     */
    private File createFolders() {
        // Returns the app-named folder under external storage, creating it if needed; if the base
        // is null or mkdirs fails, it falls back to the storage root itself. The result is kept in
        // mGalleryFolder.
        File baseDir;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO) {
            baseDir = Environment.getExternalStorageDirectory();
        } else {
            baseDir = Environment.getExternalStorageDirectory();
        }

        if (baseDir == null)
            return Environment.getExternalStorageDirectory();

        File appFolder = new File(baseDir, applicationName);
        if (appFolder.exists())
            return appFolder;
        if (appFolder.mkdirs())
            return appFolder;

        return Environment.getExternalStorageDirectory();
    }


    /*
    Initialise views
     */
    private void Initialisations() {
        Back_Iv = findViewById(R.id.btnBack);
        Iv_Share = findViewById(R.id.Iv_Share);
        Iv_Favorite = findViewById(R.id.Iv_Favorite);
        Iv_Info = findViewById(R.id.Iv_Info);
        Iv_Download = findViewById(R.id.Iv_Download);
        Iv_Delete = findViewById(R.id.Iv_Delete);
        RelPreview = findViewById(R.id.RelPreview);
        Iv_Preview = findViewById(R.id.Iv_Preview);
        MainRelAll = findViewById(R.id.MainRelAll);
        PreviewBack = findViewById(R.id.PreviewBack);
        Iv_Thumb = findViewById(R.id.Iv_Thumb);
        viewpager = findViewById(R.id.viewpager);
        progressbar = findViewById(R.id.progressbar);
        txtTopDup = findViewById(R.id.txtTopDup);

        textId = findViewById(R.id.textId);
        textStitch = findViewById(R.id.textStitch);
        textWidth = findViewById(R.id.textwidth);
        textHeight=findViewById(R.id.textheight);
        textcolor=findViewById(R.id.textcolor);
        textDstsave=findViewById(R.id.textDstsave);
        Rel_Download=findViewById(R.id.Rel_Download);

        // Each page change shows the progress bar again and advances the interstitial counter.
        viewpager.setOnPageChangeListener(new SingleLoadViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                progressbar.setVisibility(View.VISIBLE);
                progressbar.animate();
                // The limit is parsed from a string on every selection. With a limit of "3",
                // selections raise AdsCount from 0 to 1, 2 and 3, and the fourth selection shows
                // the ad and resets the count to 0, so one ad appears every limit + 1 pages.
                if (AdsCount == Integer.parseInt(AdsUtils.StartApp_click_count)) {
                    AdsUtils.showStartAppInterstitial(EmbroideryCreationDetail_Activity.this);
                    AdsCount = 0;
                } else {
                    AdsCount++;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        Utils.islast = false;
        if (RelPreview.getVisibility() == View.VISIBLE) {
            RelPreview.setVisibility(View.GONE);
            MainRelAll.setVisibility(View.VISIBLE);
            Iv_Preview.resetZoom();
        } else {
            if(isfromcreation){
                Intent intent = (new Intent(getApplicationContext(), Creation_Activity.class));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }else {
                Intent intent = (new Intent(getApplicationContext(), HomeMainActivity.class));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Reports every single tap as handled by returning true from onSingleTapUp.
     */
    private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return true;
        }
    }

    /**
     * Copies the current design to the Dst folder off the main thread and reports the outcome in a
     * toast.
     */
    class saveImage extends AsyncTask {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created in onPreExecute, which runs on the main thread, so the dialog can be shown
            // before the copy starts.
            pd = new ProgressDialog(EmbroideryCreationDetail_Activity.this);
            pd.setMessage("Saving!!");
            pd.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            // The current page is read at execution time, so the design saved is the one showing
            // when the task runs.
            String pathDesign = Utils.UtilsDstList.get(viewpager.getCurrentItem()).getUrl();
            return SaveFilefromAssets(pathDesign);
        }


        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (pd != null) {
                pd.dismiss();
            }
            // doInBackground returns the Boolean from SaveFilefromAssets; Boolean.TRUE.equals
            // treats any other result, null included, as a failure.
            Toast.makeText(getApplicationContext(), Boolean.TRUE.equals(o) ? "Saved Successfully"
                    : "Something went wrong! Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }
}
