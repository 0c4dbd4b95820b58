/*
 * Fills rows inflated from row_orange with ImageItem thumbnails loaded through Glide, each
 * captioned with the item's id. The Glide transform and the pixel size of the thumbnail are worked
 * out once in the constructor and shared by every bind. A tap on a row's card view is passed to
 * the single RecyclerViewItemClickListener given to setonRecycleViewItemClickListnerFiles. Taps
 * that arrive before that call have no effect.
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

import androidx.annotation.NonNull;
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

public class Orange_Adapter  extends RecyclerView.Adapter<Orange_Adapter.ViewHolderList1>{
    /**
     * Null until registered, so a click before registration does nothing.
     */
    RecyclerViewItemClickListener listener = null;
    Context context;
    /**
     * The constructor swaps in the caller's own list, with no copy, so the adapter sees the
     * caller's later edits.
     */
    List<ImageItem> list=new ArrayList<>();
    private final float wpx,hpx;
    private RequestOptions requestOptions;
    private int width, height;

    public Orange_Adapter(Context context, List<ImageItem> list) {
        this.context = context;
        this.list = list;

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        // Half the screen width, plus 90 px for the height; for a 720 px screen that is 360 by
        // 450.
        width = screenWidth/2;
        height = width + 90;
        requestOptions = new RequestOptions();
        // Order matters: CenterCrop fills and trims the bitmap first, then RoundedCorners rounds
        // that result with a 16 px radius.
        requestOptions = requestOptions.transforms(new CenterCrop(), new RoundedCorners(16));

        Resources r = Resources.getSystem();
        // 120 and 130 dp are converted with Resources.getSystem() metrics, not the context's. At
        // density 3.0 they become 360 and 390 px, and the int casts below drop any fraction.
        wpx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, r.getDisplayMetrics());
        hpx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130, r.getDisplayMetrics());

    }

    @NonNull
    @Override
    public Orange_Adapter.ViewHolderList1 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_orange, parent, false);
        return new Orange_Adapter.ViewHolderList1(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderList1 holder, int position) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        final String item = list.get(position).getThumbUrl();
        Log.e("Url ",position+" "+item);
        Log.e("Id ",position+" "+list.get(position).getId());


        // Set anew on every bind so a reused holder reports its current position and URL. The
        // download flag it passes is always false.
        holder.Orangecard_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, v, item,false);

                }
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) wpx, (int) hpx);
        // Margins are plain pixels rather than dp; the rule centres the image in its
        // RelativeLayout parent.
        params.setMargins(7, 5, 7, 5);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Glide ties the load to the ImageView, so a newer bind of a recycled row supersedes a
        // request still running for it.
        Glide.with(context).load(item).apply(requestOptions).into(holder.ImgPopular);
        holder.ImgPopular.setLayoutParams(params);
        holder.ImgPopular.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.txtName.setText(list.get(position).getId());

    }

    @Override
    public int getItemCount() {
        // Uses the caller's list as held, so passing null to the constructor makes this throw.
        return list.size();
    }
    public void setonRecycleViewItemClickListnerFiles(RecyclerViewItemClickListener listenerFiles) {
        this.listener = listenerFiles;
    }

    /**
     * Each view is found once per inflated row. Binding relies on ImgOrange, txtName and
     * Orangecard_view being present in row_orange.
     */
    public class ViewHolderList1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView ImgPopular,imgLike;
        private final TextView txtName;
        private final RelativeLayout llPopular;
        private final CardView Orangecard_view;
        private final LinearLayout llratingbar;
        private final RatingBar ratingBar;


        public ViewHolderList1(View itemView) {
            super(itemView);
            llPopular = itemView.findViewById(R.id.llOrange);
            llratingbar=itemView.findViewById(R.id.llratingbar);
            ImgPopular =  itemView.findViewById(R.id.ImgOrange);
            imgLike = itemView.findViewById(R.id.imgLike);
            ratingBar=itemView.findViewById(R.id.ratingBar);
            txtName=itemView.findViewById(R.id.txtName);
            Orangecard_view=itemView.findViewById(R.id.Orangecard_view);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
