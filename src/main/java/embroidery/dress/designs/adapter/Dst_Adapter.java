/*
 * Shows embroidery design thumbnails for a list of Category items whose paths are download URLs.
 * Until each position has a cached bitmap, binding a row downloads its file on a background
 * thread. On the main thread it then registers a completion listener on the row's DSTViewer and
 * passes it the bytes. The listener saves the drawn bitmap as a temporary file, shows a PNG copy
 * through Glide and caches the bitmap by position. Once the cache covers every row, rebinding
 * draws from the cache alone. filePath, dstDataGlobal and colorsesGlobal hold the values from
 * whichever row rendered last.
 */
package embroidery.dress.designs.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import embroidery.dress.designs.R;
import embroidery.dress.designs.dst.DSTColors;
import embroidery.dress.designs.dst.DSTRenderingListener;
import embroidery.dress.designs.dst.DSTViewer;
import embroidery.dress.designs.dst.FileInfo;
import embroidery.dress.designs.model.Category;
import embroidery.dress.designs.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public class Dst_Adapter extends RecyclerView.Adapter<Dst_Adapter.ViewHolderList1> {
    RecyclerViewItemClickListener listener = null;
    List<Category> listcategory = new ArrayList<>();
    /**
     * Bitmap from each row's latest finished render, keyed by position; its size is compared with
     * the list size to choose the cached path.
     */
    Map<Integer, Bitmap> listbmps = new HashMap<>();
    public String filePath = "";
    Activity context;
    List<Category> listsearch;
    private int width;
    private int height;
    public byte[] dstDataGlobal;
    public ArrayList<DSTColors> colorsesGlobal;
    private FileInfo fileInfo;

    public Dst_Adapter(Activity context, List<Category> listcategory) {
        // permitAll lifts StrictMode's checks on the main thread; the download in
        // loadDefaultDSTFile runs on a thread of its own.
        StrictMode.ThreadPolicy policyThread = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policyThread);

        this.context = context;
        this.listcategory = listcategory;
        listsearch = new ArrayList<>();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screen_width = displayMetrics.widthPixels;
        int screen_height = displayMetrics.heightPixels;
        // Half the screen width in pixels; on a 1080-pixel screen this is 540, and the frame, card
        // and margins below are sized from it.
        width = (screen_width) / 2;
        height = width + 90;
        listsearch.addAll(this.listcategory);
    }

    @Override
    public ViewHolderList1 onCreateViewHolder(ViewGroup parent, int ViewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_dst, parent, false);

        return new ViewHolderList1(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolderList1 holder, final int position) {

        final String finalItem = listcategory.get(position).getPath();

        // Cached path, taken only once listbmps holds a bitmap for every item. The row's own
        // bitmap is re-encoded as PNG for Glide, and nothing is downloaded.
        if (listbmps.size() == listcategory.size()) {
            // With 6 items the cached path starts once 6 keys are present; get(position) has no
            // null check, so the keys must be exactly the positions 0 to 5.
            Log.e("listbmps>> ", "" + finalItem);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Bitmap bmp = listbmps.get(position);

            // PNG ignores the quality value; the bytes are handed to Glide in place of a URL.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);

            Glide.with(context).load(baos.toByteArray()).into(holder.ivThumb);
        } else {
            Log.e("Path>> ", "" + finalItem);
            try {
                loadDefaultDSTFile(finalItem, holder,position);
            } catch (FileNotFoundException e) {
                // Only exceptions thrown before the download thread starts reach this catch;
                // failures inside the thread are handled there.
                e.printStackTrace();
            }
        }

        // 100 dp in pixels from the system metrics, for example 300 px at density 3.0.
        float thumbSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, Resources.getSystem().getDisplayMetrics());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) thumbSize, (int) thumbSize);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(5, width / 5, 5, 0);

        LinearLayout.LayoutParams cardParams = null;
        FrameLayout.LayoutParams frameparams = new FrameLayout.LayoutParams(width, width);
        frameparams.gravity = Gravity.CENTER;

        // The card size is fixed with no density adjustment; width 540 gives a card 528 by 540
        // pixels.
        cardParams = new LinearLayout.LayoutParams(width - 12, width);

        cardParams.setMargins(5, 5, 5, 5);

        frameparams.setMargins(5, 0, 5, 0);

        // Utils.islast is a static flag shared beyond this adapter; it is set when the last row
        // binds, and nothing here resets it.
        if (position == listcategory.size() - 1) {
            Utils.islast = true;
        }
        holder.ivThumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        holder.Rel_row.setLayoutParams(frameparams);
        holder.card_view.setLayoutParams(cardParams);
        holder.ivThumb.setLayoutParams(params);

        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onItemClick(position, holder.card_view, finalItem, false);
                }
            }
        });

    }

    /**
     * Each position is its own view type, so RecyclerView reuses a holder only for the position it
     * was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return listcategory.size();
    }

    public void setonRecycleViewItemClickListnerFiles(RecyclerViewItemClickListener recyclerViewItemClickListener) {
        listener = recyclerViewItemClickListener;
    }


    public class ViewHolderList1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout Rel_row;
        TextView txtCategory;
        DSTViewer dstimage_Iv;
        ImageView ivThumb;
        private final LinearLayout llrow;
        private final CardView card_view;


        public ViewHolderList1(View itemView) {
            super(itemView);

            ivThumb = itemView.findViewById(R.id.rowimage_Iv);
            dstimage_Iv = itemView.findViewById(R.id.dstimage_Iv);
            llrow = itemView.findViewById(R.id.llrow);
            Rel_row = itemView.findViewById(R.id.Rel_row);
            card_view = itemView.findViewById(R.id.card_view);
            txtCategory = itemView.findViewById(R.id.txtCategory);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

        }
    }


    /**
     * Only spaces are escaped, so "a b.dst" becomes "a%20b.dst" and other characters pass through.
     * The URL is fetched once on its own thread, and the bytes are rendered on the main thread.
     * renderDSTFile comes first so its listener is in place.
     */
    private void loadDefaultDSTFile(String filepath, final ViewHolderList1 holder ,final int position) throws FileNotFoundException {
        System.out.println("TRACK 1");
        context.getAssets();
        final String encodedUrl = filepath.replace(" ", "%20");
        Log.e("url ", "" + encodedUrl);
        // The download runs off the main thread; the thread holds on to holder and position and
        // uses them once the bytes arrive.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // try-with-resources closes the stream after reading, and also when reading fails.
                try (InputStream in = Utils.getInputstreamFromURL(encodedUrl)) {
                    System.out.println("TRACK 2");
                    // The whole response is read into memory before anything is rendered.
                    final byte[] bytes = IOUtils.toByteArray(in);
                    // Views may be touched only on the main thread, so renderDSTFile and setBytes
                    // are posted there in that order.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            renderDSTFile(bytes, null, false, holder, position);
                            holder.dstimage_Iv.setBytes(bytes);
                        }
                    });

                    context.runOnUiThread(changeprogress);
                } catch (FileNotFoundException ex) {
                    // Download failures are only printed; the row keeps whatever thumbnail it
                    // already had.
                    ex.printStackTrace();
                    System.out.println("TRACK err 1 " + ex.getMessage());

                } catch (IOException e) {
                    e.printStackTrace();
                    System.out.println("TRACK err 2 " + e.getMessage());
                }
            }
        }).start();
    }

    private Runnable changeprogress = new Runnable() {
        @Override
        public void run() {
        }
    };


    private void renderDSTFile(byte[] dstData, ArrayList<DSTColors> colores, boolean isDefault, final ViewHolderList1 holder, final int position) {
        dstDataGlobal = dstData;
        fileInfo = new FileInfo();
        fileInfo = holder.dstimage_Iv.getfileinfo();

        // These values feed only the printout; a Width of 1000 gives 10 * 0.39 = 3.9.
        double width = (fileInfo.Width / 100D) * 0.39;
        double height = (fileInfo.Length / 100D) * 0.39;
        System.out.println(height + " " + width);
        holder.dstimage_Iv.setDSTRenderingListener(new DSTRenderingListener() {
            @Override
            public void renderingCompleted(ArrayList<DSTColors> ColorsList) {

                // filePath is overwritten by every finished render, so it names the image of
                // whichever row finished last.
                filePath = Utils.saveBitmap(context, holder.dstimage_Iv.getBitmap(), "Temp");

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                Bitmap bmp = holder.dstimage_Iv.getBitmap();

                bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);

                Glide.with(context).load(baos.toByteArray()).into(holder.ivThumb);
                // Each completed render keeps its row's bitmap. When every row has one,
                // onBindViewHolder switches to the cached path.
                listbmps.put(position, holder.dstimage_Iv.getBitmap());
                holder.dstimage_Iv.setColorList(ColorsList);
                colorsesGlobal = ColorsList;
            }
        });
    }
}
