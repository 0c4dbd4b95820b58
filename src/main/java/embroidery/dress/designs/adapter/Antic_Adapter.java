/*
 * Shows a list of ImageItem rows, each with a thumbnail fetched by Glide from the item's thumb URL
 * and a text field set from the item's id. The constructor builds the Glide options and the image
 * size once, and onBindViewHolder applies them to each row it binds. A tap on a row's card goes to
 * the listener registered through setonRecycleViewItemClickListnerFiles, with the row position,
 * the tapped view, the thumb URL and false.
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

public class Antic_Adapter extends RecyclerView.Adapter<Antic_Adapter.ViewHolderList1> {
    /**
     * The constructor replaces this with the caller's list, kept by reference, so items the caller
     * adds show up after the RecyclerView is notified.
     */
    List<ImageItem> list = new ArrayList<>();
    Context context;
    private final float wpx;
    private final float hpx;
    RecyclerViewItemClickListener listener = null;
    private RequestOptions requestOptions;
    private int width;
    private int height;

    public Antic_Adapter(Context context, List<ImageItem> list) {

        this.context = context;
        this.list = list;
        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        int screen_width = displaymetrics.widthPixels;

        int screen_height = displaymetrics.heightPixels;

        // Half the screen width in pixels, and that plus 90; on a screen 1080 pixels wide this
        // gives 540 and 630.
        width = (screen_width) / 2;
        height = width + 90;

        requestOptions = new RequestOptions();
        // transforms runs its steps in order, so the image is cropped to fill the view before its
        // corners are rounded with a 16-pixel radius.
        requestOptions = requestOptions.transforms(new CenterCrop(), new RoundedCorners(16));
        Resources r = Resources.getSystem();
        // Converts dp to pixels with the system display metrics; at density 2.0, 120 dp becomes
        // 240 px, and 130 dp below becomes 260 px.
        wpx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, r.getDisplayMetrics());
        hpx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130, r.getDisplayMetrics());
    }

    @Override
    public ViewHolderList1 onCreateViewHolder(ViewGroup parent, int ViewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_antic, parent, false);

        return new ViewHolderList1(v);
    }

    @Override
    public void onBindViewHolder(ViewHolderList1 holder, final int position) {

        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();

        String item = list.get(position).getThumbUrl();

        Log.e("Url ", position + " " + item);
        Log.e("Id ", position + " " + list.get(position).getId());

        // The listener field is read when the tap happens, so a listener set after binding still
        // receives taps, and while it is null taps are ignored.
        holder.Anticcard_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, v, item, false);
                }

            }
        });

        // The float sizes are truncated to whole pixels, and the margins set next are raw pixels
        // rather than dp.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) wpx, (int) hpx);
        params.setMargins(7, 5, 7, 5);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Glide loads asynchronously with the shared options, so the picture appears after this
        // method has returned.
        Glide.with(context).load(item).apply(requestOptions).into(holder.ImgPopular);
        holder.ImgPopular.setLayoutParams(params);
        holder.ImgPopular.setScaleType(ImageView.ScaleType.CENTER_CROP);

        holder.txtName.setText(list.get(position).getId());

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Replaces any earlier listener; passing null stops click callbacks.
     */
    public void setonRecycleViewItemClickListnerFiles(RecyclerViewItemClickListener recyclerViewItemClickListener) {
        listener = recyclerViewItemClickListener;
    }

    /**
     * Holds one inflated row's views, looked up once when the row is created so binding does not
     * search the view tree again.
     */
    public class ViewHolderList1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView ImgPopular;
        ImageView imgLike;
        private final RatingBar ratingBar;
        private final LinearLayout llratingbar;
        private final RelativeLayout llPopular;
        private final TextView txtName;
        private final CardView Anticcard_view;

        public ViewHolderList1(View itemView) {
            super(itemView);
            llPopular = itemView.findViewById(R.id.llAntic);
            llratingbar = itemView.findViewById(R.id.llratingbar);
            ImgPopular = itemView.findViewById(R.id.ImgAntic);
            imgLike = itemView.findViewById(R.id.imgLike);
            ratingBar = itemView.findViewById(R.id.ratingBar);
            txtName = itemView.findViewById(R.id.txtName);
            Anticcard_view = itemView.findViewById(R.id.Anticcard_view);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
