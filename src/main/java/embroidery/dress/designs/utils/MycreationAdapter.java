/*
 * Pages through the user's own embroidery designs, stored as local files, one page per item,
 * rendering each into the page's DSTViewer. instantiateItem posts loadDefaultDSTFile, which checks
 * that the file opens and then, on the same thread, gives its contents first to renderDSTFile,
 * which attaches the rendering listener, and then to the viewer. When rendering completes, the
 * listener saves and shows the bitmap, fills EmbroideryCreationDetail_Activity's static views with
 * the stitch count, color count and size in millimetres, and loads the thumbnail. 100 ms later it
 * sets the design number, its Top or Dupatta label and the preview image. No network access or
 * worker thread is involved.
 */
package embroidery.dress.designs.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import embroidery.dress.designs.EmbroideryCreationDetail_Activity;
import embroidery.dress.designs.R;
import embroidery.dress.designs.dst.DSTColors;
import embroidery.dress.designs.dst.DSTRenderingListener;
import embroidery.dress.designs.dst.DSTViewer;
import embroidery.dress.designs.dst.FileInfo;
import embroidery.dress.designs.model.ImageItem;
import embroidery.dress.designs.views.ImageTouchView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MycreationAdapter extends PagerAdapter {
    /**
     * Path from Utils.saveBitmap for the latest completed render; empty until one finishes, and
     * overwritten by each later page.
     */
    public String filePath = "";
    private Context context;
    private List<ImageItem> images = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Colors of the last finished render, written from the listener; null before any render
     * completes.
     */
    public ArrayList<DSTColors> colorsesGlobal;
    public byte[] dstDataGlobal;
    private FileInfo fileInfo;

    public MycreationAdapter(Context context, List<ImageItem> images) {
        this.context = context;
        this.images = images;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    /**
     * Returns the layout at once. Loading, setting EmbroideryCreationDetail_Activity.path and
     * adding the page all happen in a runnable posted with no delay to the calling thread's
     * looper, so the file is read on that thread.
     */
    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final View myImageLayout = inflater.inflate(R.layout.row_pager, container, false);
        final ImageTouchView myImage = myImageLayout.findViewById(R.id.MainImage_Iv);
        final DSTViewer dstViewerRenderFile = myImageLayout.findViewById(R.id.dstDetail_Iv);




        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {




                // position indexes images here and Utils.UtilsDstList in renderDSTFile, so the two
                // lists must hold the same items in the same order.
                loadDefaultDSTFile(position, dstViewerRenderFile, myImage, images.get(position).getUrl());


                EmbroideryCreationDetail_Activity.path = images.get(position).getUrl();
                container.addView(myImageLayout, 0);

            }
        }, 0);



        return myImageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }


    /**
     * url is a local file path here. A FileNotFoundException or any other IOException, whether
     * from the check or from reading, ends in failed(), and nothing is rendered.
     */
    private void loadDefaultDSTFile(final int position, final DSTViewer dstViewerRenderFile, final ImageTouchView imageTouchView, final String url) {
        System.out.println("TRACK 1");
        try {

            System.out.println("TRACK 2");

            File file = new File(url);
            // Opening the stream fails early when the file does not exist; it is only a check, so it
            // is closed at once.
            FileInputStream dstStream = new FileInputStream(file);
            dstStream.close();

            // The file is read once for renderDSTFile, which attaches the listener, and then read
            // again for setBytes, so the viewer gets its bytes only after the listener is in
            // place.
            renderDSTFile(position, dstViewerRenderFile, imageTouchView, Utils.readFile(file), null, false);

            dstViewerRenderFile.setBytes(Utils.readFile(file));

        } catch (FileNotFoundException e) {e.printStackTrace();System.out.println("TRACK err 1 "+e.getMessage());failed();} catch (IOException e) {    e.printStackTrace();        System.out.println("TRACK err 2 "+e.getMessage());failed();}
    }

    /**
     * A design that can't be read leaves its page empty: the spinner stops and the user is told.
     */
    private void failed() {
        EmbroideryCreationDetail_Activity.progressbar.setVisibility(View.GONE);
        Toast.makeText(context, "File not exists!", Toast.LENGTH_SHORT).show();
    }


    /**
     * Only stores the bytes, reads the file info and attaches the listener; the page is filled in
     * when the viewer calls renderingCompleted. The colorsesGlobal parameter shadows the field,
     * hence the MycreationAdapter.this qualifier inside the listener.
     */
    private void renderDSTFile(final int position, final DSTViewer dstViewer, final ImageTouchView imageTouchView, byte[] dstContent, final ArrayList<DSTColors> colorsesGlobal, final boolean reloadColor) {
        dstDataGlobal = dstContent;
        fileInfo = new FileInfo();
        fileInfo = dstViewer.getfileinfo();

        double widthInches = (((double) fileInfo.Width) / 100d) * 0.3900d;
        double heightInches = (((double) fileInfo.Length) / 100d) * 0.3900d;
        System.out.println(heightInches + " "+widthInches);
        dstViewer.setDSTRenderingListener(new DSTRenderingListener() {
            @Override
            public void renderingCompleted(ArrayList<DSTColors> colors) {
                // Every page writes into the same static views, so the figures on screen belong to
                // the page whose render finished last.
                EmbroideryCreationDetail_Activity.progressbar.setVisibility(View.GONE);
                EmbroideryCreationDetail_Activity.progressbar.clearAnimation();





        filePath = Utils.saveBitmap(context, dstViewer.getBitmap(), "Temp");






                imageTouchView.setImageBitmap(dstViewer.getBitmap());



                EmbroideryCreationDetail_Activity.textStitch.setText(""+dstViewer.stitchs.size());
                dstViewer.setColorList(colors);

                EmbroideryCreationDetail_Activity.textcolor.setText(""+colors.size());
                MycreationAdapter.this.colorsesGlobal = colors;

                EmbroideryCreationDetail_Activity.textWidth.setText(""+ String.format("%.2f", pxToMm(dstViewer.filex, context)));
                EmbroideryCreationDetail_Activity.textHeight.setText(""+ String.format("%.2f", pxToMm(dstViewer.filey, context)));


                                 RequestOptions options = new RequestOptions()
                                .transforms(new CenterCrop(), new RoundedCorners(16))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.circle_shape);
                         Glide.with(context)
                                .load(Uri.parse("file:///" + Utils.UtilsDstList.get(position).getThumbUrl()))
                                .apply(options)
                                .into(EmbroideryCreationDetail_Activity.Iv_Thumb);




                // After 100 ms, the design number and label are taken from the item's title: "Top
                // 12" shows 12 and Top, while "Dupatta-7" shows 7 and Dupatta.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        EmbroideryCreationDetail_Activity.textId.setText(Utils.UtilsDstList.get(position).getTitle());
                        String title = Utils.UtilsDstList.get(position).getTitle();
                        // Strips everything but digits, so a title with no digits leaves textId
                        // empty; this overwrites the full title set just above.
                        String digits = title.replaceAll("[^0-9]","");
                        EmbroideryCreationDetail_Activity.textId.setText(digits);
                        // The check is case-sensitive: any title without "Top", including one
                        // containing only "top", is labelled Dupatta.
                        if(title.contains("Top")){
                            EmbroideryCreationDetail_Activity.txtTopDup.setText("Top");
                        }else {
                            EmbroideryCreationDetail_Activity.txtTopDup.setText("Dupatta");
                        }
                        EmbroideryCreationDetail_Activity.Iv_Preview.resetZoom();
                        // A failure while setting the preview image is only printed; the rest of
                        // the page stays as rendered.
                        try {
                            Uri imageUri = Uri.parse("file:///" + Utils.UtilsDstList.get(position).getThumbUrl());
                            EmbroideryCreationDetail_Activity.Iv_Preview.setImageURI(imageUri);
                        }catch (Exception e){
                            System.out.println(e);
                        }



                    }
                }, 100);


            }
        });


    }

    /**
     * Divides by the pixels in one millimetre on this display (xdpi / 25.4); with xdpi 254, a
     * width of 300 px shows as 30.00.
     */
    public float pxToMm(float px, Context mContext) {
        return px / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1.0f, mContext.getResources().getDisplayMetrics());
    }

}
