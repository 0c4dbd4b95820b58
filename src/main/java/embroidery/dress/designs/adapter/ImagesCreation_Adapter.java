/*
 * Binds ImageItem entries whose thumbnails are local files into cards with a title. Each bind
 * sizes the card from half the screen width, adjusted by the density bucket. Glide then loads the
 * file with a centre crop, rounded corners and full disk caching, hiding the progress bar once the
 * load ends. A tap on the card passes the position, the card and the entry's full URL to the
 * registered listener.
 */
package embroidery.dress.designs.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import embroidery.dress.designs.R;
import embroidery.dress.designs.dst.DSTColors;
import embroidery.dress.designs.dst.FileInfo;
import embroidery.dress.designs.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class ImagesCreation_Adapter extends RecyclerView.Adapter<ImagesCreation_Adapter.ViewHolderList1> {

    Activity context;
    RecyclerViewItemClickListener listener = null;
    List<ImageItem> listcategory = new ArrayList<>();
    List<Bitmap> listbmps = new ArrayList();
    private final DisplayMetrics displayMetrics;
    public byte[] dstDataGlobal;
    public String filePath = "";
    private FileInfo fileInfo;
    public ArrayList<DSTColors> colorsesGlobal;
    private int width, height;
    private RequestOptions requestOptions;

    public ImagesCreation_Adapter(Activity context, List<ImageItem> list) {
        this.context = context;
        // The caller's list is used by reference, so the caller's own edits to it become the
        // adapter's data.
        this.listcategory = list;
        displayMetrics = context.getResources().getDisplayMetrics();

        int deviceWidth = displayMetrics.widthPixels;
        int deviceHeight = displayMetrics.heightPixels;

        // Half the screen width in whole pixels: a 720 px wide screen gives 360.
        width = deviceWidth / 2;
        height = width + 90;
        requestOptions = new RequestOptions();
        // The crop happens before the 16 px rounding. ALL caches both the original file's data and
        // the transformed thumbnail on disk.
        requestOptions = requestOptions.transforms(new CenterCrop(), new RoundedCorners(16))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public ImagesCreation_Adapter.ViewHolderList1 onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_listimages, parent, false);
        return new ImagesCreation_Adapter.ViewHolderList1(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolderList1 holder, final int position) {

        final String item = listcategory.get(position).getThumbUrl();
        // The thumbnail path of every bound row is logged at error level.
        Log.e("Item", " " + item);

        float wpx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, Resources.getSystem().getDisplayMetrics());
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rp.setMargins(5, width / 5, 5, 0);
        LinearLayout.LayoutParams lp = null;

        // Card size depends on the screen density bucket
        switch (displayMetrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                lp = new LinearLayout.LayoutParams(width - 12, width);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                lp = new LinearLayout.LayoutParams(width - 12, width);
                break;
            case DisplayMetrics.DENSITY_HIGH:
                // Worked example: a 720 px wide HIGH screen has width 360, so the card is 335 ×
                // 360.
                lp = new LinearLayout.LayoutParams(width - 25, width);
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                // The same 720 px screen at XHIGH gives a 335 × 320 card.
                lp = new LinearLayout.LayoutParams(width - 25, width - 40);
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                lp = new LinearLayout.LayoutParams(width - 30, width - 40);
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                lp = new LinearLayout.LayoutParams(width - 30, width - 40);
                break;
            default:
                // Densities between the named buckets use this branch: width 360 gives a 330 × 330
                // card.
                lp = new LinearLayout.LayoutParams(width - 30, width - 30);
                break;
        }

        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(width, width);
        lp1.gravity = Gravity.CENTER;
        // Raw pixel margins, not converted from dp.
        lp.setMargins(10, 10, 10, 10);
        lp1.setMargins(5, 0, 5, 0);

        Glide.with(context)
                .load(Uri.parse("file:///" + item))
                .apply(requestOptions)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // The spinner is hidden on failure too, so a missing file doesn't leave it
                        // running.
                        holder.progressBar.setVisibility(View.GONE);
                        // Returning false leaves failure handling to Glide's normal path.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide set the drawable on ivThumb itself.
                        return false;
                    }
                })
                .into(holder.ivThumb);

        // The spinner drawable is tinted with seekcolor_1 on every bind using MULTIPLY.
        holder.progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.seekcolor_1), PorterDuff.Mode.MULTIPLY);

        holder.ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Applies the density-based card size and its margins.
        holder.card_view.setLayoutParams(lp);

        holder.txtCategory.setText(listcategory.get(position).getTitle());
        // The listener receives the card view and getUrl() of the entry at the position captured
        // at bind time; the last argument is always false.
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, holder.card_view, listcategory.get(position).getUrl(), false);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listcategory.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is reused only for the same position.
        return position;
    }

    public class ViewHolderList1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView ivThumb;
        private final ProgressBar progressBar;
        private final LinearLayout llrow;
        RelativeLayout Rel_row;
        private final CardView card_view;
        TextView txtCategory;

        public ViewHolderList1(View itemView) {
            super(itemView);
            ivThumb = itemView.findViewById(R.id.rowimage_Iv);
            progressBar = itemView.findViewById(R.id.progress);
            llrow = itemView.findViewById(R.id.llrow);
            Rel_row = itemView.findViewById(R.id.Rel_row);
            card_view = itemView.findViewById(R.id.card_view);
            txtCategory = itemView.findViewById(R.id.txtCategory);

            // The holder's onClick is empty, so taps take effect through the card listener set
            // when binding.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Setting a new listener replaces the old one. Null disables tap forwarding.
     */
    public void setonRecycleViewItemClickListnerFiles(RecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

}
