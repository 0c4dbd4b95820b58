/*
 * Binds a list of ImageItem entries into grid cards, each showing a thumbnail and a title. Each
 * bind sizes the card from half the screen width, adjusted by the screen density bucket. Glide
 * then loads the thumbnail URI with a centre crop, 16 px rounded corners and full disk caching,
 * and hides the row's progress bar once the load ends either way. Each bind also restarts an
 * endless image-level animation on the thumbnail. A tap on the card passes the position, the card
 * view and the entry's full URL to the listener registered through
 * setonRecycleViewItemClickListnerFiles.
 */
package embroidery.dress.designs.adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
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

public class Favorite_Adapter extends RecyclerView.Adapter<Favorite_Adapter.ViewHolderList1> {

    Activity context;
    RecyclerViewItemClickListener listener = null;
    List<ImageItem> listcategory = new ArrayList<>();
    List<Bitmap> listbmps = new ArrayList();
    private final DisplayMetrics displayMetrics;
    public byte[] dstDataGlobal;
    public String filePath = "";
    private FileInfo fileInfo;
    public ArrayList<DSTColors> colorsesGlobal;
    /**
     * width is half the screen width in pixels, fixed when the adapter is built. Every card size
     * in onBindViewHolder is derived from it.
     */
    private int width, height;
    private RequestOptions requestOptions;

    public Favorite_Adapter(Activity context, List<ImageItem> list) {
        this.context = context;
        // The caller's list is kept by reference, not copied, so the caller's own changes to it
        // become the adapter's data.
        this.listcategory = list;
        displayMetrics = context.getResources().getDisplayMetrics();

        int deviceWidth = displayMetrics.widthPixels;
        int deviceHeight = displayMetrics.heightPixels;

        // Integer division drops any odd pixel: a 1080 px wide screen gives 540, and so does 1081.
        width = deviceWidth / 2;
        height = width + 90;
        requestOptions = new RequestOptions();
        // The centre crop runs before the rounding, so the corners are cut on the cropped image.
        // DiskCacheStrategy.ALL keeps both the source and the transformed result on disk, so a
        // rebind can be served without decoding again.
        requestOptions = requestOptions.transforms(new CenterCrop(), new RoundedCorners(16))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public Favorite_Adapter.ViewHolderList1 onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_favorite, parent, false);
        return new Favorite_Adapter.ViewHolderList1(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolderList1 holder, final int position) {

        final String item = listcategory.get(position).getThumbUrl();
        float wpx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, Resources.getSystem().getDisplayMetrics());
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rp.addRule(RelativeLayout.ABOVE, R.id.txtCategory);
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
                lp = new LinearLayout.LayoutParams(width - 25, width);
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                lp = new LinearLayout.LayoutParams(width - 25, width - 40);
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                // Worked example: on a 1080 px wide XXHIGH screen, width is 540, so the card is
                // 510 px wide and 500 px tall.
                lp = new LinearLayout.LayoutParams(width - 30, width - 40);
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                lp = new LinearLayout.LayoutParams(width - 30, width - 40);
                break;
            // Densities outside the six named buckets (420 or 560 dpi, for example) land here.
            // With width 540 they give a 510 × 510 card.
            default:
                lp = new LinearLayout.LayoutParams(width - 30, width - 30);
                break;
        }

        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(width, width);
        lp1.gravity = Gravity.CENTER;
        // These margins are raw pixels, not dp, so they look smaller on denser screens.
        lp.setMargins(10, 10, 10, 10);
        lp1.setMargins(5, 0, 5, 0);

        // An infinite animator starts on every bind, in place of the one the holder ran before. It
        // cycles the thumbnail drawable's level from 0 to 100.
        if (holder.levelAnimator != null) {
            holder.levelAnimator.cancel();
        }
        // The "ImageLevel" property drives ImageView.setImageLevel, so the change shows only on
        // drawables that react to their level. No duration is set, so the animator's default is
        // used.
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(holder.ivThumb, "ImageLevel", 0, 100);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.start();
        // Kept on the holder so that the next bind of this same holder can cancel it.
        holder.levelAnimator = objectAnimator;

        // Glide.with(activity) ties the request to the activity's lifecycle. into() on the
        // ImageView replaces any request still pending for that view.
        Glide.with(context)
                .load(Uri.parse(item))
                .apply(requestOptions)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Hiding the spinner on failure as well as on success keeps a broken
                        // thumbnail from leaving it spinning.
                        holder.progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide carry on with its normal failure handling for
                        // the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide place the drawable into ivThumb itself.
                        return false;
                    }
                })
                .into(holder.ivThumb);

        // The spinner tint is applied again on every bind, multiplying the drawable by the
        // seekcolor_1 colour.
        holder.progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.seekcolor_1), PorterDuff.Mode.MULTIPLY);

        holder.ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The card takes the density-dependent size and 10 px margins worked out above.
        holder.card_view.setLayoutParams(lp);

        holder.txtCategory.setText(listcategory.get(position).getTitle());

        // position is captured when the row is bound. The listener gets the card and the entry's
        // full URL (getUrl), not the thumbnail URL, and the last argument is always false here.
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before any listener is registered are dropped.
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
        // Returning the position gives each row its own view type. RecyclerView therefore only
        // reuses a holder for the same position and inflates a new row for every other one.
        return position;
    }

    public class ViewHolderList1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView ivThumb;
        private final ProgressBar progressBar;
        private final LinearLayout llrow;
        RelativeLayout Rel_row;
        private final CardView card_view;
        TextView txtCategory;
        /**
         * Holds this holder's running animator, or null before its first bind.
         */
        ObjectAnimator levelAnimator;

        public ViewHolderList1(View itemView) {
            super(itemView);
            ivThumb = itemView.findViewById(R.id.rowimage_Iv);
            progressBar = itemView.findViewById(R.id.progress);
            llrow = itemView.findViewById(R.id.llrow);
            Rel_row = itemView.findViewById(R.id.Rel_row);
            card_view = itemView.findViewById(R.id.card_view);
            txtCategory = itemView.findViewById(R.id.txtCategory);

            // The holder's own onClick is empty, so taps are handled by the card listener set in
            // onBindViewHolder.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Replaces any earlier listener. Passing null stops tap forwarding.
     */
    public void setonRecycleViewItemClickListnerFiles(RecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

}
