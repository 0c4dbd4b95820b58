/*
 * Pages through a list of embroidery design files in a ViewPager, one page per item, downloading
 * each design from its URL and rendering it into the page's DSTViewer. instantiateItem inflates
 * the page and posts loadDefaultDSTFile, which reads the bytes on a worker thread and hands them
 * back through mainHandler to renderDSTFile and then to the viewer. When the viewer reports
 * rendering done, the listener set in renderDSTFile saves and shows the bitmap. It also fills
 * FavoriteDetailActivity's static views with the color count, stitch count and size in
 * millimetres, and 100 ms later loads the thumbnail with Glide and a second copy for the preview.
 * The last rendered bytes, colors and saved image path sit in public fields that each finished
 * page overwrites.
 */
package embroidery.dress.designs.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import embroidery.dress.designs.FavoriteDetailActivity;
import embroidery.dress.designs.R;
import embroidery.dress.designs.dst.DSTColors;
import embroidery.dress.designs.dst.DSTRenderingListener;
import embroidery.dress.designs.dst.DSTViewer;
import embroidery.dress.designs.dst.FileInfo;
import embroidery.dress.designs.model.ImageItem;
import embroidery.dress.designs.views.ImageTouchView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class MyFavoriteAdapter extends PagerAdapter {


    /**
     * Path returned by Utils.saveBitmap for the most recently completed render; it stays empty
     * until one finishes, and each later page overwrites it.
     */
    public String filePath = "";

    private Context context;
    private List<ImageItem> images = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Colors reported by the last finished render, written from the listener in renderDSTFile;
     * null until a render completes.
     */
    public ArrayList<DSTColors> colorsesGlobal;
    /**
     * Raw bytes of the design most recently passed to renderDSTFile, stored before its rendering
     * completes.
     */
    public byte[] dstDataGlobal;
    private FileInfo fileInfo;
    /**
     * Bound to the main looper, so worker threads can post results to the UI thread whatever
     * thread built the adapter.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MyFavoriteAdapter(Context context, List<ImageItem> images) {
        this.context = context;
        this.images = images;
        inflater = LayoutInflater.from(context);
        // permitAll lifts StrictMode for the thread that builds this adapter. The URL reads in
        // loadDefaultDSTFile and the thumbnail fetch run on threads of their own and hand their
        // results to the main thread. The policy stays in force after the adapter is gone.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    /**
     * Called by the pager for pages leaving its range; the object is the layout that
     * instantiateItem returned.
     */
    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    /**
     * Returns the inflated page at once but adds it to the container only in the posted runnable,
     * after loading has begun. The runnable goes with no delay to the calling thread's looper, so
     * it runs once the current message there is done.
     */
    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final View myImageLayout = inflater.inflate(R.layout.row_pager, container, false);
        final ImageTouchView myImage = myImageLayout.findViewById(R.id.MainImage_Iv);
        final DSTViewer dstViewerRenderFile = myImageLayout.findViewById(R.id.dstDetail_Iv);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // position indexes images here and Utils.listImageItemUtils in renderDSTFile,
                    // so both lists must hold the same items in the same order.
                    loadDefaultDSTFile(dstViewerRenderFile, myImage, images.get(position).getUrl(), position);
                } catch (FileNotFoundException e) {e.printStackTrace();}


                // Each page writes its own URL here, so when the pager also builds neighbouring
                // pages, path holds whichever page ran last.
                FavoriteDetailActivity.path = images.get(position).getUrl();
                container.addView(myImageLayout, 0);

            }
        }, 0);



        return myImageLayout;
    }

    /**
     * A page matches its key only when both are the same view, since instantiateItem returns the
     * layout itself as the key.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    /**
     * Delegates to PagerAdapter, which reports every page as unchanged, so notifyDataSetChanged
     * keeps existing pages instead of rebuilding them.
     */
    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }


    /**
     * A null dstUrl throws in replace, before any thread starts, and lands in the
     * NullPointerException catch below. Errors inside the worker thread never reach that catch;
     * its own IOException branch handles them.
     */
    private void loadDefaultDSTFile(final DSTViewer dstViewerRenderFile, final ImageTouchView imageTouchView, final String dstUrl, final int position) throws FileNotFoundException {
        System.out.println("AdapterTRACK 1");
        try {

                System.out.println("TRACK 2");
                // Only spaces are percent-encoded: for example "my design.dst" becomes
                // "my%20design.dst", and every other character passes through unchanged.
                final String encodedUrl = dstUrl.replace(" ", "%20");
                // The file is downloaded once, on its own thread. Its bytes go to renderDSTFile,
                // which attaches the rendering listener first, and then to the viewer, both on the
                // main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try (InputStream inputStream = Utils.getInputstreamFromURL(encodedUrl)) {
                            final byte[] bytes = IOUtils.toByteArray(inputStream);
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    renderDSTFile(dstViewerRenderFile, imageTouchView, bytes, null,false, position);
                                    dstViewerRenderFile.setBytes(bytes);
                                }
                            });
                        } catch (IOException e) {
                            e.printStackTrace();
                            System.out.println("TRACK err 2 "+e.getMessage());
                            // The page stays empty: the spinner stops and the user is told.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    FavoriteDetailActivity.progressbar.setVisibility(View.GONE);
                                    Toast.makeText(context, "File not exists!", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }).start();

        } catch (NullPointerException e) {

             // Switches the detail screen to its temp-saved state: the spinner stops, and the
             // favorite, share, download and thumbnail controls are hidden while the temp-saved
             // panel is shown.
             FavoriteDetailActivity.progressbar.setVisibility(View.GONE);
            FavoriteDetailActivity.progressbar.clearAnimation();
             FavoriteDetailActivity.Iv_Favorite.setVisibility(View.GONE);
             FavoriteDetailActivity.Iv_Share.setVisibility(View.GONE);
             FavoriteDetailActivity.Rel_Download.setVisibility(View.GONE);
             FavoriteDetailActivity.Rel_TempSaved.setVisibility(View.VISIBLE);
             FavoriteDetailActivity.Iv_Thumb.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }


    /**
     * Draws nothing itself: it stores the bytes, reads the viewer's file info and attaches a
     * listener, and the page is filled in when the viewer calls renderingCompleted. The
     * colorsesGlobal parameter shadows the field, so the listener writes the field through
     * MyFavoriteAdapter.this.
     */
    private void renderDSTFile(final DSTViewer dstViewer, final ImageTouchView imageTouchView, byte[] dstContent, final ArrayList<DSTColors> colorsesGlobal, final boolean reloadColor, final int position) {
        dstDataGlobal = dstContent;
        fileInfo = new FileInfo();
        fileInfo = dstViewer.getfileinfo();

        double widthInches = (((double) fileInfo.Width) / 100d) * 0.3900d;
        double heightInches = (((double) fileInfo.Length) / 100d) * 0.3900d;
        System.out.println(heightInches + " "+widthInches);
        dstViewer.setDSTRenderingListener(new DSTRenderingListener() {
            @Override
            public void renderingCompleted(ArrayList<DSTColors> colors) {
                // Every page writes into the same static views of FavoriteDetailActivity, so the
                // figures on screen come from whichever page finished rendering last.
                FavoriteDetailActivity.progressbar.setVisibility(View.GONE);
                FavoriteDetailActivity.progressbar.clearAnimation();


                filePath = Utils.saveBitmap(context, dstViewer.getBitmap(), "Temp");
                imageTouchView.setImageBitmap(dstViewer.getBitmap());
                dstViewer.setColorList(colors);

                FavoriteDetailActivity.textcolor.setText(""+colors.size());
                MyFavoriteAdapter.this.colorsesGlobal = colors;
                FavoriteDetailActivity.textStitch.setText(""+dstViewer.stitchs.size());

                // filex and filey are in pixels. pxToMm turns them into millimetres, and %.2f
                // keeps two decimals in the default locale's format: on a screen with 10 px per
                // mm, 500 px shows as 50.00.
                FavoriteDetailActivity.textWidth.setText(""+ String.format("%.2f", pxToMm(dstViewer.filex, context)));
                FavoriteDetailActivity.textHeight.setText(""+ String.format("%.2f", pxToMm(dstViewer.filey, context)));



                // The thumbnail and preview are loaded 100 ms after rendering completes, on the
                // looper of the thread that called renderingCompleted.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FavoriteDetailActivity.Iv_Preview.resetZoom();
                        // Glide fits the thumbnail inside Iv_Thumb, rounds its corners with a 16
                        // px radius, caches both the source and the transformed image on disk, and
                        // shows circle_shape until loading ends.
                        RequestOptions options = new RequestOptions()
                                .transforms(new FitCenter(), new RoundedCorners(16))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.circle_shape);
                        Glide.with(context)
                                .load(Uri.parse(Utils.listImageItemUtils.get(position).getThumbUrl()))
                                .apply(options)
                                .into(FavoriteDetailActivity.Iv_Thumb);
                        // The URL is read before the thread starts, so the worker uses the list
                        // entry present at this moment.
                        final String thumbUrl = Utils.listImageItemUtils.get(position).getThumbUrl();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bitmap = null;
                                // The thumbnail is fetched again here, on its own thread and
                                // outside Glide, for Iv_Preview. decodeStream returns null for data
                                // it cannot decode, and a failed fetch leaves null too, which
                                // clears the preview.
                                try (InputStream inputStream = new URL(thumbUrl).openConnection().getInputStream()) {
                                    bitmap = BitmapFactory.decodeStream(inputStream);
                                }catch (IOException e){
                                    System.out.println(e);
                                }
                                final Bitmap preview = bitmap;
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        FavoriteDetailActivity.Iv_Preview.setImageBitmap(preview);
                                    }
                                });
                            }
                        }).start();

                    }
                }, 100);

            }
        });


    }

    /**
     * applyDimension gives the pixels in one millimetre from the display's xdpi (xdpi / 25.4), and
     * dividing by it converts pixels to millimetres. With xdpi 254, 1 mm is 10 px, so 500 px
     * becomes 50.0.
     */
    public float pxToMm(float px, Context context) {
       return px / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1.0f, context.getResources().getDisplayMetrics());
    }

}
