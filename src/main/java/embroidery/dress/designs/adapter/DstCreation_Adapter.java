/*
 * Shows embroidery design thumbnails for a list of local file paths. Binding a row reads its file,
 * registers a completion listener on the row's DSTViewer through renderDSTFile, then hands the
 * viewer the bytes. When the viewer finishes drawing, the listener saves its bitmap as a temporary
 * file, shows a PNG copy in the row's ImageView through Glide and caches the bitmap by position.
 * filePath, dstDataGlobal and colorsesGlobal hold the values from the latest read or render,
 * whichever row it came from. Card size depends on the screen density bucket, and a card tap
 * reports the row's path to the listener.
 */
package embroidery.dress.designs.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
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
import embroidery.dress.designs.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DstCreation_Adapter extends RecyclerView.Adapter<DstCreation_Adapter.ViewHolderList1> {
    RecyclerViewItemClickListener listener = null;
    List<String> listcategory = new ArrayList<>();
    List<String> listsearch;
    /**
     * Bitmap from each row's latest finished render, keyed by row position.
     */
    Map<Integer, Bitmap> listbmps = new HashMap<>();
    public String filePath = "";
    Activity context;
    private int width;
    private int height;
    public byte[] dstDataGlobal;
    public ArrayList<DSTColors> colorsesGlobal;
    private FileInfo fileInfo;
    private final DisplayMetrics displayMetrics;

    public DstCreation_Adapter(Activity context, List<String> listcategory) {
        this.context = context;
        this.listcategory = listcategory;
        listsearch = new ArrayList<>();
        displayMetrics = context.getResources().getDisplayMetrics();
        int screen_width = displayMetrics.widthPixels;
        int screen_height = displayMetrics.heightPixels;
        // Half the screen width in pixels; the row frame, the card and the thumbnail margin are
        // all sized from it.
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

        final String finalItem = listcategory.get(position);
        // 100 dp in pixels from the system metrics, for example 300 px at density 3.0.
        float thumbSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, Resources.getSystem().getDisplayMetrics());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) thumbSize, (int) thumbSize);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The top margin is a fifth of the half width, for example 108 px when width is 540.
        params.setMargins(5, width / 5, 5, 0);

        LinearLayout.LayoutParams cardParams = null;

        // Card size depends on the screen density bucket
        switch (displayMetrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                cardParams = new LinearLayout.LayoutParams(width - 12, width);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                cardParams = new LinearLayout.LayoutParams(width - 12, width);
                break;
            case DisplayMetrics.DENSITY_HIGH:
                cardParams = new LinearLayout.LayoutParams(width - 25, width);
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                cardParams = new LinearLayout.LayoutParams(width - 25, width - 40);
                break;
            // With width 540 on a 480 dpi screen the card is 510 by 500 pixels before margins.
            case DisplayMetrics.DENSITY_XXHIGH:
                cardParams = new LinearLayout.LayoutParams(width - 30, width - 40);
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                cardParams = new LinearLayout.LayoutParams(width - 30, width - 40);
                break;
            // Densities outside the named buckets, such as 420 dpi, take width minus 30 on both
            // sides.
            default:
                cardParams = new LinearLayout.LayoutParams(width - 30, width - 30);
                break;
        }

        FrameLayout.LayoutParams frameparams = new FrameLayout.LayoutParams(width, width);
        frameparams.gravity = Gravity.CENTER;

        cardParams.setMargins(10, 10, 10, 10);

        frameparams.setMargins(5, 0, 5, 0);
        try {
            // A missing file makes the FileInputStream constructor throw before anything is read;
            // the exception is printed and the row gets no new thumbnail.
            loadDefaultDSTFile(finalItem, holder, position);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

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
     * Throws FileNotFoundException when the path does not open; an IOException from closing or
     * reading is printed and swallowed.
     */
    private void loadDefaultDSTFile(String filepath, final ViewHolderList1 holder, int position) throws FileNotFoundException {
        System.out.println("TRACK 1");
        File file = new File(filepath);
        FileInputStream fileInputStream = new FileInputStream(file);
        try {
            System.out.println("TRACK 2");
            // The stream only checks that the file exists, so it is closed at once.
            fileInputStream.close();

            // renderDSTFile runs before setBytes so the completion listener is in place when the
            // viewer gets the data; dstDataGlobal and the viewer each get their own read of the
            // same file.
            renderDSTFile(Utils.readFile(file), null, false, holder, position);
            holder.dstimage_Iv.setBytes(Utils.readFile(file));


        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            System.out.println("TRACK err 1 " + ex.getMessage());

        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("TRACK err 2 " + e.getMessage());
        }
    }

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

                // PNG is lossless, so the quality value has no effect; the encoded bytes let Glide
                // show the image without reading the saved file.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);

                Glide.with(context).load(baos.toByteArray()).into(holder.ivThumb);
                // listbmps keeps one bitmap per row, the one its latest render made.
                listbmps.put(position, holder.dstimage_Iv.getBitmap());
                holder.dstimage_Iv.setColorList(ColorsList);
                // Like filePath, this holds the color list of the most recent render.
                colorsesGlobal = ColorsList;
            }
        });
    }
}
