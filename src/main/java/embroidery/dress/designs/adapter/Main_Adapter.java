/*
 * Binds ImageItem rows into a RecyclerView, each showing the item's id and the bottom part of the
 * image at its thumbnail URL. The constructor sizes listbmps to one null slot per item. It also
 * takes the fallback crop height from the screen width and the image box size from 120 by 130 dp.
 * onBindViewHolder wires the card click, then shows a crop stored in listbmps for that position or
 * starts a Glide load. That load's target crops the image, shows it and stores it. Clicks report
 * the row position together with the parentpos given at construction to the listener set through
 * setonRecycleViewItemClickListnerFiles.
 */
package embroidery.dress.designs.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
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

public class Main_Adapter extends RecyclerView.Adapter<Main_Adapter.ViewHolderList1> {

    /**
     * Stays null until a listener is set, and card clicks are dropped while it is null.
     */
    RecyclerViewMainItemClickListener listener = null;

    /**
     * Set by the constructor and passed back unchanged with every click.
     */
    int parentpos = 0;
    List<ImageItem> list = new ArrayList<>();
    Context context;
    /**
     * One slot per item, by position: null until that item's crop has been made, then the crop
     * itself.
     */
    List<Bitmap> listbmps = new ArrayList<>();
    private int height;
    private int width;
    private RequestOptions requestOptions;
    private final float hpx;
    private final float wpx;

    public Main_Adapter(Context context, List<ImageItem> list, int parentpos) {
        this.context = context;
        // The caller's list object itself; listbmps is sized from its size at this moment.
        this.list = list;
        this.parentpos = parentpos;
        for (int i = 0; i < list.size(); i++) {
            this.listbmps.add(null);
        }
        DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        this.width = widthPixels / 2;
        // Half the screen width plus 90 px, used as the fallback crop height: 630 on a 1080 px
        // wide screen.
        this.height = this.width + 90;
        this.requestOptions = new RequestOptions();
        // Applies FitCenter, then 16 px rounded corners; no disk cache strategy is set here, so
        // Glide's default applies.
        this.requestOptions = this.requestOptions.transforms(new FitCenter(), new RoundedCorners(16));
        Resources tempRes = Resources.getSystem();
        // Gives 120 dp by 130 dp in pixels from system density, e.g. 360x390 at
        // density 3.0. The values are kept as floats and truncated at bind.
        this.wpx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120.0f, tempRes.getDisplayMetrics());
        this.hpx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130.0f, tempRes.getDisplayMetrics());
    }

    public class ViewHolderList1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final CardView Maincard_view;
        private final ProgressBar progressBar;
        private final RatingBar ratingBar;
        ImageView ImgPopular;
        private final RelativeLayout llPopular;
        private final LinearLayout llratingbar;
        ImageView imgLike;
        private final TextView txtName;
        /**
         * The Glide target of the last load started through this holder, kept so that the next
         * bind can clear it.
         */
        SimpleTarget<Bitmap> target;

        public ViewHolderList1(View view) {
            super(view);
            this.progressBar = view.findViewById(R.id.progress);
            this.llPopular = view.findViewById(R.id.llMain);
            this.llratingbar = view.findViewById(R.id.llratingbar);
            this.ImgPopular = view.findViewById(R.id.ImgMain);
            this.imgLike = view.findViewById(R.id.imgLike);
            this.ratingBar = view.findViewById(R.id.ratingBar);
            this.txtName = view.findViewById(R.id.txtName);
            this.Maincard_view = view.findViewById(R.id.Maincard_view);
            view.setOnClickListener(this);
        }

        public void onClick(View view) {
        }
    }

    public ViewHolderList1 onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolderList1(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_main, viewGroup, false));
    }

    public void onBindViewHolder(final ViewHolderList1 holder, final int position) {
        DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
        // Final so that the click listener and load callbacks can still read it after this method
        // returns.
        final String thumbUrl = this.list.get(position).getThumbUrl();
        // Set again on every bind, so a click always carries this bind's position and URL.
        holder.Maincard_view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (Main_Adapter.this.listener != null) {
                    Main_Adapter.this.listener.onItemClick(position, Main_Adapter.this.parentpos, view, thumbUrl, false);
                }
            }
        });
        // The image box is wpx by hpx truncated to whole pixels, with 7 px side margins and 5 px
        // top and bottom margins, centred in its parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) this.wpx, (int) this.hpx);
        layoutParams.setMargins(7, 5, 7, 5);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // A reused holder drops the load it started for its earlier position.
        Glide.with(this.context).clear(holder.target);
        // A stored crop is shown at once, and no load starts.
        if (this.listbmps.get(position) != null) {
            holder.ImgPopular.setImageBitmap(this.listbmps.get(position));
        } else {
            // Loads from the URL string; returning false from both listener callbacks lets Glide
            // deliver the result to the target as usual.
            holder.target = Glide.with(this.context).asBitmap().load(thumbUrl).apply(this.requestOptions).listener(new RequestListener<Bitmap>() {
                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    holder.progressBar.setVisibility(View.GONE);
                    return false;
                }

                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    holder.progressBar.setVisibility(View.GONE);
                    return false;
                }
            }).into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                // Integer.MIN_VALUE for both sizes asks for the original size. Example: a 600x1400
                // image gives its bottom 1000 px. A 600x800 image throws on the first crop, and
                // with height 630 the fallback keeps rows 170 to 800; an image shorter than that
                // is kept whole.
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    // keep the bottom part of the image; fall back to a smaller crop if it is too short
                    Bitmap crop;
                    try {
                        crop = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() - 1000, bitmap.getWidth(), 1000);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        holder.progressBar.setVisibility(View.GONE);
                        int cropHeight = Math.min(Main_Adapter.this.height, bitmap.getHeight());
                        crop = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() - cropHeight, bitmap.getWidth(), cropHeight);
                    }
                    holder.ImgPopular.setImageBitmap(crop);
                    // Stores the crop under the bind-time position, so later binds of that
                    // position skip the load.
                    Main_Adapter.this.listbmps.set(position, crop);
                }
            });
        }
        // Tints the spinner's drawable by multiplying in the seekcolor_1 colour resource.
        holder.progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this.context, R.color.seekcolor_1), PorterDuff.Mode.MULTIPLY);
        holder.ImgPopular.setLayoutParams(layoutParams);
        // FIT_END scales the crop to fit the box and aligns it to the bottom-right.
        holder.ImgPopular.setScaleType(ImageView.ScaleType.FIT_END);
        // The row label is the item's id, not its title.
        holder.txtName.setText(this.list.get(position).getId());
    }

    public int getItemCount() {
        // Counts the caller's list as it is now, which is the same list that listbmps was sized
        // from.
        return this.list.size();
    }

    public void setonRecycleViewItemClickListnerFiles(RecyclerViewMainItemClickListener recyclerViewMainItemClickListener) {
        this.listener = recyclerViewMainItemClickListener;
    }
}
