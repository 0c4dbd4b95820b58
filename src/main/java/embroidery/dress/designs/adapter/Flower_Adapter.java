/*
 * Binds ImageItem entries into fixed-size rounded thumbnails with a caption. The thumbnail size
 * comes from 120 × 130 dp, converted once when the adapter is built. Each bind logs the entry,
 * loads the thumbnail URL through Glide with a centre crop and 16 px rounded corners, and sets the
 * entry's id as the caption. A tap on the card passes the position, the tapped view and the
 * thumbnail URL to the registered listener.
 */
package embroidery.dress.designs.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import embroidery.dress.designs.R;
import embroidery.dress.designs.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class Flower_Adapter extends RecyclerView.Adapter<Flower_Adapter.ViewHolderList1> {

    Context context;
    RecyclerViewItemClickListener listener = null;
    List<ImageItem> list = new ArrayList<>();
    /**
     * wpx and hpx are 120 dp and 130 dp in pixels, based on the system display metrics. At density
     * 3.0 they are 360 and 390.
     */
    private final float wpx;
    private final float hpx;
    private int width, height;
    private RequestOptions requestOptions;

    public Flower_Adapter(Context context, List<ImageItem> list) {
        this.context = context;
        // The caller's list is kept by reference, so the caller's own changes to it become the
        // adapter's data.
        this.list = list;

        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int deviceWidth = displayMetrics.widthPixels;
        int deviceHeight = displayMetrics.heightPixels;
        width = deviceWidth / 2;
        height = width + 90;

        requestOptions = new RequestOptions();
        // No disk-cache strategy is set here, so Glide's default caching applies.
        requestOptions = requestOptions.transforms(new CenterCrop(), new RoundedCorners(16));

        wpx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, Resources.getSystem().getDisplayMetrics());
        hpx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130, Resources.getSystem().getDisplayMetrics());

    }

    @Override
    public Flower_Adapter.ViewHolderList1 onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_flower, parent, false);
        return new Flower_Adapter.ViewHolderList1(itemView);
    }

    @Override
    public void onBindViewHolder(final Flower_Adapter.ViewHolderList1 holder, final int position) {

        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        final String item = list.get(position).getThumbUrl();

        // Every bind writes the position, URL and id to the log at error level.
        Log.e("Url ", position + " " + item);
        Log.e("Id ", position + " " + list.get(position).getId());

        // Unlike the other adapters, this one hands the listener the tapped view and the thumbnail
        // URL, not a full URL.
        holder.Flowercard_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Taps made before a listener is registered are ignored.
                    listener.onItemClick(position, v, item, false);
                }
            }
        });

        // The cast truncates: at density 2.625, 130 dp is 341.25 px, so the height becomes 341.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) wpx, (int) hpx);
        params.setMargins(7, 5, 7, 5);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        // The URL string goes to Glide as is, so Glide resolves its scheme.
        Glide.with(context)
                .load(item)
                .apply(requestOptions)
                .into(holder.ImgPopular);

        holder.ImgPopular.setLayoutParams(params);
        holder.ImgPopular.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The caption shows the entry's id, not its title.
        holder.txtName.setText(list.get(position).getId());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Replaces any earlier listener. Null turns tap forwarding off.
     */
    public void setonRecycleViewItemClickListnerFiles(RecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public class ViewHolderList1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final RelativeLayout llPopular;
        private final LinearLayout llratingbar;
        ImageView ImgPopular, imgLike;
        private final RatingBar ratingBar;
        private final TextView txtName;
        private final CardView Flowercard_view;

        public ViewHolderList1(View itemView) {
            super(itemView);
            llPopular = itemView.findViewById(R.id.llFlower);
            llratingbar = itemView.findViewById(R.id.llratingbar);
            ImgPopular = itemView.findViewById(R.id.ImgFlower);
            imgLike = itemView.findViewById(R.id.imgLike);
            ratingBar = itemView.findViewById(R.id.ratingBar);
            txtName = itemView.findViewById(R.id.txtName);
            Flowercard_view = itemView.findViewById(R.id.Flowercard_view);

            // Whole-row taps reach the empty onClick below, so only the card listener set in
            // onBindViewHolder acts on taps.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }
    }

}
