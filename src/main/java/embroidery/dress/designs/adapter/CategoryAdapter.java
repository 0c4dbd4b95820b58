/*
 * Lists category names in cards and narrows them with a text search. The constructor keeps the
 * caller's list as the live list and copies its contents into listsearch. filter clears the live
 * list, refills it from that copy and tells the RecyclerView to redraw. A card tap reports the
 * position, the card and the displayed name to the registered listener.
 */
package embroidery.dress.designs.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import embroidery.dress.designs.R;
import embroidery.dress.designs.model.Category;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolderList1> {

    Activity context;
    RecyclerViewItemClickListener listener = null;
    List<Category> listcategory = new ArrayList<>();
    List<Category> listsearch;

    private int width;
    private int height;

    public CategoryAdapter(Activity context, List<Category> listcategory) {

        this.context = context;
        // The caller's list object is kept, not copied, so filter's clear and refill change the
        // caller's list as well.
        this.listcategory = listcategory;
        listsearch = new ArrayList<>();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screen_width = displayMetrics.widthPixels;
        int screen_height = displayMetrics.heightPixels;
        width = (screen_width) / 2;
        height = width + 90;
        // listsearch is a snapshot of the items present at construction; items added to the
        // caller's list later are not in it and disappear at the next filter call.
        listsearch.addAll(this.listcategory);
    }

    @Override
    public ViewHolderList1 onCreateViewHolder(ViewGroup parent, int ViewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_category, parent, false);

        return new ViewHolderList1(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolderList1 holder, final int position) {

        String Category_Path = listcategory.get(position).getPath();
        holder.txtCategory.setText(listcategory.get(position).getText());

        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    // The name sent is read from the TextView when the tap happens, which is the
                    // text this row was bound with.
                    listener.onItemClick(position, holder.card_view, holder.txtCategory.getText().toString(), false);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return listcategory.size();
    }

    public void setonRecycleViewItemClickListnerFiles(RecyclerViewItemClickListener recyclerViewItemClickListener) {
        listener = recyclerViewItemClickListener;
    }


    /**
     * charText must not be null. Matching is a lower-cased substring test in the default locale,
     * so "NECK" keeps "High Neck". An empty string restores every item in listsearch order.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        listcategory.clear();

        Log.e("chartext..", "..." + charText.length());

        if (charText.length() == 0) {
            listcategory.addAll(listsearch);
        } else {
            for (Category category : listsearch) {
                if (category.getText().toLowerCase(Locale.getDefault()).contains(charText)) {
                    listcategory.add(category);
                }
            }
        }
        // A full data change is announced because any number of rows may have been removed or
        // restored.
        notifyDataSetChanged();
    }

    public class ViewHolderList1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout Rel_row;
        TextView txtCategory;
        private final LinearLayout llrow;
        private final CardView card_view;

        public ViewHolderList1(View itemView) {
            super(itemView);
            llrow = itemView.findViewById(R.id.llrow);
            card_view = itemView.findViewById(R.id.Categorycard_view);
            txtCategory = itemView.findViewById(R.id.txtCategory);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
