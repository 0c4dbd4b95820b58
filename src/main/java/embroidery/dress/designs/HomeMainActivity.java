/*
 * Shows a home screen of embroidery designs fetched from a web service: a horizontal row of latest
 * designs and a vertical list of titled sections, one per category. onResume either rebuilds
 * adapters from the static lists an earlier instance filled, or shows a progress dialog and posts
 * two requests, one for the categories and one for the latest designs. The category handler then
 * sends one request per category, and each section handler appends a section to allSampleData and
 * re-sorts it by title. The dialog closes on any request failure, when no categories are parsed,
 * or when the handler for the last category index finishes. Tapping a latest design opens the
 * detail screen, and Back clears the shared lists so the next visit fetches again.
 */
package embroidery.dress.designs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import embroidery.dress.designs.adapter.LatestAdapter;
import embroidery.dress.designs.adapter.RecyclerViewDataAdapter;
import embroidery.dress.designs.adapter.RecyclerViewItemClickListener;
import embroidery.dress.designs.model.Category;
import embroidery.dress.designs.model.ImageItem;
import embroidery.dress.designs.model.SectionDataModel;
import embroidery.dress.designs.online.JSONParser;
import embroidery.dress.designs.utils.AdsUtils;
import embroidery.dress.designs.utils.TinyDB;
import embroidery.dress.designs.utils.Utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeMainActivity extends AppCompatActivity implements RecyclerViewItemClickListener {
    /**
     * Key under which the raw category response is stored in TinyDB.
     */
    private static final String CATEGORYSTR = "categorystr";
    /**
     * Key under which each section response is stored; every section handler writes the same key,
     * so only the response handled last remains.
     */
    private static final String LISTSTR = "liststr";
    /**
     * Static, so the sections outlive this activity and a later instance can show them without a
     * new fetch; onBackPressed empties it.
     */
    public static ArrayList<SectionDataModel> allSampleData = new ArrayList<>();
    /**
     * Static list behind the horizontal row; onItemClick also hands this same list object to
     * Utils.listImageItemUtils.
     */
    public static List<ImageItem> LatestImageItemlist = new ArrayList<>();
    private ImageView Back_Iv;
    public RecyclerViewDataAdapter recycleradapter;
    LatestAdapter latestAdapter;
    private List<Category> listLatestCategory = new ArrayList<>();
    private List<Category> listLatestDst = new ArrayList<>();
    /**
     * Shared by the latest and section handlers: each onSuccess clears it and refills it by index,
     * then reads it in that same call.
     */
    private List<String> listids = new ArrayList<>();
    /**
     * Sent as the "category" extra when a latest design is opened.
     */
    private String strintent = "Latest";
    private TinyDB tb;
    private ProgressDialog pd;
    private RecyclerView recycler_Main, recycler_Latest;
    private String MainUrl = "http://service-host.example/webservice/webservice.php";
    private String jsonstr = "json";
    /**
     * Request body naming the category query; paramslatest below names the latest-designs query,
     * and section queries are built per category in ResponseHandler.
     */
    private String params = "{\"name\":\"embroidery_categories\"}";
    private String paramslatest = "{\"name\":\"embroidery_latest\"}";
    private List<Category> listCategory = new ArrayList<>();
    public List<Category> listThumbs = new ArrayList<>();
    public List<Category> listDst = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display on while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_home_main);

        // Window.setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark));
        }

        tb = new TinyDB(getApplicationContext());

        Initialisations();
        onClickListeners();

        AdsUtils.loadStartAppInterstitialAds(this);
        AdsUtils.loadStartAppBannerAds(getApplicationContext(), findViewById(R.id.ad_container));
    }

    private void Initialisations() {
        recycler_Main = findViewById(R.id.recycler_Main);
        recycler_Latest = findViewById(R.id.recycler_Latest);

        // Nested scrolling is disabled on both lists, leaving scrolling to the layout that
        // contains them.
        recycler_Main.setNestedScrollingEnabled(false);
        recycler_Latest.setNestedScrollingEnabled(false);

        recycler_Main.setLayoutManager(new LinearLayoutManager(HomeMainActivity.this, LinearLayoutManager.VERTICAL, false));
        // The latest designs scroll sideways while the sections stack vertically.
        recycler_Latest.setLayoutManager(new LinearLayoutManager(HomeMainActivity.this, LinearLayoutManager.HORIZONTAL, false));

        Back_Iv = findViewById(R.id.btnBack);
    }

    private void onClickListeners() {
        Back_Iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Clearing these shared lists makes the reuse check in onResume fail on the next visit, so
        // that visit fetches fresh data instead of showing stale lists.
        Utils.listImageItemUtils.clear();
        allSampleData.clear();
        Utils.MainScrolllist.clear();
        LatestImageItemlist.clear();

        Intent intent = new Intent(getApplicationContext(), StartActivity.class);
        // CLEAR_TOP brings back an existing StartActivity and removes any activities above it in
        // the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


    /**
     * Handles the latest-designs response, building LatestImageItemlist and the horizontal
     * adapter.
     */
    private class ResponseLatestHandler extends AsyncHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            // Starts from empty lists so a repeated response never appends to the previous one.
            listLatestCategory.clear();
            listLatestDst.clear();
            listids.clear();
            if (response != null) {
                if (response.length() > 0) {
                    try {
                        JSONObject json = new JSONObject(response);
                        JSONArray jsonArray = json.getJSONArray("result");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);

                            String id = object.getString("id");
                            listids.add(id);

                            String image = object.getString("emb_file_thumb_path");
                            // Spaces in the path are percent-encoded so the string can be used as
                            // a URL, e.g. "rose border.png" becomes "rose%20border.png".
                            image = image.replace(" ", "%20");

                            Category thumb = new Category(image, "");
                            listLatestCategory.add(thumb);

                            String dstPath = object.getString("emb_file_path");
                            dstPath = dstPath.replace(" ", "%20");

                            Category dst = new Category(dstPath, "");
                            listLatestDst.add(dst);
                        }

                        LatestImageItemlist.clear();
                        // The three lists are filled in step, one entry per JSON object, so index
                        // i ties an id to its file and thumbnail; a missing key throws earlier and
                        // skips the adapter entirely.
                        for (int i = 0; i < listLatestDst.size(); i++) {
                            // The id is passed for both of the first two constructor arguments;
                            // the design file path comes before the thumbnail path.
                            ImageItem item = new ImageItem(listids.get(i), listids.get(i), listLatestDst.get(i).getPath(), listLatestCategory.get(i).getPath());
                            LatestImageItemlist.add(item);
                        }
                        latestAdapter = null;
                        latestAdapter = new LatestAdapter(HomeMainActivity.this, LatestImageItemlist);
                        latestAdapter.setonRecycleViewItemClickListnerFiles(HomeMainActivity.this);
                        recycler_Latest.setAdapter(latestAdapter);
                        // Utils.latestScroll holds the position last tapped in onItemClick, so the
                        // row reopens at that design.
                        recycler_Latest.scrollToPosition(Utils.latestScroll);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Without categories no section request goes out, and the sections' handlers are
            // what close the dialog, so it closes here.
            if (listCategory.isEmpty()) {
                pd.dismiss();
            }
        }

        /**
         * Any failure closes the dialog regardless of what the other requests are doing.
         */
        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            pd.dismiss();
            Log.e("error", "error:" + error.getMessage());
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        if (allSampleData.size() > 0 && LatestImageItemlist.size() > 0) {
            // A new instance of this screen shows the lists that an earlier one loaded.
            if (recycleradapter == null) {
                recycleradapter = new RecyclerViewDataAdapter(HomeMainActivity.this, allSampleData);
                recycler_Main.setAdapter(recycleradapter);
                latestAdapter = new LatestAdapter(HomeMainActivity.this, LatestImageItemlist);
                latestAdapter.setonRecycleViewItemClickListnerFiles(HomeMainActivity.this);
                recycler_Latest.setAdapter(latestAdapter);
            }
            return;
        }
        // No request is made without a network, so no dialog is shown in that case either.
        if (Utils.isNetworkAvailable(getApplicationContext())) {

            pd = new ProgressDialog(HomeMainActivity.this);
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage("please wait!!");
            pd.show();
            pd.setProgress(0);

            // A zero delay still posts to the main thread's queue, so the requests go out after
            // onResume returns and the dialog is already showing.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    ViewCompat.setNestedScrollingEnabled(recycler_Main, false);
                    AsyncHttpClient client = new AsyncHttpClient();
                    // Timeout in milliseconds: 60 * 1000 = 60 000, i.e. one minute.
                    client.setTimeout(60 * 1000);

                    try {

                        URL url = new URL(MainUrl);
                        // Both requests share one client and run concurrently; which handler
                        // finishes first is not fixed.
                        client.post(HomeMainActivity.this, url.toString(), JSONParser.detail_dst(jsonstr, params), new ResponseHandler());

                        URL url2 = new URL(MainUrl);
                        client.post(HomeMainActivity.this, url2.toString(), JSONParser.detail_dst(jsonstr, paramslatest), new ResponseLatestHandler());

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }
            }, 0);

        } else {
            Toast.makeText(getApplicationContext(), "No Internet Conection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(int position, View v, String thumbUrl, boolean isShowGlideImage) {
        // Only taps on a latest-design card are handled; other view ids fall through and do
        // nothing.
        switch (v.getId()) {
            case R.id.Latestcard_view:

                Utils.latestScroll = position;
                // Assigns the same list object, not a copy, so the detail screen indexes the same
                // items by "pos".
                Utils.listImageItemUtils = LatestImageItemlist;

                // The detail screen opens only when Utils.exists reports true for the design file
                // URL; otherwise a toast is shown.
                if (Utils.exists(Utils.listImageItemUtils.get(position).getUrl())) {

                    Intent intent = new Intent(getApplicationContext(), EmbroideryDetail_Activity.class);
                    intent.putExtra("path", "" + thumbUrl);
                    intent.putExtra("category", "" + strintent);
                    intent.putExtra("pos", position);
                    intent.putExtra("isfromcreation", false);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else {
                    Toast.makeText(getApplicationContext(), "File not exists!", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * Handles one category's designs; categoryIndex is that category's position in listCategory
     * when its request was sent.
     */
    private class ResponseMainHandler extends AsyncHttpResponseHandler {

        private final int categoryIndex;
        private ArrayList<ImageItem> MainImageList;

        private ResponseMainHandler(int categoryIndex) {
            this.categoryIndex = categoryIndex;
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            tb.putString(LISTSTR, "" + response);
            try {

                listThumbs.clear();
                listDst.clear();
                listids.clear();
                if (response != null) {

                    if (response.length() > 0) {
                        JSONObject json = new JSONObject(response);
                        JSONArray jArray = json.getJSONArray("result");

                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject object = jArray.getJSONObject(i);

                            String image = object.getString("emb_file_thumb_path");
                            image = image.replace(" ", "%20");
                            Category thumb = new Category(image, "");
                            listThumbs.add(thumb);

                            String id = object.getString("id");
                            listids.add(id);

                            String dstPath = object.getString("emb_file_path");
                            dstPath = dstPath.replace(" ", "%20");
                            Category dst = new Category(dstPath, "");
                            listDst.add(dst);
                        }

                        // A new list per response keeps sections from sharing their item lists.
                        MainImageList = new ArrayList<>();
                        MainImageList.clear();
                        for (int i = 0; i < listDst.size(); i++) {
                            ImageItem item = new ImageItem(listids.get(i), listids.get(i), listDst.get(i).getPath(), listThumbs.get(i).getPath());
                            MainImageList.add(item);
                        }

                        // The section title comes from the category at this handler's index, not
                        // from the response itself.
                        SectionDataModel section = new SectionDataModel(listCategory.get(categoryIndex).getText(), MainImageList);
                        allSampleData.add(section);

                        // One scroll entry, starting at 0, is added for each section added.
                        Utils.MainScrolllist.add(0);
                        // Sorting after every append keeps sections alphabetical whatever order
                        // responses arrive in, e.g. "lace", "Borders", "applique" become
                        // "applique", "Borders", "lace".
                        Collections.sort(allSampleData, new Comparator<SectionDataModel>() {
                            @Override
                            public int compare(SectionDataModel obj1, SectionDataModel obj2) {
                                // Ascending order, case-insensitive
                                return obj1.getHeaderTitle().compareToIgnoreCase(obj2.getHeaderTitle());

                            }

                        });

                        // The adapter is built once over allSampleData itself, so later sections
                        // only need a change notification.
                        if (recycleradapter != null) {
                            recycler_Main.setAdapter(recycleradapter);
                            recycleradapter.notifyDataSetChanged();
                        } else {
                            recycleradapter = new RecyclerViewDataAdapter(HomeMainActivity.this, allSampleData);
                            recycler_Main.setAdapter(recycleradapter);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Only the handler for the last index closes the dialog; with 3 categories that is the
            // one holding index 2.
            if ((listCategory.size() - 1) == categoryIndex) {
                pd.dismiss();
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            pd.dismiss();
            Log.e("error", "error:" + error.getMessage());
        }
    }

    /**
     * Handles the category list and then sends one section request per category.
     */
    private class ResponseHandler extends AsyncHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            // The raw response is stored even before it is checked for null or empty.
            tb.putString(CATEGORYSTR, response);
            // A repeated fetch starts the categories and their sections afresh.
            listCategory.clear();
            allSampleData.clear();
            Utils.MainScrolllist.clear();
            // Notifying now makes the list show empty until the new sections arrive.
            if (recycleradapter != null) {
                recycleradapter.notifyDataSetChanged();
            }
            if (response != null) {
                if (response.length() > 0) {
                    try {
                        JSONObject json = new JSONObject(response);
                        JSONArray jArray = json.getJSONArray("result");

                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject object = jArray.getJSONObject(i);

                            // Each category keeps only its name; the path part of Category is left
                            // empty.
                            String categoryName = object.getString("embcat_category");
                            Category category = new Category("", categoryName);
                            listCategory.add(category);
                        }

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AsyncHttpClient client = new AsyncHttpClient();
                                client.setTimeout(60 * 1000);
                                try {

                                    URL url = new URL(MainUrl);
                                    for (int i = 0; i < listCategory.size(); i++) {
                                        // The category name is placed into the query body, and the
                                        // index i given to ResponseMainHandler lets it title its
                                        // section and detect the last category.
                                        String param = "{\"name\":\"embroidery\",\"category\":\"" + listCategory.get(i).getText() + "\"}";
                                        client.post(HomeMainActivity.this, url.toString(), JSONParser.detail_dst(jsonstr, param), new ResponseMainHandler(i));
                                    }

                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 0);


                    } catch (Exception e) {
                        e.printStackTrace();
                        // No section request was sent, so none of their handlers closes the dialog.
                        pd.dismiss();
                    }
                }
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Without categories no section request goes out, and the sections' handlers are
            // what close the dialog, so it closes here.
            if (listCategory.isEmpty()) {
                pd.dismiss();
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            pd.dismiss();
            Log.e("error", "error:" + error.getMessage());
        }
    }

}
