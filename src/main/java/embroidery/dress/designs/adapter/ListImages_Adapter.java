/*
 * Shows ImageItem rows in a RecyclerView, each with its title and the bottom band of the image at
 * its thumbnail URL. The constructor sorts the caller's list and copies it into listsearch, which
 * keeps every item. listcategory holds the rows on screen, and filter rebuilds it from listsearch.
 * onBindViewHolder maps the row to its slot in listsearch and shows the crop stored there in
 * listbmps. Without one, it starts a Glide load whose target makes the crop, shows it and stores
 * it. Each position has its own view type, and card clicks go to the listener set through
 * setonRecycleViewItemClickListnerFiles.
 */
package embroidery.dress.designs.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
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
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import embroidery.dress.designs.R;
import embroidery.dress.designs.dst.DSTColors;
import embroidery.dress.designs.dst.FileInfo;
import embroidery.dress.designs.model.ImageItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for a searchable image grid. Items are sorted by id and filtered by id substring. Each
 * thumbnail crop is cached in listbmps by the item's place in the full, unfiltered list.
 */
public class ListImages_Adapter extends RecyclerView.Adapter<ListImages_Adapter.ViewHolderList1> {

    /**
     * Kept so that each bind can choose the card size from densityDpi.
     */
    private final DisplayMetrics displayMetrics;
    public ArrayList<DSTColors> colorsesGlobal;
    public String filePath = "";
    RecyclerViewItemClickListener listener = null;
    public byte[] dstDataGlobal;
    Activity context;
    /**
     * The rows on screen; this is the caller's list object itself, which filter clears and
     * refills.
     */
    List<ImageItem> listcategory = new ArrayList<>();
    /**
     * A copy of every item in sorted order, taken once at construction; filter reads it and never
     * changes it.
     */
    List<ImageItem> listsearch;
    /**
     * One slot per item of listsearch, null until that item's crop has been made.
     */
    List<Bitmap> listbmps = new ArrayList<>();
    private FileInfo fileInfo;
    private int height;
    private int width;
    private RequestOptions requestOptions;

    public ListImages_Adapter(Activity activity, List<ImageItem> list) {
        this.context = activity;
        this.listsearch = new ArrayList<>();
        // Because the caller's list is held directly, the sort below and every filter call also
        // change the caller's list.
        this.listcategory = list;
        for (int i = 0; i < list.size(); i++) {
            this.listbmps.add(null);
        }
        this.displayMetrics = activity.getResources().getDisplayMetrics();
        int widthPixels = this.displayMetrics.widthPixels;
        int heightPixels = this.displayMetrics.heightPixels;
        this.width = widthPixels / 2;
        this.height = this.width + 90;
        this.requestOptions = new RequestOptions();
        // Applies CenterCrop, then 16 px rounded corners; ALL keeps both the downloaded source and
        // the transformed image in Glide's disk cache.
        this.requestOptions = this.requestOptions.transforms(new CenterCrop(), new RoundedCorners(16)).diskCacheStrategy(DiskCacheStrategy.ALL);
        // Sorting before the copy below gives listsearch the same order as listcategory, by id
        // ignoring case; for example "a2" comes before "B1".
        Collections.sort(list, new Comparator<ImageItem>() {
            public int compare(ImageItem first, ImageItem second) {
                return first.getId().compareToIgnoreCase(second.getId());
            }
        });
        this.listsearch.addAll(this.listcategory);
    }

    @Override
    public ViewHolderList1 onCreateViewHolder(ViewGroup parent, final int viewType) {
        // viewType is a position (see getItemViewType), but every row uses the same layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_listimages, parent, false);
        return new ViewHolderList1(view);
    }

    public void onBindViewHolder(final ViewHolderList1 holder, final int position) {
        try {
            final String thumbUrl = this.listcategory.get(position).getThumbUrl();
            // The thumbnail fills its parent above the title, with a top margin of a fifth of
            // width, for example 108 px when width is 540.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.txtCategory);
            layoutParams.setMargins(5, this.width / 5, 5, 0);
            LinearLayout.LayoutParams cardParams;
            int cardWidth = this.width;
            // card size depends on the screen density
            switch (this.displayMetrics.densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                case DisplayMetrics.DENSITY_MEDIUM:
                    cardParams = new LinearLayout.LayoutParams(cardWidth - 12, cardWidth);
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    cardParams = new LinearLayout.LayoutParams(cardWidth - 25, cardWidth);
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    cardParams = new LinearLayout.LayoutParams(cardWidth - 25, cardWidth - 40);
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                case DisplayMetrics.DENSITY_XXXHIGH:
                    cardParams = new LinearLayout.LayoutParams(cardWidth - 30, cardWidth - 40);
                    break;
                default:
                    cardParams = new LinearLayout.LayoutParams(cardWidth - 30, cardWidth - 30);
                    break;
            }
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(this.width, this.width);
            frameParams.gravity = Gravity.CENTER;
            cardParams.setMargins(10, 10, 10, 10);
            frameParams.setMargins(5, 0, 5, 0);
            // Crops are kept by the item's place in the full list, which filtering leaves as is.
            final int slot = this.listsearch.indexOf(this.listcategory.get(position));
            // indexOf matches with ImageItem.equals and returns the first match, so the slot
            // follows the item rather than its row.
            if (this.listbmps.get(slot) != null) {
                holder.ivThumb.setImageBitmap(this.listbmps.get(slot));
            } else {
                try {
                    // No target is kept for clearing here; with one view type per position, a
                    // holder is only rebound at the position it was created for.
                    Glide.with(this.context).asBitmap().load(Uri.parse(thumbUrl)).apply(this.requestOptions).listener(new RequestListener<Bitmap>() {
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            holder.progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            holder.progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            Bitmap crop;
                            try {
                                // First tries a fixed band 1000 px tall at the bottom, at full
                                // width; an image under 1000 px tall gives a negative y and makes
                                // createBitmap throw, for example y -200 for an 800 px tall image.
                                crop = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() - 1000, bitmap.getWidth(), 1000);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                                holder.progressBar.setVisibility(View.GONE);
                                crop = null;
                                try {
                                    // The fallback keeps the bottom height px, which is half the
                                    // screen width plus 90, or the whole of a shorter image. If
                                    // this also throws, crop stays null.
                                    int cropHeight = Math.min(ListImages_Adapter.this.height, bitmap.getHeight());
                                    crop = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() - cropHeight, bitmap.getWidth(), cropHeight);
                                } catch (Exception ignored) {

                                }
                            }
                            // crop is null if both attempts threw, which clears the image and
                            // leaves the slot null, so the next bind loads it again.
                            holder.ivThumb.setImageBitmap(crop);
                            ListImages_Adapter.this.listbmps.set(slot, crop);
                        }
                    });
                } catch (Exception ignored) {

                }
            }
            holder.progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this.context, R.color.seekcolor_1), PorterDuff.Mode.MULTIPLY);
            // FIT_END scales the crop to fit the view and aligns it to the bottom-right.
            holder.ivThumb.setScaleType(ImageView.ScaleType.FIT_END);
            holder.card_view.setLayoutParams(cardParams);
            holder.txtCategory.setText(this.listcategory.get(position).getTitle());
            holder.card_view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (ListImages_Adapter.this.listener != null) {
                        // Reports the bind-time position, the card view and the thumbnail URL; the
                        // last argument is always false here.
                        ListImages_Adapter.this.listener.onItemClick(position, holder.card_view, thumbUrl, false);
                    }
                }
            });
        } catch (Exception ignored) {

        }
    }

    public int getItemCount() {
        // Counts only the rows left by the last filter call.
        return this.listcategory.size();
    }

    public void setonRecycleViewItemClickListnerFiles(RecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.listener = recyclerViewItemClickListener;
    }

    public void filter(String query) {
        // Matching ignores case in the default locale, and query must not be null; for example,
        // "ab" keeps an item with id "XAB12" and drops "A1B".
        String lowerQuery = query.toLowerCase(Locale.getDefault());
        // Clearing first means a query with no match leaves zero rows.
        this.listcategory.clear();
        Log.e("chartext..", "..." + lowerQuery.length());
        // An empty query restores every item, in sorted order.
        if (lowerQuery.length() == 0) {
            this.listcategory.addAll(this.listsearch);
        } else {
            // listcategory only holds items of listsearch, which has as many items as listbmps, so
            // lookups in listbmps by an item's place in listsearch stay in range.
            for (ImageItem item : this.listsearch) {
                if (item.getId().toLowerCase(Locale.getDefault()).contains(lowerQuery)) {
                    this.listcategory.add(item);
                }
            }
        }
        // Rebinds every row, since the positions of the remaining items may all have shifted.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView pools holders
        // per position; onCreateViewHolder still inflates the same layout for all of them.
        return position;
    }

    /**
     * Looks up the row's views once, when the row is inflated, so each bind only sets values on
     * them.
     */
    public class ViewHolderList1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final CardView card_view;
        private final ProgressBar progressBar;
        ImageView Progress_Thumb;
        ImageView ivThumb;
        RelativeLayout Rel_row;
        TextView txtCategory;
        private final LinearLayout llrow;

        public ViewHolderList1(View view) {
            super(view);
            this.ivThumb = view.findViewById(R.id.rowimage_Iv);
            this.progressBar = view.findViewById(R.id.progress);
            this.llrow = view.findViewById(R.id.llrow);
            this.Rel_row = view.findViewById(R.id.Rel_row);
            this.card_view = view.findViewById(R.id.card_view);
            this.txtCategory = view.findViewById(R.id.txtCategory);
            view.setOnClickListener(this);
        }

        public void onClick(View view) {
        }
    }
}
