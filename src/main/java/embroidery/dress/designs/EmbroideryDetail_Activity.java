/*
 * Shows one design from the shared list Utils.listImageItemUtils in a pager, starting at the "pos"
 * intent extra, and lets the user favourite, save or share its design file. Saving runs saveImage,
 * which downloads the .dst file into <external storage>/<app name>/Dsts/ and its thumbnail into
 * Thumbs/. Sharing a design that was not just saved runs shareImage, which downloads a copy into
 * Shared/ and passes it to a chooser through a FileProvider URI. Both actions are gated by a
 * download counter kept in TinyDB against a stored maximum, and the field currentFile carries the
 * downloaded file from the download methods to the share code. Back navigation deletes the Shared
 * folder before finishing.
 */
package embroidery.dress.designs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import embroidery.dress.designs.dataBase.DatabaseHelper;
import embroidery.dress.designs.dst.DSTColors;
import embroidery.dress.designs.utils.AdsUtils;
import embroidery.dress.designs.utils.MyAdapter;
import embroidery.dress.designs.utils.TinyDB;
import embroidery.dress.designs.utils.Utils;
import embroidery.dress.designs.views.ImageTouchView;
import embroidery.dress.designs.views.SingleLoadViewPager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.apache.http.util.ByteArrayBuffer;

public class EmbroideryDetail_Activity extends AppCompatActivity {


    private ImageView Back_Iv, Iv_Download, Iv_Info;
    private RelativeLayout MainRel, MainRelAll, RelPreview;
    /**
     * These views are static, so they are shared by every instance of this activity and refer to
     * the views bound by the latest Initialisations call.
     */
    public static ImageTouchView Iv_Preview;
    public static ImageView Iv_Thumb, Iv_Share, Iv_Favorite;
    private ImageView PreviewBack;
    private GestureDetector gestureDetector;
    private String applicationName, strintent;
    private SingleLoadViewPager viewpager;
    /**
     * Index into Utils.listImageItemUtils of the design that was opened. Paging does not change
     * it, so the download tasks read viewpager.getCurrentItem() instead.
     */
    private int pos = 0;
    private int click = 0, lastPage = 0;
public static int click1 = 0;
    private File mGalleryFolder;
    /**
     * Static, and set from the "path" intent extra in onCreate.
     */
    public static String path;
    public String filePath = "";
    private boolean isfromcreation = false;
    /**
     * Set to true only after saveImage confirms the .dst file exists, and cleared on every page
     * selection. While it is true, Share sends currentFile directly, with no new download and no
     * change to the counter.
     */
    private boolean issaved = false;
    /**
     * Set by DownloadFromUrl, DownloadShareFromUrl and SaveFilefromAssets to their target file
     * before any bytes arrive. It therefore names the intended file even after a failed download,
     * which is why callers check exists() on it.
     */
    private File currentFile;
    /**
     * Stamped just before each download. DownloadShareFromUrl builds the shared file's name from
     * it, for example Dst_123456.dst.
     */
    private long time = 0;
    public ArrayList<DSTColors> colorsesGlobal;
    public byte[] dstDataGlobal;
    public DatabaseHelper databaseHelper;
    TextView txtTopDup;
    TinyDB tb;
    public static TextView textId, textStitch, textWidth, textHeight, textcolor, textDstsave;
    public static ProgressBar progressbar;
    private ProgressDialog pd;
    private boolean isAdloaded = false;
    public static RelativeLayout Rel_Download, Rel_TempSaved;
    private TextView txtRemaining;
    private Button btnLeft, btnRight;
    /**
     * Static counter shared by saves and page selections. When it equals the parsed click-count
     * setting, an interstitial ad is shown and the counter resets to 0; otherwise it goes up by
     * one. With a setting of "3", calls made at 0, 1 and 2 only increment, and the fourth call
     * shows the ad. The setting must parse as an int.
     */
    public static int AdsCount = 0;

    /**
     * Backdrop behind the limit dialog. It is shown when the download limit is hit, and hidden by
     * dismissing or cancelling the dialog, by back, and by every lifecycle callback below.
     */
    ImageView Trans_Iv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Kept on while the design is viewed: cleared in onPause, onStop and onDestroy, and set
        // again in onResume.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_embroidery_detail_);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark));
        }
        // The interstitial is preloaded here so that saveImage and page selections can show it
        // later.
        AdsUtils.loadStartAppInterstitialAds(this);
        RelativeLayout  mContainerLayout = findViewById(R.id.ad_container);
        AdsUtils.loadStartAppBannerAds(this.getApplicationContext(),mContainerLayout);

        // tb must exist before Initialisations runs, because that method writes the counter text
        // from it.
        tb = new TinyDB(getApplicationContext());
        databaseHelper = new DatabaseHelper(this);
        try {
            // A failure here is printed and ignored, so the screen still opens.
            databaseHelper.CreateEmbroideryList();
        } catch (Exception e) {
            e.printStackTrace();
        }

        applicationName = getResources().getString(R.string.app_name);
        // Runs after applicationName is set, because the folder is named after it.
        mGalleryFolder = createFolders();
        // Views are bound before listeners are attached and before the static progressbar is used.
        Initialisations();
        onclickListeners();
        progressbar.setVisibility(View.VISIBLE);


        progressbar.animate();

        // The favourite state, id and label below are those of the design that was opened.
        pos = getIntent().getIntExtra("pos", 0);
        // pos must be a valid index into Utils.listImageItemUtils, so that list must be filled
        // before this screen starts.
        if (databaseHelper.checkIfImageExistInFavourite(Utils.listImageItemUtils.get(pos).getTitle())) {
            Iv_Favorite.setBackgroundResource(R.drawable.pressed_like);
        } else {
            Iv_Favorite.setBackgroundResource(R.drawable.unclick_like);
        }

        String title = Utils.listImageItemUtils.get(pos).getTitle();
        // Keeps only the digits of the title; for example "Dupatta_045" gives "045". The check
        // below is case-sensitive, so any title without "Top", including "top", is labelled
        // "Dupatta".
        String designNumber = title.replaceAll("[^0-9]", "");
        textId.setText(designNumber);

        if (title.contains("Top")){
            txtTopDup.setText("Top");

        }else {
            txtTopDup.setText("Dupatta");
        }


        if (getIntent().getExtras() != null) {

            path = getIntent().getStringExtra("path");
            strintent = getIntent().getStringExtra("category");
            pos = getIntent().getIntExtra("pos", 0);
            isfromcreation = getIntent().getBooleanExtra("isfromcreation", false);
            lastPage = pos;

            // The adapter is only set when a network is available. Otherwise the pager stays empty
            // and only the toast appears.
            if (Utils.isNetworkAvailable(getApplicationContext())) {
                // Both runnables are posted to the main thread: the adapter after 400 ms and the
                // jump to pos after 500 ms. The jump therefore runs after the adapter is set.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewpager.setAdapter(new MyAdapter(getApplicationContext(), Utils.listImageItemUtils));

                    }
                }, 400);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewpager.setCurrentItem(pos);

                    }
                }, 500);

            } else {
                Toast.makeText(getApplicationContext(), "No Internet Conection", Toast.LENGTH_SHORT).show();
            }

        }

        // When the screen is opened with isfromcreation set, the download button is hidden.
        // Otherwise, whether Dsts/<title>.dst exists on disk chooses between the download button
        // and the saved-state view.
        if (isfromcreation) {
            Rel_Download.setVisibility(View.GONE);
        } else {
            Rel_Download.setVisibility(View.VISIBLE);
            if (new File(Environment.getExternalStorageDirectory() + "/" + applicationName + "/Dsts/"
                    + Utils.listImageItemUtils.get(pos).getTitle() + ".dst").exists()) {
                Rel_Download.setVisibility(View.GONE);
                Rel_TempSaved.setVisibility(View.VISIBLE);
            } else {
                Rel_Download.setVisibility(View.VISIBLE);
                Rel_TempSaved.setVisibility(View.GONE);
            }
        }


    }


    /**
     * Wires every button on the screen and finally creates gestureDetector with SingleTapConfirm.
     */
    private void onclickListeners() {

        Back_Iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Leaves the full-screen preview and resets its zoom, so the next preview opens unzoomed.
        PreviewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainRelAll.setVisibility(View.VISIBLE);
                RelPreview.setVisibility(View.GONE);
                Iv_Preview.resetZoom();
            }
        });

        Iv_Thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainRelAll.setVisibility(View.GONE);
                RelPreview.setVisibility(View.VISIBLE);
            }
        });

        Iv_Share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // After a save on this page, currentFile is the saved .dst file, so it is shared
                // as is and no download is counted.
                if (issaved) {
                    String appName = getResources().getString(R.string.app_name);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, appName);

                    Uri uri = FileProvider.getUriForFile(EmbroideryDetail_Activity.this,
                            "embroidery.dress.designs.provider",
                            currentFile);

                    shareIntent.setType("*/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(shareIntent, "Share Image"));
                }
                else
                {
                    // The action is allowed only while the count is below the maximum. With 4 of 5
                    // used, one more is allowed; after it succeeds the count reads 5/5 and the
                    // next tap shows the limit message.
                    if (tb.getInt(Utils.downloads) < tb.getInt(Utils.maxdowloads))
                    {
                        if (Utils.isNetworkAvailable(getApplicationContext())) {
                            new shareImage().execute();
                        } else {
                            Toast.makeText(getApplicationContext(), "No Internet Conection", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), getString(R.string.limitexceeds), Toast.LENGTH_SHORT).show();
                        Trans_Iv.setVisibility(View.VISIBLE);
                        // AlertDialog.Builder.setView(int) exists from API 21, so older devices
                        // get CustomDialogClass, which uses the same layout.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            ShowAlertDialog();
                        }
                        else
                        {
                            CustomDialogClass cdd = new CustomDialogClass(EmbroideryDetail_Activity.this);
                            cdd.show();
                        }
                    }
                }
            }
        });

        // Toggles the favourite state of the design at pos. onPageSelected replaces this listener
        // with one bound to the selected page.
        Iv_Favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (databaseHelper.checkIfImageExistInFavourite(Utils.listImageItemUtils.get(pos).getTitle())) {

                    databaseHelper.DeleteFav(Utils.listImageItemUtils.get(pos).getTitle());
                    Iv_Favorite.setBackgroundResource(R.drawable.unclick_like);
                } else {
                    databaseHelper.insertFavourite(Utils.listImageItemUtils.get(pos).getTitle(),
                            Utils.listImageItemUtils.get(pos).getUrl(),
                            Utils.listImageItemUtils.get(pos).getThumbUrl());
                    Iv_Favorite.setBackgroundResource(R.drawable.pressed_like);
                }

            }
        });

        Iv_Info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Uses the same limit and network gate as Share, but keeps the file in Dsts/ through
        // saveImage.
        Rel_Download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (tb.getInt(Utils.downloads) < tb.getInt(Utils.maxdowloads))
                {
                    if (Utils.isNetworkAvailable(getApplicationContext())) {
                        new saveImage().execute();
                    } else {
                        Toast.makeText(getApplicationContext(), "No Internet Conection", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.limitexceeds), Toast.LENGTH_SHORT).show();

                    Trans_Iv.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                        ShowAlertDialog();
                    }
                    else
                    {

                        CustomDialogClass cdd = new CustomDialogClass(EmbroideryDetail_Activity.this);
                        cdd.show();
                    }
                }
            }
        });

        gestureDetector = new GestureDetector(this, new SingleTapConfirm());

    }



    /**
     * Builds the limit dialog from create_alert, centred and animated. Its window background is
     * made transparent and the default dim is removed, so Trans_Iv serves as the only backdrop.
     */
    private void ShowAlertDialog() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);

        mBuilder.setView(R.layout.create_alert);

        final AlertDialog dialog = mBuilder.create();
        dialog.show();

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        // This listener runs for every way the dialog can close, including back, because the
        // dialog is cancelable.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // However the dialog closes, its backdrop goes with it.
                Trans_Iv.setVisibility(View.GONE);
            }
        });
        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.windowAnimations = R.style.DialogAnimation;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Screen width minus 50 pixels; on a 1080-pixel-wide screen the dialog is 1030 pixels
        // wide.
        wlp.width = width - 50;
        window.setAttributes(wlp);
        LinearLayout llVideo = dialog.findViewById(R.id.llVideo);
        final TextView txtCancel = dialog.findViewById(R.id.txtCancel);

        dialog.show();

        // This button only closes the dialog; the dismiss listener hides the backdrop.
        llVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Trans_Iv.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });

    }

    /**
     * Downloads a copy of the current page's design into Shared/ off the main thread, then counts
     * it and opens a share chooser. A progress dialog is shown from start to finish.
     */
    class shareImage extends AsyncTask {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            pd = new ProgressDialog(EmbroideryDetail_Activity.this);
            pd.setMessage("Please wait!!");
            pd.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {

            // Only spaces are encoded, so "a b.dst" becomes "a%20b.dst"; any other character in
            // the URL is used as it is.
            String sharePath = Utils.listImageItemUtils.get(viewpager.getCurrentItem()).getUrl().replace(" ", "%20");
            Log.e("SharePath: ", sharePath + "");
            // time must be set before DownloadShareFromUrl runs, because it names the output file.
            time = System.currentTimeMillis();
            DownloadShareFromUrl(sharePath);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);


            if (pd != null)
                pd.dismiss();

            // Download errors are caught and only logged, so the file tells whether the design
            // arrived; only then is it counted and shared.
            if (!currentFile.exists()) {
                Toast.makeText(getApplicationContext(), "Something went wrong! Please try again later.", Toast.LENGTH_SHORT).show();
                return;
            }
            // The counter is raised only after the file is confirmed to exist, then the "used/max"
            // text is refreshed.
            tb.putInt(Utils.downloads, tb.getInt(Utils.downloads) + 1);
            txtRemaining.setText(tb.getInt(Utils.downloads) + "/" + tb.getInt(Utils.maxdowloads));

            String appName = getResources().getString(R.string.app_name);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, appName);

            Uri uri = FileProvider.getUriForFile(EmbroideryDetail_Activity.this, "embroidery.dress.designs.provider",
                    currentFile);

            shareIntent.setType("*/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(shareIntent, "Share Image"));
        }
    }


    /**
     * Downloads the current page's .dst file and thumbnail, then updates the buttons and the
     * counter. Its progress dialog cannot be cancelled, so the user waits until both downloads
     * finish.
     */
    class saveImage extends AsyncTask {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            pd = new ProgressDialog(EmbroideryDetail_Activity.this);
            pd.setCanceledOnTouchOutside(false);
            pd.setCancelable(false);
            pd.setMessage("Saving!!");
            pd.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {

            String dstUrl = Utils.listImageItemUtils.get(viewpager.getCurrentItem()).getUrl().replace(" ", "%20");
            String thumbUrl = Utils.listImageItemUtils.get(viewpager.getCurrentItem()).getThumbUrl().replace(" ", "%20");
            time = System.currentTimeMillis();
            // The design is fetched before the thumbnail. The thumbnail writes to its own local
            // File, so currentFile still points at the .dst file afterwards, and a failed
            // thumbnail does not change the result shown.
            DownloadFromUrl(dstUrl);
            DownloadImageFromUrl(thumbUrl);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            if (pd != null)
                pd.dismiss();

            // The button state is recomputed from the file on disk, so when no file was written
            // the download button stays visible, and the save is neither counted nor reported as
            // done.
            if (new File(Environment.getExternalStorageDirectory() + "/" + applicationName + "/Dsts/"
                    + Utils.listImageItemUtils.get(viewpager.getCurrentItem()).getTitle() + ".dst").exists()) {
                Rel_Download.setVisibility(View.GONE);
                Rel_TempSaved.setVisibility(View.VISIBLE);
                tb.putInt(Utils.downloads, tb.getInt(Utils.downloads) + 1);
                issaved = true;
                txtRemaining.setText(tb.getInt(Utils.downloads) + "/" + tb.getInt(Utils.maxdowloads));
                Toast.makeText(getApplicationContext(), "Saved Successfully", Toast.LENGTH_SHORT).show();
            } else {
                Rel_Download.setVisibility(View.VISIBLE);
                Rel_TempSaved.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Something went wrong! Please try again later.", Toast.LENGTH_SHORT).show();
            }

            // Runs after every save, successful or not, and advances the same ad counter as page
            // selection.
            if (AdsCount == Integer.parseInt(AdsUtils.StartApp_click_count))
            {
                AdsUtils.showStartAppInterstitial(EmbroideryDetail_Activity.this);
                AdsCount = 0;
            }
            else
            {
                AdsCount++;
            }



        }
    }


    /**
     * Saves the response from downloadUrl as Dsts/<title>.dst, where the title comes from the
     * pager's current item. The whole body is held in memory and then written in one call. Any
     * IOException, from the connection, the read or the write, is logged, and the method returns
     * normally.
     */
    public void DownloadFromUrl(String downloadUrl) {
        try {

            String savePath = getOutPutPath() + "Dsts/" + Utils.listImageItemUtils.get(viewpager.getCurrentItem()).getTitle() + ".dst";
            currentFile = new File(Environment.getExternalStorageDirectory() + "/" + applicationName, "Dsts");
            if (!currentFile.exists())
                currentFile.mkdirs();
            currentFile = new File(savePath);
            // Any earlier copy is deleted first, so a failed download leaves no file and saveImage
            // reports a failure instead of finding the old copy.
            if (currentFile.exists())
                currentFile.delete();
            URL url = new URL(downloadUrl);
            long startTime = System.currentTimeMillis();
            Log.d("DownloadManager", "download begining");
            InputStream is = url.openConnection().getInputStream();
            BufferedInputStream inStream = new BufferedInputStream(is);
            // 5000 is only the starting capacity; the buffer grows as bytes are appended.
            ByteArrayBuffer dataBuffer = new ByteArrayBuffer(5000);
            int current = 0;
            // Reads one byte per call; the BufferedInputStream serves these reads from its
            // internal buffer.
            while ((current = inStream.read()) != -1) {
                dataBuffer.append((byte) current);
            }
            inStream.close();

            // The file is closed even when writing fails.
            try (FileOutputStream fos = new FileOutputStream(currentFile)) {
                fos.write(dataBuffer.toByteArray());
                fos.flush();
            }

            // Elapsed time in whole seconds by integer division; 2500 ms is logged as 2.
            Log.e("DownloadManager", "download ready in"
                    + ((System.currentTimeMillis() - startTime) / 1000)
                    + " sec");

        } catch (IOException e) {
            Log.e("DownloadManager", "Error: " + e);
        }
    }


    /**
     * Works like DownloadFromUrl, but writes to Shared/Dst_<time>.dst. The timestamp gives each
     * share a new file name, and onBackPressed removes the whole Shared folder.
     */
    public void DownloadShareFromUrl(String url) {
        try {
            String savePath = getOutPutPath() + "Shared/" + "Dst_" + time + ".dst";

            currentFile = new File(Environment.getExternalStorageDirectory() + "/" + applicationName, "Shared");
            if (!currentFile.exists())
                currentFile.mkdirs();
            currentFile = new File(savePath);
            if (currentFile.exists())
                currentFile.delete();

            URL u = new URL(url);
            long startTime = System.currentTimeMillis();
            Log.d("DownloadManager", "download begining");
            InputStream is = u.openConnection().getInputStream();
            BufferedInputStream inStream = new BufferedInputStream(is);
            ByteArrayBuffer dataBuffer = new ByteArrayBuffer(5000);
            int current = 0;
            while ((current = inStream.read()) != -1) {
                dataBuffer.append((byte) current);
            }
            inStream.close();

            // The file is closed even when writing fails.
            try (FileOutputStream fos = new FileOutputStream(currentFile)) {
                fos.write(dataBuffer.toByteArray());
                fos.flush();
            }

            Log.e("DownloadManager", "download ready in"
                    + ((System.currentTimeMillis() - startTime) / 1000)
                    + " sec");

        } catch (IOException e) {
            Log.e("DownloadManager", "Error: " + e);
        }
    }



    /**
     * Saves the thumbnail as Thumbs/<title><extension>. The URL must contain a '.', and the
     * extension is everything from the last one, so "x/t1.png" gives ".png". A local File is used,
     * which leaves currentFile unchanged.
     */
    public void DownloadImageFromUrl(String thumbUrl) {
        try {

            String extension = thumbUrl.substring(thumbUrl.lastIndexOf("."));

            String savePath = getOutPutPath() + "Thumbs/" + Utils.listImageItemUtils.get(viewpager.getCurrentItem()).getTitle() + extension;

            File thumbsFolder = new File(Environment.getExternalStorageDirectory() + "/" + applicationName, "Thumbs");

            if (!thumbsFolder.exists())
                thumbsFolder.mkdirs();

            File file = new File(savePath);

            if (file.exists())
                file.delete();

            URL url = new URL(thumbUrl);

            long startTime = System.currentTimeMillis();
            Log.d("DownloadManager", "download begining");
            InputStream is = url.openConnection().getInputStream();
            BufferedInputStream inStream = new BufferedInputStream(is);
            ByteArrayBuffer dataBuffer = new ByteArrayBuffer(5000);
            int current = 0;
            while ((current = inStream.read()) != -1) {
                dataBuffer.append((byte) current);
            }
            inStream.close();

            // The file is closed even when writing fails.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(dataBuffer.toByteArray());
                fos.flush();
            }

            Log.e("DownloadManager", "download ready in"
                    + ((System.currentTimeMillis() - startTime) / 1000)
                    + " sec");

        } catch (IOException e) {
            e.printStackTrace();
            Log.e("DownloadManager", "Error: " + e);
        }
    }


    /**
     * Copies the named asset through copyFile into currentFile. It first makes the Dst folder and
     * sets currentFile to getOutPutPath(), deleting any existing file there. Any exception is
     * printed and logged.
     */
    private void SaveFilefromAssets(String filename) {
        String path = getOutPutPath();
        currentFile = new File(Environment.getExternalStorageDirectory() + "/" + applicationName, "Dst");
        if (!currentFile.exists()) {

            currentFile.mkdirs();

        }
        currentFile = new File(path);
        if (currentFile.exists()) {

            currentFile.delete();

        }

        AssetManager assetManager = getAssets();
        InputStream in = null;
        OutputStream out = null;

        try {

            in = assetManager.open(filename);
            out = new FileOutputStream(currentFile);
            copyFile(in, out);
            in.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Externalcatch", e.getMessage());
        }
    }

    /**
     * Copies in 1024-byte chunks and writes only the bytes each read returned. It leaves both
     * streams open; closing them is up to the caller.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }


    /**
     * Ends in a slash, so callers append a subfolder directly, as in getOutPutPath() + "Dsts/".
     */
    private String getOutPutPath() {
        String filepath = Environment.getExternalStorageDirectory() + "/" + this.applicationName + "/";
        return filepath;
    }


    /**
     * Both branches pick the same root. The method returns the app folder if it exists or can be
     * created, and the storage root otherwise.
     */
    private File createFolders() {
        File baseDir;
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            baseDir = Environment.getExternalStorageDirectory();
        } else {
            baseDir = Environment
                    .getExternalStorageDirectory();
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


    /**
     * Returning true reports each single tap as handled.
     */
    private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return true;
        }
    }

    /**
     * Binds all views and installs the page listener, which keeps the buttons, labels and
     * favourite handling in step with the page on screen.
     */
    private void Initialisations() {
        txtRemaining = findViewById(R.id.txtRemaining);
        txtTopDup = findViewById(R.id.txtTopDup);
        Back_Iv = findViewById(R.id.btnBack);
        Trans_Iv = findViewById(R.id.Trans_Iv);
        Iv_Thumb = findViewById(R.id.Iv_Thumb);
        PreviewBack = findViewById(R.id.PreviewBack);
        Iv_Share = findViewById(R.id.Iv_Share);
        Iv_Favorite = findViewById(R.id.Iv_Favorite);
        Iv_Info = findViewById(R.id.Iv_Info);
        Iv_Download = findViewById(R.id.Iv_Download);
        MainRel = findViewById(R.id.MainRel);
        RelPreview = findViewById(R.id.RelPreview);
        Iv_Preview = findViewById(R.id.Iv_Preview);
        MainRelAll = findViewById(R.id.MainRelAll);
        viewpager = findViewById(R.id.viewpager);
        progressbar = findViewById(R.id.progressbar);
        txtRemaining.setText(tb.getInt(Utils.downloads) + "/" + tb.getInt(Utils.maxdowloads));

        textId = findViewById(R.id.textId);
        textStitch = findViewById(R.id.textStitch);
        textWidth = findViewById(R.id.textwidth);
        textHeight = findViewById(R.id.textheight);
        textcolor = findViewById(R.id.textcolor);
        textDstsave = findViewById(R.id.textDstsave);
        Rel_Download = findViewById(R.id.Rel_Download);
        Rel_TempSaved = findViewById(R.id.Rel_TempSaved);
        btnLeft = findViewById(R.id.btnLeft);
        btnRight = findViewById(R.id.btnRight);
        viewpager.setOffscreenPageLimit(0);
        viewpager.setOnPageChangeListener(new SingleLoadViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {

                Log.e("OnPageSeleceted", "OnPageSeleceted");
                // A save is shared as saved (currentFile) only from its own page; another page
                // shares a copy of its own design.
                issaved = false;


                progressbar.setVisibility(View.VISIBLE);
                progressbar.animate();


                // When this check fails, the download button is hidden and the saved-state view is
                // shown in its place, so no download can start for that page.
                if (Utils.exists(Utils.listImageItemUtils.get(position).getUrl())) {

                    Iv_Favorite.setVisibility(View.VISIBLE);
                    Iv_Share.setVisibility(View.VISIBLE);
                    Rel_Download.setVisibility(View.VISIBLE);
                    Rel_TempSaved.setVisibility(View.GONE);
                    Iv_Thumb.setVisibility(View.VISIBLE);

                    String title = Utils.listImageItemUtils.get(position).getTitle();
                    String designNumber = title.replaceAll("[^0-9]", "");
                    textId.setText(designNumber);

                    if (title.contains("Top")){
                        txtTopDup.setText("Top");

                    }else {
                        txtTopDup.setText("Dupatta");
                    }

                    if (new File(Environment.getExternalStorageDirectory() + "/" + applicationName + "/Dsts/"
                            + Utils.listImageItemUtils.get(position).getTitle() + ".dst").exists()) {
                        Rel_Download.setVisibility(View.GONE);
                        Rel_TempSaved.setVisibility(View.VISIBLE);
                    } else {
                        Rel_Download.setVisibility(View.VISIBLE);
                        Rel_TempSaved.setVisibility(View.GONE);
                    }

                    if (databaseHelper.checkIfImageExistInFavourite(Utils.listImageItemUtils.get(position).getTitle())) {
                        Iv_Favorite.setBackgroundResource(R.drawable.pressed_like);
                    } else {
                        Iv_Favorite.setBackgroundResource(R.drawable.unclick_like);
                    }

                    // Rebinds the favourite button to this position, so after paging it toggles
                    // the design on screen rather than the one at pos.
                    Iv_Favorite.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (databaseHelper.checkIfImageExistInFavourite(Utils.listImageItemUtils.get(position).getTitle())) {

                                databaseHelper.DeleteFav(Utils.listImageItemUtils.get(position).getTitle());
                                Iv_Favorite.setBackgroundResource(R.drawable.unclick_like);
                            } else {
                                databaseHelper.insertFavourite(Utils.listImageItemUtils.get(position).getTitle(),
                                        Utils.listImageItemUtils.get(position).getUrl(),
                                        Utils.listImageItemUtils.get(position).getThumbUrl());
                                Iv_Favorite.setBackgroundResource(R.drawable.pressed_like);
                            }

                        }
                    });
                    // Page selections advance the same ad counter as saves, so browsing and saving
                    // together decide when the ad appears.
                    if (AdsCount == Integer.parseInt(AdsUtils.StartApp_click_count))
                    {
                        AdsUtils.showStartAppInterstitial(EmbroideryDetail_Activity.this);
                        AdsCount = 0;
                    }
                    else
                    {
                        AdsCount++;
                    }
                } else {

                    Iv_Favorite.setVisibility(View.GONE);
                    Iv_Share.setVisibility(View.GONE);
                    Rel_Download.setVisibility(View.GONE);
                    Rel_TempSaved.setVisibility(View.VISIBLE);
                    Iv_Thumb.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "File not exists!", Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });


    }


    /**
     * First closes the full-screen preview if it is open. Otherwise it deletes the Shared folder
     * and every shared copy in it, then finishes.
     */
    @Override
    public void onBackPressed() {
        Utils.islast = false;
        Trans_Iv.setVisibility(View.GONE);

        if (RelPreview.getVisibility() == View.VISIBLE) {
            RelPreview.setVisibility(View.GONE);
            MainRelAll.setVisibility(View.VISIBLE);
            Iv_Preview.resetZoom();

        } else {

            File delSharedDir = new File(getOutPutPath() + "Shared");
            try {
                // FileUtils.deleteDirectory returns without error when the folder does not exist;
                // other failures are printed, and the screen still finishes.
                FileUtils.deleteDirectory(delSharedDir);
            } catch (IOException e) {
                e.printStackTrace();
            }

            finish();
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // onPause clears the keep-screen-on flag, so it is set again whenever the screen comes back.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Trans_Iv.setVisibility(View.GONE);

    }

    /**
     * The flag is cleared and the backdrop hidden, matching onPause and onStop.
     */
    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();

        Trans_Iv.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        // The keep-screen-on flag is cleared and the backdrop hidden whenever the screen loses
        // focus.
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Trans_Iv.setVisibility(View.GONE);
    }

    @Override
    protected void onStop() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
        Trans_Iv.setVisibility(View.GONE);
    }

    /**
     * Limit dialog for devices below API 21. It uses the same create_alert layout, and both of its
     * buttons hide the backdrop before dismissing.
     */
    public class CustomDialogClass extends Dialog implements
            View.OnClickListener {
        public Activity ownerActivity;
        public Dialog dialog;
        public LinearLayout llVideo;
        TextView txtCancel;

        public CustomDialogClass(Activity activity) {
            super(activity);
            this.ownerActivity = activity;
            setCanceledOnTouchOutside(false); //未触摸外面,不做响应
            setCancelable(true); //false不能取消
        }

        /**
         * Hides the backdrop when a dismiss listener is registered, then passes the listener on.
         */
        @Override
        public void setOnDismissListener(OnDismissListener listener) {
            super.setOnDismissListener(listener);

            Trans_Iv.setVisibility(View.GONE);

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature has to be called before setContentView, or the platform throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.create_alert);
            llVideo = findViewById(R.id.llVideo);
            txtCancel = findViewById(R.id.txtCancel);
            llVideo.setOnClickListener(this);
            txtCancel.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.llVideo:
                    Trans_Iv.setVisibility(View.GONE);

                    break;

                case R.id.txtCancel:
                    Trans_Iv.setVisibility(View.GONE);
                    break;

            }
            // Runs after either button, so each button closes the dialog.
            dismiss();
        }
    }

}
