/*
 * Lists FolderItem entries as rows showing the title with ".dst" added and a checkbox image.
 * Selection is kept on each FolderItem, so a reused row redraws its own entry's state. A tap
 * toggles that flag, updates the checkbox and adjusts a counter held by the adapter. The counter
 * then decides whether the share and delete icons, held in static fields on FolderActivity, are
 * shown or hidden.
 */
package embroidery.dress.designs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import embroidery.dress.designs.FolderActivity;
import embroidery.dress.designs.R;
import embroidery.dress.designs.model.FolderItem;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.MyViewHolder> {

    private final Context context;
    /**
     * Starts at 0 whatever selection state the models already carry, and is only changed by taps.
     */
    private int counter = 0;
    private List<FolderItem> mModelList;

    public FolderAdapter(Context context, List<FolderItem> mModelList) {
        this.context = context;
        // The list is kept by reference and may be null; getItemCount then reports no rows.
        this.mModelList = mModelList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_folder, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final FolderItem model = mModelList.get(position);
        holder.textView.setText(model.getTitle() + ".dst");
        // A reused row shows its own entry's selection, not the one it showed before.
        holder.Check_Iv.setImageResource(model.isSelected() ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);

        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSelected = model.isSelected();
                // The flag lives on the model, so the new state survives scrolling and rebinding.
                model.setSelected(!isSelected);

                // Adjusts counter once for each entry in the list, in the direction of the new
                // state, and sets the checkbox image to match.
                for (int i = 0; i < mModelList.size(); i++) {
                    if (model.isSelected()) {
                        counter++;
                        holder.Check_Iv.setImageResource(android.R.drawable.checkbox_on_background);
                    } else {
                        counter--;
                        holder.Check_Iv.setImageResource(android.R.drawable.checkbox_off_background);
                    }
                }

                // The share and delete icons show while counter is positive and hide at zero or
                // below. FolderActivity's static views must already be set before any tap.
                if (counter > 0) {
                    FolderActivity.Iv_Share.setVisibility(View.VISIBLE);
                    FolderActivity.Iv_Delete.setVisibility(View.VISIBLE);
                } else {
                    FolderActivity.Iv_Share.setVisibility(View.GONE);
                    FolderActivity.Iv_Delete.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return this.mModelList == null ? 0 : this.mModelList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private CardView card_view;
        ImageView Check_Iv, ivThumb;
        TextView txtCategory;

        private MyViewHolder(View view) {
            super(view);
            Check_Iv = view.findViewById(R.id.Check_Iv);
            ivThumb = view.findViewById(R.id.rowimage_Iv);
            card_view = view.findViewById(R.id.Latestcard_view);
            textView = view.findViewById(R.id.txtCategory);
        }
    }
}
