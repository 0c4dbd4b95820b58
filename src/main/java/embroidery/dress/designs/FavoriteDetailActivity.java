/*
 * Shows one embroidery design from the shared Utils.listImageItemUtils list in a pager, with
 * buttons to favourite, preview, save and share it. onCreate finds the views, marks the favourite
 * and saved state of the design at the intent's "pos", and, when online, sets the pager adapter
 * and page after short delays; onPageSelected then redoes that state for each page the user moves
 * to. Saving and sharing run as AsyncTasks that download on a background thread into folders under
 * the app folder on external storage, then check the resulting file on the UI thread and raise the
 * shared download count. The download methods and tasks share the fields currentFile and time.
 * Leaving clears the design list, deletes the Shared folder and reopens the favourites or
 * creations screen.
 */
package embroidery.dress.designs;

import static embroidery.dress.designs.utils.Utils.listImageItemUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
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
import android.view.ViewGroup;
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
import embroidery.dress.designs.utils.MyFavoriteAdapter;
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
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.apache.http.util.ByteArrayBuffer;

public class FavoriteDetailActivity extends AppCompatActivity
{
    private ImageView Back_Iv;

    /**
     * Index into listImageItemUtils of the design first opened, read from the "pos" extra with 0
     * as default; the first favourite listener uses it until a page is selected.
     */
    private int pos = 0;

    public String filePath = "";

    /**
     * True when opened from the creations screen; it keeps the Download button hidden and makes
     * onBackPressed return to Creation_Activity instead of FavoriteActivity.
     */
    private boolean isfromcreation = false;

    private ImageView PreviewBack;

    private File mGalleryFolder;
    private String applicationName;
    private GestureDetector gestureDetector;

    private TextView txtRemaining;

    private RelativeLayout MainRelAll;
    private RelativeLayout MainRel;
    private RelativeLayout RelPreview;

    ImageView Trans_Iv;

    private ProgressDialog pd;

    /**
     * Last file a download method pointed at; shareImage reads it after DownloadShareFromUrl has
     * set it, so the share check always looks at the file just fetched.
     */
    private File currentFile;

    /**
     * Millisecond timestamp taken just before a download; it names the shared copy, so shares made
     * at different moments get different file names.
     */
    private long time = 0;

    private boolean isAdloaded = false;

    private int click = 0;

    private SingleLoadViewPager viewpager;

    private Button btnLeft, btnRight;

    public byte[] dstDataGlobal;
    public DatabaseHelper databaseHelper;
    public ArrayList<DSTColors> colorsesGlobal;

    TinyDB tb;

    private ImageView Iv_Download;

    /**
     * Page selections since the last interstitial; static, so the count carries over from one
     * instance of this screen to the next.
     */
    public static int AdsCount=0;

    /**
     * The public static view fields are reassigned in Initialisations, so they refer to the views
     * of the most recently created instance.
     */
    public static ImageView Iv_Share;

    public static ImageView Iv_Favorite;

    public static ImageView Iv_Thumb;

    private ImageView Iv_Info;

    public static ImageTouchView Iv_Preview;

    public static TextView textId,textStitch,textDstsave,textWidth,textHeight,textcolor,textArea;

    public static RelativeLayout Rel_Download;

    public static RelativeLayout Rel_TempSaved;

    public static ProgressBar progressbar;

    /**
     * Path extra from the intent; static, so it keeps the value set by the last instance that
     * received one.
     */
    public static String path;

    TextView txtTopDup;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout must be set before Initialisations, which looks up every view in it.
        setContentView(R.layout.activity_favorite_detail);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark));

        AdsUtils.loadStartAppInterstitialAds(FavoriteDetailActivity.this);

        RelativeLayout ad_container=findViewById(R.id.ad_container);

        AdsUtils.loadStartAppBannerAds(getApplicationContext(),ad_container);

        // Created before Initialisations because that method reads the download count through tb
        // to fill txtRemaining.
        tb=new TinyDB(getApplicationContext());

        databaseHelper = new DatabaseHelper(this);
        try
        {
            // A failure here is only printed, so the screen still opens.
            databaseHelper.CreateEmbroideryList();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Must be set before createFolders, which uses it as the folder name under external
        // storage.
        applicationName = getResources().getString(R.string.app_name);

        mGalleryFolder = createFolders();

        Initialisations();

        // Runs after Initialisations because it attaches listeners to the fields that method
        // fills.
        onclickListeners();

        progressbar.setVisibility(View.VISIBLE);

        progressbar.animate();

        // The favourite state, id and label below are those of the design that was opened.
        pos = getIntent().getIntExtra("pos", 0);
        if(databaseHelper.checkIfImageExistInFavourite(listImageItemUtils.get(pos).getTitle()))
        {
            Iv_Favorite.setBackgroundResource(R.drawable.pressed_like);
        }
        else
        {
            Iv_Favorite.setBackgroundResource(R.drawable.unclick_like);
        }

        String title=listImageItemUtils.get(pos).getTitle();

        // Keeps only the digits of the title, e.g. "Top 045" gives "045" and "Top2 v3" gives "23".
        String title_id=title.replaceAll("[^0-9]", "");

        textId.setText(title_id);

        // The check is case-sensitive, so any title without the exact text "Top", including "top",
        // is labelled Dupatta.
        if(title.contains("Top"))
        {
            txtTopDup.setText("Top");
        }
        else
        {
            txtTopDup.setText("Dupatta");
        }

        if (getIntent().getExtras() != null)
        {
            path = getIntent().getStringExtra("path");

            pos = getIntent().getIntExtra("pos", 0);

            isfromcreation=getIntent().getBooleanExtra("isfromcreation",false);

            // Without a network the adapter is never set, so the pager stays empty and only a
            // toast is shown.
            if(Utils.isNetworkAvailable(getApplicationContext()))
            {
                // The adapter is set after 400 ms and the page chosen after 500 ms, so the pager
                // already has pages when setCurrentItem moves to pos.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        viewpager.setAdapter(new MyFavoriteAdapter(getApplicationContext(), listImageItemUtils));
                    }
                }, 400);

                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        viewpager.setCurrentItem(pos);
                    }
                }, 500);
            }
            else
            {
                Toast.makeText(getApplicationContext(),"No Internet Conection",Toast.LENGTH_SHORT).show();
            }
        }

        // A design opened from the creations is already saved, so Download is hidden; otherwise
        // the buttons follow whether its .dst file exists.
        if(isfromcreation==true)
        {
            Rel_Download.setVisibility(View.GONE);
        }
        else
        {
            Rel_Download.setVisibility(View.VISIBLE);

            // E.g. title "Top 045" gives <external storage>/<app name>/Dsts/Top 045.dst, the same
            // path DownloadFromUrl writes to.
            File file = new File(Environment.getExternalStorageDirectory() + "/" + applicationName + "/Dsts/" + listImageItemUtils.get(pos).getTitle()+".dst");

            if (file.exists())
            {
                Rel_Download.setVisibility(View.GONE);
                Rel_TempSaved.setVisibility(View.VISIBLE);
            }
            else
            {
                Rel_Download.setVisibility(View.VISIBLE);
                Rel_TempSaved.setVisibility(View.GONE);
            }
        }

    }

    private void onclickListeners()
    {
        Back_Iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });

        // Leaves the full-screen preview and shows the main layout again.
        PreviewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                MainRelAll.setVisibility(View.VISIBLE);
                RelPreview.setVisibility(View.GONE);
            }
        });

        // Opens the full-screen preview and resets its zoom so it starts unzoomed each time.
        Iv_Thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                MainRelAll.setVisibility(View.GONE);
                RelPreview.setVisibility(View.VISIBLE);
                Iv_Preview.resetZoom();
            }
        });

        Iv_Share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Sharing and saving draw on one stored counter: with 19 used a share may still
                // run, a successful one raises it to 20, and every later attempt shows the limit
                // dialog instead.
                if(tb.getInt(Utils.downloads)<20)
                {
                    if (Utils.isNetworkAvailable(getApplicationContext()))
                    {
                        new shareImage().execute();
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(),"No Internet Conection",Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(getApplicationContext(),getString(R.string.limitexceeds),Toast.LENGTH_SHORT).show();
                    // Trans_Iv is shown before the dialog, and each way of closing the dialog
                    // hides it again.
                    Trans_Iv.setVisibility(View.VISIBLE);
                    // Lollipop and later get an AlertDialog built from create_alert; older
                    // versions get CustomDialogClass with the same layout.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    {
                        ShowAlertDialog();
                    }
                    else
                    {
                        final CustomDialogClass cdd = new CustomDialogClass(FavoriteDetailActivity.this);
                        cdd.show();
                    }
                }
            }
        });

        Iv_Favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Toggles the favourite of the design at pos; onPageSelected replaces this
                // listener with one bound to the selected page.
                if(databaseHelper.checkIfImageExistInFavourite(listImageItemUtils.get(pos).getTitle()))
                {
                    databaseHelper.DeleteFav(listImageItemUtils.get(pos).getTitle());
                    Iv_Favorite.setBackgroundResource(R.drawable.unclick_like);
                }
                else
                {
                    databaseHelper.insertFavourite(listImageItemUtils.get(pos).getTitle(),listImageItemUtils.get(pos).getUrl(),
                            listImageItemUtils.get(pos).getThumbUrl());
                    Iv_Favorite.setBackgroundResource(R.drawable.pressed_like);
                }
            }
        });

        Iv_Info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
            }
        });

        Rel_Download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Same gate as sharing, checked against the same counter, so saves and shares
                // together stay under 20.
                if(tb.getInt(Utils.downloads)<20)
                {
                    if (Utils.isNetworkAvailable(getApplicationContext()))
                    {
                        new saveImage().execute();
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(),"No Internet Conection",Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(getApplicationContext(),getString(R.string.limitexceeds),Toast.LENGTH_SHORT).show();
                    Trans_Iv.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    {
                        ShowAlertDialog();
                    }
                    else
                    {
                        final CustomDialogClass cdd = new CustomDialogClass(FavoriteDetailActivity.this);
                        cdd.show();
                    }
                }
            }
        });

        // Detector built with SingleTapConfirm, which reports each single tap as handled.
        gestureDetector = new GestureDetector(FavoriteDetailActivity.this, new SingleTapConfirm());

    }

    /**
     * Shows the download-limit dialog sized to nearly the full screen width without dimming what
     * lies behind it.
     */
    private void ShowAlertDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(FavoriteDetailActivity.this);
        builder.setView(R.layout.create_alert);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setCancelable(true);
        // Back closes the dialog, but outside touches don't. Every way of closing it also hides
        // Trans_Iv.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new Dialog.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialogInterface)
            {
                Trans_Iv.setVisibility(View.GONE);
            }
        });
        // The width is the screen width less 50 px, e.g. 1080 px wide gives a 1030 px dialog.
        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        int deviceWidth = metrics.widthPixels;
        int deviceHeight = metrics.heightPixels;

        Window window = dialog.getWindow();
        // A transparent window background lets the create_alert layout draw its own shape.
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        wlp.windowAnimations = R.style.DialogAnimation;
        // Clearing FLAG_DIM_BEHIND leaves the activity undimmed behind the dialog.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wlp.width = deviceWidth-50;
        window.setAttributes(wlp);


        LinearLayout llVideo=dialog.findViewById(R.id.llVideo);
        TextView txtCancel=dialog.findViewById(R.id.txtCancel);
        dialog.show();

        // Only dismisses; the dismiss listener above then hides Trans_Iv.
        llVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });

        // Hides Trans_Iv directly as well as through the dismiss listener, so it is gone even
        // before dismissal completes.
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Trans_Iv.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });

    }

    /**
     * Dialog used below Lollipop for the download-limit message, built from the same create_alert
     * layout; back cancels it, outside touches don't.
     */
    public class CustomDialogClass extends Dialog implements android.view.View.OnClickListener {

        public Activity activity;

        TextView txtCancel;

        public Dialog dialog;
        public LinearLayout llVideo;

        public CustomDialogClass(Activity activity)
        {
            super(activity);
            this.activity = activity;
            setCanceledOnTouchOutside(false);
            setCancelable(true);
        }

        @Override
        public void setOnDismissListener(OnDismissListener listener)
        {
            super.setOnDismissListener(listener);

            Trans_Iv.setVisibility(View.GONE);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            // requestWindowFeature has to come before setContentView, or Android rejects the
            // feature request.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.create_alert);
            llVideo = findViewById(R.id.llVideo);
            txtCancel = findViewById(R.id.txtCancel);
            llVideo.setOnClickListener(this);
            txtCancel.setOnClickListener(this);

        }

        /**
         * Both buttons hide Trans_Iv and then dismiss; any other view only dismisses.
         */
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.llVideo:
                {
                    Trans_Iv.setVisibility(View.GONE);
                    break;
                }
                case R.id.txtCancel:
                {
                    Trans_Iv.setVisibility(View.GONE);
                    break;
                }
                default:
                    break;
            }
            dismiss();
        }
    }

    /**
     * Downloads the current design into the Shared folder under a fresh name, then offers it
     * through the system share chooser.
     */
    class shareImage extends AsyncTask
    {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(FavoriteDetailActivity.this);
            pd.setMessage("Saving!!");
            pd.show();
        }

        @Override
        protected Object doInBackground(Object... arg0) {
            // Uses the pager's current item, not pos, and encodes spaces, e.g. "Top 045.dst"
            // becomes "Top%20045.dst".
            String designUrl = listImageItemUtils.get(viewpager.getCurrentItem()).getUrl().replace(" ", "%20");

            // time must be set before DownloadShareFromUrl builds its file name from it.
            time = System.currentTimeMillis();

            DownloadShareFromUrl(designUrl);

            return null;
        }

        @Override
        protected void onPostExecute(Object result)
        {
            super.onPostExecute(result);

            if (pd != null)
            {
                pd.dismiss();
            }

            // Shares and saves draw from the same download counter. Download errors are logged and
            // not rethrown, so the file tells whether the design arrived; only then is it counted
            // and shared.
            if (!currentFile.exists())
            {
                Toast.makeText(getApplicationContext(),"Something went wrong! Please try again later.",Toast.LENGTH_SHORT).show();
                return;
            }
            tb.putInt(Utils.downloads,tb.getInt(Utils.downloads)+1);
            txtRemaining.setText(tb.getInt(Utils.downloads)+"/"+tb.getInt(Utils.maxdowloads));

            String app_name= getResources().getString(R.string.app_name);

            Intent share_intent = new Intent(Intent.ACTION_SEND);

            share_intent.putExtra(Intent.EXTRA_SUBJECT,app_name);

            // The authority string must match the FileProvider declared for the app, or
            // getUriForFile throws IllegalArgumentException.
            Uri downloadedFile = FileProvider.getUriForFile(FavoriteDetailActivity.this, "embroidery.dress.designs.provider", currentFile);

            // A wildcard type lets any receiving app offer to take the .dst file.
            share_intent.setType("*/*");
            share_intent.putExtra(Intent.EXTRA_STREAM,downloadedFile);

            // Wrapping in a chooser asks the user to pick an app each time instead of using a
            // default.
            startActivity(Intent.createChooser(share_intent, "Share Image"));

        }

    }

    /**
     * Downloads the current design's .dst into the Dsts folder under its title; errors are logged,
     * and whether the file exists afterwards is the only sign of success.
     */
    public void DownloadFromUrl(String stringUrl)
    {
        try
        {
            File file;

            // E.g. title "Top 045" gives <app folder>/Dsts/Top 045.dst, the path onCreate,
            // onPageSelected and saveImage test.
            String path = getOutPutPath()+"Dsts/"+Utils.listImageItemUtils.get(viewpager.getCurrentItem()).getTitle()+".dst";

            file = new File(Environment.getExternalStorageDirectory() + "/" + applicationName, "Dsts");

            if (!file.exists())
            {
                file.mkdirs();
            }

            currentFile = new File(path);

            // Deleting the old file first means a failed download leaves no file, so saveImage's
            // existence check reports failure rather than finding a stale copy.
            if (currentFile.exists())
            {
                currentFile.delete();
            }

            URL url = new URL(stringUrl);

            long startTime = System.currentTimeMillis();

            Log.d("DownloadManager", "download begining");

            URLConnection ucon = url.openConnection();

            InputStream is = ucon.getInputStream();

            BufferedInputStream bis = new BufferedInputStream(is);

            ByteArrayBuffer baf = new ByteArrayBuffer(5000);

            int current = 0;
            // Reads one byte at a time into a buffer that starts at 5000 bytes and grows, so the
            // whole design is held in memory and a failure while reading never creates the file.
            while ((current = bis.read()) != -1)
            {
                baf.append((byte) current);
            }
            bis.close();

            // The file is closed even when writing fails.
            try (FileOutputStream fos = new FileOutputStream(currentFile)) {

                fos.write(baf.toByteArray());

                fos.flush();

            }

            // Whole seconds by integer division, e.g. 2500 ms logs 2.
            Log.e("DownloadManager", "download ready in" + ((System.currentTimeMillis() - startTime) / 1000) + " sec");

        }
        catch (IOException e)
        {
            Log.e("DownloadManager", "Error: " + e);
        }
    }

    /**
     * Downloads the current design's thumbnail into the Thumbs folder, keeping the URL's
     * extension; errors are printed and logged, not rethrown.
     */
    public void DownloadImageFromUrl(String stringUrl)
    {
        try
        {
            File file;
            // Takes everything from the last dot, e.g. ".../thumb.jpg" gives ".jpg"; a URL with no
            // dot makes substring throw StringIndexOutOfBoundsException, which the IOException
            // handler does not catch.
            String extension = stringUrl.substring(stringUrl.lastIndexOf("."));
            String path = getOutPutPath()+"Thumbs/"+Utils.listImageItemUtils.get(viewpager.getCurrentItem()).getTitle()+extension;
            file = new File(Environment.getExternalStorageDirectory() + "/" + applicationName, "Thumbs");
            if (!file.exists())
            {
                file.mkdirs();
            }
            // A thumbnail already stored under this name is deleted before the new one is written.
            File mypath = new File(path);
            if (mypath.exists())
            {
                mypath.delete();
            }
            URL url = new URL(stringUrl);
            long startTime = System.currentTimeMillis();
            Log.d("DownloadManager", "download begining");
            URLConnection ucon = url.openConnection();
            InputStream is = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            ByteArrayBuffer baf = new ByteArrayBuffer(5000);
            int current = 0;
            while ((current = bis.read()) != -1) {
                baf.append((byte) current);
            }
            bis.close();
            // The file is closed even when writing fails.
            try (FileOutputStream fos = new FileOutputStream(mypath)) {
                fos.write(baf.toByteArray());
                fos.flush();
            }
            Log.e("DownloadManager", "download ready in" + ((System.currentTimeMillis() - startTime) / 1000) + " sec");

        }
        catch (IOException e)
        {
            e.printStackTrace();
            Log.e("DownloadManager", "Error: " + e);
        }
    }

    /**
     * Downloads a copy of the design into the Shared folder for sharing, pointing currentFile at
     * it; like the other downloads it only logs failures.
     */
    public void DownloadShareFromUrl(String stringUrl)
    {
        try
        {
            File file;

            // E.g. time 123456 gives <app folder>/Shared/Dst_123456.dst; onBackPressed deletes
            // this folder.
            String path = getOutPutPath()+"Shared/"+"Dst_"+time+".dst";

            file = new File(Environment.getExternalStorageDirectory() + "/" + applicationName, "Shared");

            if (!file.exists())
            {
                file.mkdirs();
            }

            currentFile = new File(path);

            // Deleting first lets shareImage treat a missing file as a failed download.
            if (currentFile.exists())
            {
                currentFile.delete();
            }

            URL url = new URL(stringUrl);

            long startTime = System.currentTimeMillis();

            Log.d("DownloadManager", "download begining");

            URLConnection ucon = url.openConnection();

            InputStream is = ucon.getInputStream();

            BufferedInputStream bis = new BufferedInputStream(is);

            ByteArrayBuffer baf = new ByteArrayBuffer(5000);

            int current = 0;
            while ((current = bis.read()) != -1)
            {
                baf.append((byte) current);
            }
            bis.close();

            // The file is closed even when writing fails.
            try (FileOutputStream fos = new FileOutputStream(currentFile)) {

                fos.write(baf.toByteArray());

                fos.flush();

            }

            Log.e("DownloadManager", "download ready in" + ((System.currentTimeMillis() - startTime) / 1000) + " sec");

        }
        catch (IOException e)
        {
            Log.e("DownloadManager", "Error: " + e);
        }
    }

    /**
     * Gesture listener that reports every single tap as consumed.
     */
    private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return true;
        }
    }

    /**
     * Copies the named asset into the file currentFile points to, through copyFile; any exception
     * is printed and logged.
     */
    private void SaveFilefromAssets(String fileName)
    {

        String path = getOutPutPath();

        // Makes sure the Dst folder exists before the copy.
        currentFile = new File(Environment.getExternalStorageDirectory() + "/" + applicationName, "Dst");

        if (!currentFile.exists())
        {
            currentFile.mkdirs();
        }

        currentFile = new File(path);

        if (currentFile.exists())
        {
            currentFile.delete();
        }

        AssetManager assetManager = getAssets();

        InputStream in = null;
        OutputStream out = null;

        try
        {
            in = assetManager.open(fileName);

            out = new FileOutputStream(currentFile);

            copyFile(in, out);

            in.close();

            out.flush();

            out.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.e("Externalcatch", e.getMessage());
        }
    }

    /**
     * Copies in 1024-byte chunks, writing only the bytes read, e.g. a 2500-byte stream goes out as
     * 1024, 1024 and 452; it neither closes nor flushes the streams, leaving that to the caller.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException
    {
        byte[] buffer = new byte[1024];

        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }


    /**
     * E.g. <external storage>/<app name>/ with a trailing slash, so callers append folder names
     * straight on.
     */
    private String getOutPutPath() {
        return Environment.getExternalStorageDirectory() + "/" + applicationName + "/";
    }

    /**
     * Returns the app folder under external storage, creating it if missing, and falls back to the
     * storage root if it is absent or cannot be created.
     */
    private File createFolders() {

        File baseDir;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
        {
            baseDir = Environment.getExternalStorageDirectory();
        }
        else
        {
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

    /**
     * Finds the views, shows the download count and installs the page listener that keeps the
     * buttons in step with the shown design.
     */
    private void Initialisations()
    {
        txtRemaining=findViewById(R.id.txtRemaining);
        txtTopDup=findViewById(R.id.txtTopDup);
        Trans_Iv=findViewById(R.id.Trans_Iv);

        Back_Iv = findViewById(R.id.btnBack);

        Iv_Thumb = findViewById(R.id.Iv_Thumb);

        Iv_Share = findViewById(R.id.Iv_Share);

        Iv_Favorite = findViewById(R.id.Iv_Favorite);

        Iv_Info = findViewById(R.id.Iv_Info);

        Iv_Download=findViewById(R.id.Iv_Download);

        MainRel=findViewById(R.id.MainRel);

        viewpager = findViewById(R.id.viewpager);

        progressbar = findViewById(R.id.progressbar);

        PreviewBack=findViewById(R.id.PreviewBack);

        RelPreview=findViewById(R.id.RelPreview);

        Iv_Preview = findViewById(R.id.Iv_Preview);

        MainRelAll=findViewById(R.id.MainRelAll);

        // Shows used and allowed downloads, e.g. 3 used shows "3/" followed by the stored maximum.
        txtRemaining.setText(tb.getInt(Utils.downloads)+"/"+tb.getInt(Utils.maxdowloads));

        textId = findViewById(R.id.textId);

        textStitch=findViewById(R.id.textStitch);

        textWidth=findViewById(R.id.textwidth);

        textHeight=findViewById(R.id.textheight);

        textcolor=findViewById(R.id.textcolor);

        textDstsave=findViewById(R.id.textDstsave);

        Rel_Download=findViewById(R.id.Rel_Download);

        Rel_TempSaved=findViewById(R.id.Rel_TempSaved);

        btnLeft = findViewById(R.id.btnLeft);

        btnRight = findViewById(R.id.btnRight);

        viewpager.setOffscreenPageLimit(0);

        // onPageSelected redoes, for the new page, the favourite, saved and label state that
        // onCreate set for the first one.
        viewpager.setOnPageChangeListener(new SingleLoadViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                Log.e("OnPageSeleceted","OnPageSeleceted");

                progressbar.setVisibility(View.VISIBLE);

                progressbar.animate();

                // When Utils.exists reports true for the page's URL the actions are shown;
                // otherwise they are hidden and a toast says the file is missing.
                if(Utils.exists(Utils.listImageItemUtils.get(position).getUrl()))
                {
                    Iv_Favorite.setVisibility(View.VISIBLE);
                    Iv_Share.setVisibility(View.VISIBLE);
                    Rel_Download.setVisibility(View.VISIBLE);
                    Rel_TempSaved.setVisibility(View.GONE);
                    Iv_Thumb.setVisibility(View.VISIBLE);

                    if(databaseHelper.checkIfImageExistInFavourite(listImageItemUtils.get(position).getTitle()))
                    {
                        Iv_Favorite.setBackgroundResource(R.drawable.pressed_like);
                    }
                    else
                    {
                        Iv_Favorite.setBackgroundResource(R.drawable.unclick_like);
                    }

                    // Same Dsts path that DownloadFromUrl writes, so a design saved earlier shows
                    // as saved.
                    File file = new File(Environment.getExternalStorageDirectory() + "/" + applicationName + "/Dsts/" + listImageItemUtils.get(position).getTitle()+".dst");

                    if (file.exists())
                    {
                        Rel_Download.setVisibility(View.GONE);
                        Rel_TempSaved.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        Rel_Download.setVisibility(View.VISIBLE);
                        Rel_TempSaved.setVisibility(View.GONE);
                    }
                    // A saved design opened from the creations is not downloaded again.
                    if (isfromcreation)
                    {
                        Rel_Download.setVisibility(View.GONE);
                    }

                    String title=listImageItemUtils.get(position).getTitle();

                    String title_id=title.replaceAll("[^0-9]", "");

                    textId.setText(title_id);

                    if(title.contains("Top"))
                    {
                        txtTopDup.setText("Top");
                    }
                    else
                    {
                        txtTopDup.setText("Dupatta");
                    }

                    // Replaces the listener from onclickListeners so the favourite button acts on
                    // the selected page instead of pos.
                    Iv_Favorite.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view)
                        {
                            if(databaseHelper.checkIfImageExistInFavourite(listImageItemUtils.get(position).getTitle()))
                            {
                                databaseHelper.DeleteFav(listImageItemUtils.get(position).getTitle());
                                Iv_Favorite.setBackgroundResource(R.drawable.unclick_like);
                            }
                            else
                            {
                                databaseHelper.insertFavourite(listImageItemUtils.get(position).getTitle(),listImageItemUtils.get(position).getUrl(),
                                        listImageItemUtils.get(position).getThumbUrl());
                                Iv_Favorite.setBackgroundResource(R.drawable.pressed_like);
                            }
                        }
                    });

                    // Shows an interstitial when the count reaches AdsUtils.StartApp_click_count
                    // and starts again from 0, e.g. with "3" selections at counts 0, 1 and 2 only
                    // add one and the fourth shows the ad.
                    if (AdsCount == Integer.parseInt(AdsUtils.StartApp_click_count))
                    {
                        AdsUtils.showStartAppInterstitial(FavoriteDetailActivity.this);

                        AdsCount = 0;
                    }
                    else
                    {
                        AdsCount++;
                    }

                }
                else
                {
                    // Hides all actions for a design whose file is reported missing, so it cannot
                    // be favourited, shared or saved.
                    Iv_Favorite.setVisibility(View.GONE);
                    Iv_Share.setVisibility(View.GONE);
                    Rel_Download.setVisibility(View.GONE);
                    Rel_TempSaved.setVisibility(View.VISIBLE);
                    Iv_Thumb.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(),"File not exists!",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
    }

    /**
     * Back first closes the preview; only from the main layout does it leave the screen.
     */
    @Override
    public void onBackPressed()
    {
        Utils.islast = false;

        if(RelPreview.getVisibility()==View.VISIBLE)
        {
            RelPreview.setVisibility(View.GONE);
            MainRelAll.setVisibility(View.VISIBLE);
            // Resets zoom so the next preview starts unzoomed.
            Iv_Preview.resetZoom();
        }
        else
        {
            // Clears the shared design list before leaving, so this screen no longer indexes into
            // it after this point.
            listImageItemUtils.clear();

            File sharedDir = new File(getOutPutPath() + "Shared");

            try
            {
                // Removes every copy made for sharing; commons-io does nothing if the folder is
                // missing.
                FileUtils.deleteDirectory(sharedDir);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            if(isfromcreation==true)
            {
                Intent intent = new Intent(getApplicationContext(), Creation_Activity.class);
                // CLEAR_TOP with NEW_TASK brings back one instance of the target screen instead of
                // stacking another on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
            else
            {
                Intent intent = new Intent(getApplicationContext(), FavoriteActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Downloads the current design and its thumbnail, then updates the buttons and the download
     * count from what reached the disk.
     */
    class saveImage extends AsyncTask
    {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(FavoriteDetailActivity.this);
            pd.setMessage("Saving!!");
            // The progress dialog cannot be cancelled, so the user waits until both downloads
            // finish.
            pd.setCanceledOnTouchOutside(false);
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Object doInBackground(Object... arg0) {
            // Uses the pager's current item and encodes spaces as %20, like shareImage.
            String urldownload = listImageItemUtils.get(viewpager.getCurrentItem()).getUrl().replace(" ", "%20");

            time = System.currentTimeMillis();

            String thumbUrl = listImageItemUtils.get(viewpager.getCurrentItem()).getThumbUrl().replace(" ", "%20");

            // The design is fetched before the thumbnail; only the design's file decides the
            // outcome, so a failed thumbnail still counts as a saved design.
            DownloadFromUrl(urldownload);

            DownloadImageFromUrl(thumbUrl);

            return null;
        }

        @Override
        protected void onPostExecute(Object result)
        {
            super.onPostExecute(result);

            if (pd != null)
            {
                pd.dismiss();
            }

            // Sets the buttons from the file on disk, not from the task result, so a failed
            // download leaves Download visible and is neither counted nor reported as saved.
            File file = new File(Environment.getExternalStorageDirectory() + "/" + applicationName + "/Dsts/" + listImageItemUtils.get(viewpager.getCurrentItem()).getTitle()+".dst");

            if (file.exists())
            {
                Rel_Download.setVisibility(View.GONE);
                Rel_TempSaved.setVisibility(View.VISIBLE);

                // Only a design that reached the disk raises the shared download counter.
                tb.putInt(Utils.downloads,tb.getInt(Utils.downloads)+1);

                Toast.makeText(getApplicationContext(),"Saved Successfully",Toast.LENGTH_SHORT).show();

                txtRemaining.setText(tb.getInt(Utils.downloads)+"/"+tb.getInt(Utils.maxdowloads));
            }
            else
            {
                Rel_Download.setVisibility(View.VISIBLE);
                Rel_TempSaved.setVisibility(View.GONE);

                Toast.makeText(getApplicationContext(),"Something went wrong! Please try again later.",Toast.LENGTH_SHORT).show();
            }

            // The interstitial follows every save attempt, whether it succeeded or not.
            AdsUtils.showStartAppInterstitial(FavoriteDetailActivity.this);

        }

    }

    @Override
    protected void onDestroy()
    {
        // Clearing FLAG_KEEP_SCREEN_ON here, as in onPause and onStop, lets the screen sleep once
        // this activity is not in use; clearing an unset flag has no effect.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop()
    {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }
}
