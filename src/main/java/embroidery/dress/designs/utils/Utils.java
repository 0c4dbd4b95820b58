package embroidery.dress.designs.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import embroidery.dress.designs.model.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * State shared between screens, and small helpers for the network and for files.
 */
public class Utils {

    /**
     * The designs the detail screens page through; the screen that opens one sets it.
     */
    public static List<ImageItem> listImageItemUtils = new ArrayList<>();
    /**
     * The saved designs EmbroideryCreationDetail_Activity pages through; the My Creations tabs
     * fill it before opening that screen.
     */
    public static List<ImageItem> UtilsDstList = new ArrayList<>();
    /**
     * Horizontal scroll position of each home screen section, by section index.
     */
    public static ArrayList<Integer> MainScrolllist = new ArrayList<>();
    public static int latestScroll = 0;
    /**
     * Set once the last row of a rendered list is bound; DSTViewer then closes pd.
     */
    public static boolean islast = false;
    public static ProgressDialog pd;

    // TinyDB keys of the daily download counter and its limit.
    public static final String downloads = "downloads";
    public static final String maxdowloads = "maxdowloads";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * True when a HEAD request to the URL answers 200. Callers are on the main thread, so the
     * request runs on its own thread and this waits for it.
     */
    public static boolean exists(final String URLName) {
        final boolean[] result = {false};
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection con = (HttpURLConnection) new URL(URLName.replace(" ", "%20")).openConnection();
                    con.setRequestMethod("HEAD");
                    con.setConnectTimeout(15000);
                    con.setReadTimeout(15000);
                    result[0] = con.getResponseCode() == HttpURLConnection.HTTP_OK;
                    con.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result[0];
    }

    /**
     * Opens the URL for reading; the caller reads and closes the stream.
     */
    public static InputStream getInputstreamFromURL(String url) throws IOException {
        return new URL(url).openConnection().getInputStream();
    }

    public static byte[] readFile(File file) throws IOException {
        return FileUtils.readFileToByteArray(file);
    }

    /**
     * Writes the bitmap as <name>.png in the app's cache folder and returns that file's path, or
     * "" when it cannot be written.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String name) {
        File file = new File(context.getCacheDir(), name + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
