/*
 * Shows a list of sections, each with a title, a horizontal row of its items run by a new
 * Main_Adapter, and a more button. Item clicks come back here through
 * RecyclerViewMainItemClickListener, with mainPos as the section index. Utils.MainScrolllist keeps
 * one scroll position per section: binding restores it and a card click stores it. Both the more
 * button and a card click put a section's items into Utils.listImageItemUtils before starting the
 * next activity.
 */
package embroidery.dress.designs.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import embroidery.dress.designs.EmbroideryDetail_Activity;
import embroidery.dress.designs.ImagelistActivity;
import embroidery.dress.designs.R;
import embroidery.dress.designs.model.SectionDataModel;
import embroidery.dress.designs.utils.Utils;

import java.util.ArrayList;

public class RecyclerViewDataAdapter extends RecyclerView.Adapter<RecyclerViewDataAdapter.ItemRowHolder> implements RecyclerViewMainItemClickListener {

    private ArrayList<SectionDataModel> dataList;
    private Context mContext;
    /**
     * Sent as the category extra on every item click; nothing here reassigns it.
     */
    private String strintent="Latest";
     public class ItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView itemTitle;
        protected RecyclerView recycler_view_list;
        protected LinearLayout btnMore;

        public ItemRowHolder(View view) {
            super(view);
            this.itemTitle = view.findViewById(R.id.itemTitle);
            this.recycler_view_list = view.findViewById(R.id.recycler_view_list);
            btnMore = view.findViewById(R.id.btnMore);
        }

    }

    public RecyclerViewDataAdapter(Context mContext, ArrayList<SectionDataModel> dataList) {
        this.dataList = dataList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ItemRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        return new ItemRowHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemRowHolder itemRowHolder, final int i) {

        final String sectionName = dataList.get(i).getHeaderTitle();

        // Raw ArrayList of the section's items; this same reference goes to the child adapter and,
        // on a more click, to Utils.
        final ArrayList singleSectionItems = dataList.get(i).getAllItemsInSection();

        itemRowHolder.itemTitle.setText(sectionName);

        // The section index i goes to the child adapter; onItemClick below reads mainPos as this
        // same index.
        Main_Adapter itemListDataAdapter = new Main_Adapter(mContext, singleSectionItems,i);
        itemListDataAdapter.setonRecycleViewItemClickListnerFiles(this);

        itemRowHolder.recycler_view_list.setHasFixedSize(true);
        itemRowHolder.recycler_view_list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        itemRowHolder.recycler_view_list.setAdapter(itemListDataAdapter);
        // Restores the section's saved horizontal position; a section index with no entry in
        // Utils.MainScrolllist throws here.
        itemRowHolder.recycler_view_list.scrollToPosition(Utils.MainScrolllist.get(i).intValue());

        itemRowHolder.btnMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The whole section reaches the next screen through this shared Utils field; only
                // the title travels as an intent extra.
                Utils.listImageItemUtils = singleSectionItems;
                Intent in = new Intent(mContext, ImagelistActivity.class);

                in.putExtra("category", sectionName);

                // NEW_TASK lets startActivity work when mContext is not an Activity. CLEAR_TOP
                // closes any activities above an existing instance of the target.
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(in);
            }
        });
    }

    @Override
    public int getItemCount() {
        return (null != dataList ? dataList.size() : 0);
    }
    @Override
    public void onItemClick(int itemPosition, int mainPos, View view, String filepath,boolean btndownload) {
        // Only clicks on the Maincard_view view act; any other view id is ignored.
        if (view.getId() == R.id.Maincard_view) {
            // Saves the clicked item as the section's scroll position, so the next bind of that
            // section scrolls back to it.
            Utils.MainScrolllist.set(mainPos,itemPosition);

            Utils.listImageItemUtils = dataList.get(mainPos).getAllItemsInSection();

            // The check uses the item's getUrl, while the path extra carries the filepath the
            // child adapter reported.
            if (Utils.exists(Utils.listImageItemUtils.get(itemPosition).getUrl())) {
                Intent in = new Intent(mContext, EmbroideryDetail_Activity.class);
                in.putExtra("path", "" + filepath);
                in.putExtra("category", "" + strintent);
                in.putExtra("pos", itemPosition);
                in.putExtra("isfromcreation", false);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(in);
            } else {
                Toast.makeText(mContext, "File not exists!", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
