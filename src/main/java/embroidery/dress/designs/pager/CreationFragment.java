package embroidery.dress.designs.pager;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import embroidery.dress.designs.Creation_Activity;
import embroidery.dress.designs.EmbroideryCreationDetail_Activity;
import embroidery.dress.designs.R;
import embroidery.dress.designs.adapter.DstCreation_Adapter;
import embroidery.dress.designs.adapter.ImagesCreation_Adapter;
import embroidery.dress.designs.adapter.RecyclerViewItemClickListener;
import embroidery.dress.designs.model.ImageItem;
import embroidery.dress.designs.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A My Creations tab over Creation_Activity.DstList: page 0 shows the saved thumbnails, page 1
 * draws the saved .dst files. A tap opens EmbroideryCreationDetail_Activity at that design.
 */
public class CreationFragment extends Fragment implements RecyclerViewItemClickListener {

    private static final String ARG_PAGE = "page";
    public static final int PAGE_IMAGES = 0;
    public static final int PAGE_DSTS = 1;
    private List<ImageItem> list;

    public static CreationFragment newInstance(int page) {
        CreationFragment fragment = new CreationFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Built from the list as it is now. Creation_Activity loads the list after the tabs are set
     * up, and then has the pager adapter rebuild this view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_creation, container, false);
        RecyclerView recycler_Creation = view.findViewById(R.id.recycler_Creation);
        TextView txtEmpty = view.findViewById(R.id.txtEmpty);
        recycler_Creation.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        list = new ArrayList<>(Creation_Activity.DstList);
        txtEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        if (getArguments().getInt(ARG_PAGE) == PAGE_IMAGES) {
            ImagesCreation_Adapter adapter = new ImagesCreation_Adapter(getActivity(), list);
            adapter.setonRecycleViewItemClickListnerFiles(this);
            recycler_Creation.setAdapter(adapter);
        } else {
            List<String> paths = new ArrayList<>();
            for (ImageItem item : list) {
                paths.add(item.getUrl());
            }
            DstCreation_Adapter adapter = new DstCreation_Adapter(getActivity(), paths);
            adapter.setonRecycleViewItemClickListnerFiles(this);
            recycler_Creation.setAdapter(adapter);
            // The loading dialog is closed by DSTViewer once the last row is drawn; with no rows,
            // it is closed here.
            if (paths.isEmpty() && Utils.pd != null && Utils.pd.isShowing()) {
                Utils.pd.dismiss();
            }
        }
        return view;
    }

    @Override
    public void onItemClick(int position, View v, String filepath, boolean btndownload) {
        Utils.UtilsDstList.clear();
        Utils.UtilsDstList.addAll(list);
        Intent intent = new Intent(getActivity(), EmbroideryCreationDetail_Activity.class);
        intent.putExtra("path", "" + filepath);
        intent.putExtra("pos", position);
        intent.putExtra("isfromcreation", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }
}
