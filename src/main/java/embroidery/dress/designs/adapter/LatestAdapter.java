/*
 * Binds ImageItem rows into a RecyclerView, each showing the item's title and a thumbnail cut from
 * the image at its thumbnail URL. The constructor reads the screen width to set the crop height
 * and builds one Glide RequestOptions that every load shares. onBindViewHolder either reuses a
 * crop already stored in listbmps for that position or starts a Glide bitmap load. That load's
 * target crops the result, shows it and stores it back in listbmps. Card clicks go to the listener
 * set through setonRecycleViewItemClickListnerFiles, if one has been set.
 */
package embroidery.dress.designs.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import embroidery.dress.designs.R;
import embroidery.dress.designs.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class LatestAdapter extends RecyclerView.Adapter<LatestAdapter.ViewHolderList1> {

    /**
     * Stays null until a listener is set, and card clicks are dropped while it is null.
     */
    RecyclerViewItemClickListener listener = null;
    Activity context;
    List<ImageItem> listcategory = new ArrayList<>();
    List<ImageItem> listsearch;
    /**
     * Holds one slot per item of the constructor's list, by position: null until that item's crop
     * has been made, then the crop itself, so a rebind skips the load.
     */
    List<Bitmap> listbmps = new ArrayList<>();
    private int height;
    private int width;
    private RequestOptions requestOptions;

    public LatestAdapter(Activity activity, List<ImageItem> list) {
        this.context = activity;
        // The adapter keeps the caller's list object itself, and listbmps is sized from its size
        // at this moment, with one null per item.
        this.listcategory = list;
        this.listsearch = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            this.listbmps.add(null);
        }
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        // Half the screen width in pixels, plus 90 px for the crop height below, so a 1080 px wide
        // screen gives width 540 and height 630.
        this.width = widthPixels / 2;
        this.height = this.width + 90;
        this.requestOptions = new RequestOptions();
        // Every load is drawn with 16 px rounded corners, and DATA keeps only the downloaded
        // source in Glide's disk cache, not the transformed result.
        this.requestOptions = this.requestOptions.transforms(new RoundedCorners(16)).diskCacheStrategy(DiskCacheStrategy.DATA);
        this.listsearch.addAll(this.listcategory);
    }

    /**
     * Looks up the row's views once, when the row is inflated, so each bind only sets values on
     * them.
     */
    public class ViewHolderList1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final CardView card_view;
        private final LinearLayout llrow;
        private final ProgressBar progressBar;
        ImageView ivThumb;
        RelativeLayout Rel_row;
        TextView txtCategory;
        /**
         * The Glide target of the last load started through this holder, kept so that the next
         * bind can clear it.
         */
        SimpleTarget<Bitmap> target;

        public ViewHolderList1(View view) {
            super(view);
            this.ivThumb = view.findViewById(R.id.rowimage_Iv);
            this.progressBar = view.findViewById(R.id.progress);
            this.llrow = view.findViewById(R.id.llrow);
            this.Rel_row = view.findViewById(R.id.Rel_row);
            this.card_view = view.findViewById(R.id.Latestcard_view);
            this.txtCategory = view.findViewById(R.id.txtCategory);
            view.setOnClickListener(this);
        }

        public void onClick(View view) {
        }
    }

    public ViewHolderList1 onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolderList1(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_latest, viewGroup, false));
    }

    public void onBindViewHolder(final ViewHolderList1 holder, final int position) {
        // Final so that the load callbacks and the click listener created below can still read it
        // after this method returns.
        final String thumbUrl = this.listcategory.get(position).getThumbUrl();
        // This is 80 dp converted to pixels by system density, e.g. 160 px at
        // density 2.0. The cast truncates any fraction.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80.0f, Resources.getSystem().getDisplayMetrics());
        // The thumbnail is a square of that size, centred horizontally in its RelativeLayout
        // parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        frameParams.gravity = Gravity.CENTER;
        cardParams.setMargins(10, 5, 10, 5);
        frameParams.setMargins(5, 0, 5, 0);
        cardParams.setMargins(10, 10, 10, 10);
        // A reused holder drops the load it started for its earlier position.
        Glide.with(this.context).clear(holder.target);
        // A stored crop is shown at once, with the spinner hidden and no new load started.
        if (this.listbmps.get(position) != null) {
            holder.progressBar.setVisibility(View.GONE);
            holder.ivThumb.setImageBitmap(this.listbmps.get(position));
        } else {
            // The spinner stays shown until the listener sees the load end either way, and
            // returning false from both callbacks lets Glide go on to the target as usual.
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.target = Glide.with(this.context).asBitmap().load(Uri.parse(thumbUrl)).apply(this.requestOptions).listener(new RequestListener<Bitmap>() {
                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    holder.progressBar.setVisibility(View.GONE);
                    return false;
                }

                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    holder.progressBar.setVisibility(View.GONE);
                    return false;
                }
            }).into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                // Integer.MIN_VALUE for both sizes asks for the original size. Corners are rounded
                // before the crop, so only the bottom-right one stays rounded. Example: an
                // 800x1200 image with height 630 crops from x 400, y 570 at size 400x630. An image
                // shorter than height is kept at its full height.
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    // crop the bottom-right part of the image as the thumbnail
                    int cropHeight = Math.min(LatestAdapter.this.height, bitmap.getHeight());
                    Bitmap crop = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() - cropHeight, bitmap.getWidth() / 2, cropHeight);
                    holder.ivThumb.setImageBitmap(crop);
                    // Stores the crop under the position captured at bind, so later binds of that
                    // position show it without loading again.
                    LatestAdapter.this.listbmps.set(position, crop);
                }
            });
        }
        // Tints the spinner's drawable by multiplying in the seekcolor_1 colour resource.
        holder.progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this.context, R.color.seekcolor_1), PorterDuff.Mode.MULTIPLY);
        holder.ivThumb.setVisibility(View.VISIBLE);
        // CENTER_INSIDE keeps the whole crop visible in the 80 dp square, scaling it down only
        // when it is larger.
        holder.ivThumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The card gets 10 px margins on every side, the last values set on cardParams, plus 10 px
        // padding inside.
        holder.card_view.setLayoutParams(cardParams);
        holder.card_view.setPadding(10, 10, 10, 10);
        holder.ivThumb.setLayoutParams(layoutParams);
        holder.txtCategory.setText(this.listcategory.get(position).getTitle());
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (LatestAdapter.this.listener != null) {
                    // Reports the bind-time position, the card view and the thumbnail URL; the
                    // last argument is always false here.
                    LatestAdapter.this.listener.onItemClick(position, holder.card_view, thumbUrl, false);
                }
            }
        });
    }

    public int getItemCount() {
        // Counts the caller's list as it is now, which is the same list that listbmps was sized
        // from.
        return this.listcategory.size();
    }

    public void setonRecycleViewItemClickListnerFiles(RecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.listener = recyclerViewItemClickListener;
    }
}
