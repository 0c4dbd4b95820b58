/*
 * Shows embroidery categories in a vertical list and the latest designs in a horizontal strip,
 * both loaded from one web service. onCreate binds the views, then, when the network is up, shows
 * a blocking progress dialog and posts two requests at once. ResponseHandler turns its reply into
 * Category rows for CategoryAdapter, and ResponseLatestHandler rebuilds the shared static list
 * Utils.listImageItemUtils that LatestAdapter shows. onItemClick reads that same list by position,
 * opens the detail or list screen and finishes this one. The keep-screen-on flag is set while the
 * screen is in front and cleared when it leaves.
 */
package embroidery.dress.designs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import embroidery.dress.designs.adapter.CategoryAdapter;
import embroidery.dress.designs.adapter.LatestAdapter;
import embroidery.dress.designs.adapter.RecyclerViewItemClickListener;
import embroidery.dress.designs.model.Category;
import embroidery.dress.designs.model.ImageItem;
import embroidery.dress.designs.online.JSONParser;
import embroidery.dress.designs.utils.AdsUtils;
import embroidery.dress.designs.utils.Utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Both adapters receive this activity as their click listener, so taps on either list arrive in
 * onItemClick.
 */
public class CategoryActivity extends AppCompatActivity implements RecyclerViewItemClickListener {

    private ImageView Back_Iv, Iv_Setting, Iv_Search, Iv_Info;
    private EditText edtSearch;
    private RecyclerView recycler_Category, recycler_Latest;
    CategoryAdapter categoryAdapter;
    LatestAdapter latestAdapter;
    private String[] names;
    private List<String> Imagelist = new ArrayList<>();
    private String[] folders;
    /**
     * Category names from the categories response; entries are only appended in this class, and
     * the list backs CategoryAdapter.
     */
    private List<Category> listCategory = new ArrayList<>();
    /**
     * listLatestCategory, listLatestDst and listids are parallel: one iteration of the
     * latest-response loop appends to all three, so the same index refers to one result entry.
     */
    private List<Category> listLatestCategory = new ArrayList<>();
    private List<Category> listDst = new ArrayList<>();
    private List<Category> listLatestDst = new ArrayList<>();
    private List<String> listids = new ArrayList<>();
    private List<Category> LatestList = new ArrayList<>();
    private List<String> listTxt = new ArrayList<>();
    /**
     * Created only when the network check passes; the response handlers dismiss it, and they only
     * run after it exists.
     */
    private ProgressDialog pd;
    /**
     * Endpoint that both POST requests go to; the bodies differ only in the name value in params
     * and paramslatest, and each reply is parsed by its own handler.
     */
    private String MainUrl = "http://api.example/webservice/webservice.php";
    private String jsonstr = "json";
    private String params = "{\"name\":\"embroidery_categories\"}";
    private String paramslatest = "{\"name\":\"embroidery_latest\"}";
    /**
     * Sent as the category extra when a latest design is opened.
     */
    private String strintent = "Latest";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is added here; onPause clears it and onResume adds it back.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_category);

        // Window.setStatusBarColor exists only from API 21 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark));
        }

        // Initialisations must run first: the listeners are set on the views it looks up, which
        // are null before that.
        Initialisations();
        onclickListeners();

        AdsUtils.loadStartAppInterstitialAds(CategoryActivity.this);

        AdsUtils.loadStartAppBannerAds(getApplicationContext(), findViewById(R.id.ad_container));

    }

    private void onclickListeners() {

        Back_Iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The adapter is created only when the categories reply arrives, so typing before
                // then filters nothing; text is lowercased with the default locale, e.g. "Rose"
                // becomes "rose".
                if (categoryAdapter != null) {

                    String text = edtSearch.getText().toString().toLowerCase(Locale.getDefault());
                    categoryAdapter.filter(text);
                }


            }
        });
        Iv_Setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        Iv_Info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }

    private void Initialisations() {
        Back_Iv = findViewById(R.id.btnBack);
        Iv_Setting = findViewById(R.id.Iv_Setting);
        Iv_Info = findViewById(R.id.Iv_Info);
        Iv_Search = findViewById(R.id.Iv_Search);
        edtSearch = findViewById(R.id.edtSearch);

        recycler_Category = findViewById(R.id.recycler_Category);
        recycler_Latest = findViewById(R.id.recycler_Latest);

        recycler_Category.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recycler_Latest.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        // Without a connection only a toast appears; no request is sent and both lists stay empty.
        if (Utils.isNetworkAvailable(getApplicationContext())) {
            pd = new ProgressDialog(this);
            // The user cannot dismiss the dialog, so the screen stays blocked until a response
            // handler dismisses it.
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage("please wait!!");
            pd.show();
            pd.setProgress(0);

            // A zero delay still posts the task to this thread's queue, so the requests start only
            // after onCreate has returned.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewCompat.setNestedScrollingEnabled(recycler_Category, false);
                    AsyncHttpClient client = new AsyncHttpClient();
                    // 60000 ms, so each request waits up to 60 seconds.
                    client.setTimeout(60000);
                    try {
                        // MainUrl is parsed only to check its form; a malformed string throws
                        // before the first post, so neither request is sent.
                        URL url = new URL(MainUrl);
                        client.post(CategoryActivity.this, url.toString(), JSONParser.detail_dst(jsonstr, params), new ResponseHandler());

                        URL url2 = new URL(MainUrl);
                        // Both requests run at once and may finish in either order; the first
                        // handler to finish dismisses the shared dialog, even while the other
                        // request is still running.
                        client.post(CategoryActivity.this, url2.toString(), JSONParser.detail_dst(jsonstr, paramslatest), new ResponseLatestHandler());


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
    public void onItemClick(int position, View view, String text, boolean flagCreation) {
        // Dispatches on the id of the tapped card; clicks from any other view fall through and do
        // nothing.
        switch (view.getId()) {
            case R.id.Latestcard_view: {
                // position indexes Utils.listImageItemUtils, the list LatestAdapter was built on,
                // so the two must stay in step; the detail screen opens only when Utils.exists
                // accepts that item's url.
                if (Utils.exists(Utils.listImageItemUtils.get(position).getUrl())) {
                    Intent intent = new Intent(getApplicationContext(), EmbroideryDetail_Activity.class);
                    // Concatenating with an empty string turns a null text into the text "null".
                    intent.putExtra("path", "" + text);
                    intent.putExtra("category", "" + strintent);
                    // pos is the same index into Utils.listImageItemUtils.
                    intent.putExtra("pos", position);
                    intent.putExtra("isfromcreation", false);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    // The interstitial is requested after the next screen has been started and
                    // this one finished.
                    AdsUtils.showStartAppInterstitial(CategoryActivity.this);
                } else {
                    Toast.makeText(getApplicationContext(), "File not exists!", Toast.LENGTH_SHORT).show();
                }
            }
            break;

            case R.id.Categorycard_view: {
                Intent intent = new Intent(getApplicationContext(), ImagelistActivity.class);
                // text is the tapped category's name, passed on as the category extra.
                intent.putExtra("category", text);
                // A new empty list: the list screen then fetches this category's designs.
                Utils.listImageItemUtils = new ArrayList<>();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                AdsUtils.showStartAppInterstitial(CategoryActivity.this);
            }
            break;
        }
    }

    /**
     * Parses the categories reply and builds the category list's adapter.
     */
    private class ResponseHandler extends AsyncHttpResponseHandler {
        public ResponseHandler() {
            super();
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
            // A null or empty body adds nothing and builds no adapter; the dialog is then closed
            // by onFinish.
            if (content != null) {
                try {
                    if (content.length() > 0) {
                        // Expects {"result":[{"embcat_category":"..."}]}; a missing key throws a
                        // JSONException caught below, rows parsed before it stay in listCategory,
                        // but no adapter is built.
                        JSONObject jsonObject = new JSONObject(content);
                        JSONArray jsonResult = jsonObject.getJSONArray("result");
                        Log.e("len", "len" + jsonResult.length());
                        for (int i = 0; i < jsonResult.length(); i++) {
                            JSONObject obj = jsonResult.getJSONObject(i);

                            String categoryName = obj.getString("embcat_category");
                            // Category rows here carry only the name; the path argument is empty.
                            Category itemCategory = new Category("", categoryName);
                            listCategory.add(itemCategory);

                        }
                        pd.dismiss();
                        categoryAdapter = null;
                        // The new adapter replaces the old one, so later search text filters this
                        // instance.
                        categoryAdapter = new CategoryAdapter(CategoryActivity.this, listCategory);
                        categoryAdapter.setonRecycleViewItemClickListnerFiles(CategoryActivity.this);
                        recycler_Category.setAdapter(categoryAdapter);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFinish() {
            // onFinish follows success and failure alike, so the dialog is dismissed on every
            // outcome, including an empty body.
            super.onFinish();
            pd.dismiss();
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            pd.dismiss();
            Log.e("error", "error:" + error.getMessage());
        }
    }

    /**
     * Parses the latest-designs reply into the shared image list and the horizontal adapter.
     */
    private class ResponseLatestHandler extends AsyncHttpResponseHandler {
        public ResponseLatestHandler() {
            super();
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
            if (content != null) {
                try {
                    if (content.length() > 0) {
                        JSONObject jsonObject = new JSONObject(content);
                        JSONArray jsonResult = jsonObject.getJSONArray("result");
                        Log.e("len", "len" + jsonResult.length());
                        for (int i = 0; i < jsonResult.length(); i++) {
                            JSONObject obj = jsonResult.getJSONObject(i);
                            // Each entry needs id, emb_file_thumb_path and emb_file_path; a
                            // missing key stops the loop with a JSONException, leaving earlier
                            // entries in the parallel lists.
                            String id = obj.getString("id");
                            listids.add(id);
                            // Only spaces are encoded, e.g. "rose red.png" becomes
                            // "rose%20red.png"; other characters pass through as sent.
                            String thumbUrl = obj.getString("emb_file_thumb_path").replace(" ", "%20");
                            Category itemCategory = new Category(thumbUrl, "");
                            listLatestCategory.add(itemCategory);

                            String dstPath = obj.getString("emb_file_path").replace(" ", "%20");
                            Category itemDst = new Category(dstPath, "");
                            listLatestDst.add(itemDst);

                        }
                        // The shared list is cleared before refilling so that adapter positions
                        // match its indices.
                        Utils.listImageItemUtils.clear();
                        for (int i = 0; i < listLatestDst.size(); i++) {
                            // ImageItem takes "1", the id, the design path and the thumbnail path;
                            // e.g. id "7" with paths "a%20b.dst" and "a%20b.png" gives
                            // ImageItem("1", "7", "a%20b.dst", "a%20b.png").
                            ImageItem imageItem = new ImageItem("1", listids.get(i), listLatestDst.get(i).getPath(), listLatestCategory.get(i).getPath());
                            Utils.listImageItemUtils.add(imageItem);
                        }

                        Log.e("size", " " + Utils.listImageItemUtils.size());


                        pd.dismiss();
                        latestAdapter = null;
                        // The adapter is given the shared list itself, which onItemClick later
                        // reads by position.
                        latestAdapter = new LatestAdapter(CategoryActivity.this, Utils.listImageItemUtils);
                        latestAdapter.setonRecycleViewItemClickListnerFiles(CategoryActivity.this);
                        recycler_Latest.setAdapter(latestAdapter);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            pd.dismiss();
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            pd.dismiss();
            Log.e("error", "error:" + error.getMessage());
        }
    }

    /**
     * Back always opens StartActivity and finishes this screen; the default back handling is not
     * called.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause clears the keep-screen-on flag, so it is set again whenever the screen comes back.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        // Also cleared on stop and destroy, so the flag is off whichever of these callbacks runs.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }

}
