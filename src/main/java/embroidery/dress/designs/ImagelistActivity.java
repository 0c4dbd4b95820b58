/*
 * Shows a two-column grid of embroidery designs for one category, taken from the "category" extra
 * or the "Festival Design" default. When a network is connected, onCreate shows a blocking
 * progress dialog and binds an adapter over the shared Utils.listImageItemUtils. If that list is
 * empty, it posts a JSON request, and ResponseHandler rebuilds the shared list from the "result"
 * array, binds a new adapter and closes the dialog. A search bar passes its text to the adapter's
 * filter, and tapping a card opens EmbroideryDetail_Activity when Utils.exists accepts the item's
 * url.
 */
package embroidery.dress.designs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import embroidery.dress.designs.adapter.ListImages_Adapter;
import embroidery.dress.designs.adapter.RecyclerViewItemClickListener;
import embroidery.dress.designs.dst.DSTColors;
import embroidery.dress.designs.model.Category;
import embroidery.dress.designs.model.ImageItem;
import embroidery.dress.designs.online.JSONParser;
import embroidery.dress.designs.utils.AdsUtils;
import embroidery.dress.designs.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself with each adapter it creates, so card clicks from the grid arrive in
 * onItemClick.
 */
public class ImagelistActivity extends AppCompatActivity implements RecyclerViewItemClickListener {


    private ImageView Iv_Setting, Iv_Info, Back_Iv, IvSearch, IvBack, IvClear;
    private RelativeLayout lLSearch;
    private EditText EdtSearch;

    RecyclerView recycler_Svgs;
    /**
     * The three lists are filled together, one entry each per element of the response array:
     * thumbnail url, display title and design file url.
     */
    private List<Category> listCategory = new ArrayList<>();
    private List<String> listids = new ArrayList<>();
    private List<Category> listDst = new ArrayList<>();
    private String MainUrl = "http://catalog-service.example/webservice/webservice.php";
    private String jsonstr = "json";
    /**
     * Request body sent under the key in jsonstr; onCreate rebuilds it when extras exist, so
     * "Lace" gives {"name":"embroidery","category":"Lace"}.
     */
    private String params = "{\"name\":\"embroidery\"," + "\"category\":\"Festival Design\"" + "}";
    /**
     * Created only when the network check passes, so it stays null when offline.
     */
    public ProgressDialog pd;
    ListImages_Adapter adapter;
    /**
     * Replaced by the "category" extra and forwarded unchanged to the detail screen.
     */
    private String strintent = "Festival Design";
    public String filePath = "";
    public ArrayList<DSTColors> colorsesGlobal;
    public byte[] dstDataGlobal;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on; onPause clears the flag and onResume adds it again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_imagelist);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark));
        }

        // The extra's value sets both the request body and the heading text.
        if (getIntent().getExtras() != null) {
            strintent = getIntent().getStringExtra("category");
            params = "{\"name\":\"embroidery\"," + "\"category\":\"" + strintent + "\"}";
            TextView textmain = findViewById(R.id.textmain);
            textmain.setText(strintent);
        }

        // Must run before onclickListeners, which attaches listeners to the views looked up here;
        // in the other order the view fields are still null and the calls throw.
        Initialisations();
        onclickListeners();

        AdsUtils.loadStartAppInterstitialAds(ImagelistActivity.this);
        RelativeLayout startApp_bannerView = findViewById(R.id.ad_container);
        AdsUtils.loadStartAppBannerAds(getApplicationContext(), startApp_bannerView);

    }


    private void onclickListeners() {
        Back_Iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Iv_Setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        Iv_Info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The search icon swaps itself for the back arrow and shows the search row; the back arrow
        // reverses this.
        IvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showKeyboard(EdtSearch);
                lLSearch.setVisibility(View.VISIBLE);
                IvBack.setVisibility(View.VISIBLE);
                IvSearch.setVisibility(View.GONE);

            }
        });
        IvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires onTextChanged, so the adapter is filtered with an empty
                // string before the row is hidden.
                EdtSearch.setText("");
                closeKeyboard();
                lLSearch.setVisibility(View.GONE);
                IvBack.setVisibility(View.GONE);
                IvSearch.setVisibility(View.VISIBLE);

            }
        });
        IvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EdtSearch.setText("");
            }
        });

        EdtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // the adapter is only created when the network was available
                if (adapter != null) {
                    adapter.filter(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Focus is requested before showSoftInput because the input method opens for the focused view;
     * the selection puts the cursor after any existing text.
     */
    private void showKeyboard(EditText editText) {
        editText.requestFocus();
        editText.setFocusableInTouchMode(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
        editText.setSelection(editText.getText().length());
    }

    private void closeKeyboard() {
        InputMethodManager mgr = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(EdtSearch.getWindowToken(), 0);
    }

    /**
     * False when there is no active network or it is not connected yet.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void Initialisations() {
        Back_Iv = findViewById(R.id.btnBack);
        Iv_Setting = findViewById(R.id.Iv_Setting);
        Iv_Info = findViewById(R.id.Iv_Info);

        lLSearch = findViewById(R.id.lLSearch);
        EdtSearch = findViewById(R.id.EdtSearch);
        IvSearch = findViewById(R.id.IvSearch);
        IvBack = findViewById(R.id.IvBack);
        IvClear = findViewById(R.id.IvClear);

        recycler_Svgs = findViewById(R.id.recycler_Svgs);
        // Two columns per row.
        recycler_Svgs.setLayoutManager(new GridLayoutManager(this, 2));

        // When offline, only a toast is shown: no dialog, no adapter and no request.
        if (isNetworkAvailable()) {

            pd = new ProgressDialog(ImagelistActivity.this);
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage("please wait!!");
            pd.show();
            pd.setProgress(0);


            adapter = null;
            // The grid shows Utils.listImageItemUtils as it already stands. Handed no designs, it
            // fetches the category's, and ResponseHandler fills the grid and closes the dialog.
            adapter = new ListImages_Adapter(ImagelistActivity.this, Utils.listImageItemUtils);
            adapter.setonRecycleViewItemClickListnerFiles(ImagelistActivity.this);
            recycler_Svgs.setAdapter(adapter);
            // The request is sent only when the shared list is empty; otherwise its current items
            // are shown as they stand and the dialog closes at once.
            if (Utils.listImageItemUtils.isEmpty()) {
                AsyncHttpClient client = new AsyncHttpClient();
                // Timeout in milliseconds, 60000 being one minute.
                client.setTimeout(60000);
                // JSONParser.detail_dst builds the post parameters from the key "json" and the
                // params text.
                client.post(ImagelistActivity.this, MainUrl, JSONParser.detail_dst(jsonstr, params), new ResponseHandler());
            } else {
                pd.dismiss();
            }

        } else {
            Toast.makeText(getApplicationContext(), "No Internet Conection", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Parses the server reply into the shared item list. Both onSuccess and onFinish dismiss the
     * dialog, so it closes even when parsing throws or the reply is empty.
     */
    private class ResponseHandler extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            // A null or empty reply leaves every list and the grid as they were.
            if (response != null) {
                try {
                    if (response.length() > 0) {
                        JSONObject objectresponse = new JSONObject(response);

                        JSONArray jsonArray = objectresponse.getJSONArray("result");

                        Log.e("len", "len" + jsonArray.length());

                        Category thumb;
                        Category design;


                        // getString throws when a key is missing; the catch below then stops the
                        // loop, leaving the three lists partly filled and the grid unchanged.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            String thumbUrl = jsonObject.getString("emb_file_thumb_path");

                            // Only spaces are encoded, so "rose vine.png" becomes
                            // "rose%20vine.png"; other characters pass through.
                            thumbUrl = thumbUrl.replace(" ", "%20");

                            thumb = new Category(thumbUrl, "");
                            listCategory.add(thumb);

                            String title = jsonObject.getString("id");
                            // The prefix depends only on the array index: with ids "12" and "13"
                            // at indexes 0 and 1, the titles are "Top 12" and "Dupatta 13".
                            if (i % 2 == 0) {
                                title = "Top " + title;
                            } else {
                                title = "Dupatta " + title;
                            }
                            listids.add(title);


                            String dstUrl = jsonObject.getString("emb_file_path");

                            dstUrl = dstUrl.replace(" ", "%20");

                            design = new Category(dstUrl, "");
                            listDst.add(design);


                        }


                        // The shared list is emptied first, so after a successful parse it holds
                        // exactly this reply's items.
                        Utils.listImageItemUtils.clear();
                        // Items are paired by index across listDst, listids and listCategory, which
                        // relies on the three lists having the same length.
                        for (int i = 0; i < listDst.size(); i++) {
                            // Each item takes the constant "1", the title, the design file url and
                            // the thumbnail url, in that order.
                            ImageItem imageItem = new ImageItem(
                                    "1"
                                    , listids.get(i)
                                    , listDst.get(i).getPath(), listCategory.get(i).getPath()
                            );
                            Utils.listImageItemUtils.add(imageItem);
                        }


                        // Reassigning the field makes the search TextWatcher filter this new
                        // adapter, not the one bound in Initialisations.
                        adapter = null;
                        adapter = new ListImages_Adapter(ImagelistActivity.this, Utils.listImageItemUtils);
                        adapter.setonRecycleViewItemClickListnerFiles(ImagelistActivity.this);
                        recycler_Svgs.setAdapter(adapter);
                        pd.dismiss();


                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }


        }

        /**
         * Runs at the end of the request after success or failure, closing the dialog on every
         * path that reaches it.
         */
        @Override
        public void onFinish() {
            super.onFinish();
            pd.dismiss();
        }

        /**
         * Closes the dialog and logs the error message; the grid keeps whatever it showed before.
         */
        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            pd.dismiss();
            Log.e("error", "error:" + error.getMessage());
        }


    }


    /**
     * position indexes the shared list, which the adapter is built over, and path is passed on
     * unchanged as the "path" extra.
     */
    @Override
    public void onItemClick(int position, View view, String path, boolean isnews) {
        final int id = view.getId();

        // Clicks on any other child view are ignored.
        if (id == R.id.card_view) {
            // The detail screen opens only when Utils.exists accepts the item's url; otherwise a
            // toast is shown.
            if (Utils.exists(Utils.listImageItemUtils.get(position).getUrl())) {
                Intent intent = new Intent(getApplicationContext(), EmbroideryDetail_Activity.class);
                intent.putExtra("path", "" + path);
                intent.putExtra("category", "" + strintent);
                intent.putExtra("pos", position);
                intent.putExtra("isfromcreation", false);
                // CLEAR_TOP removes activities above an existing detail instance in the task;
                // NEW_TASK is combined because the intent is built with the application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                Toast.makeText(getApplicationContext(), "File not exists!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Closes this screen directly.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

        /**
         * Drops the keep-screen-on flag before the window is torn down.
         */
        @Override
        protected void onDestroy() {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            super.onDestroy();

        }

        /**
         * Clears the flag whenever the activity leaves the foreground; onResume sets it again.
         */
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

        /**
         * Clears the flag once more when the activity is no longer visible, before the superclass
         * call.
         */
        @Override
        protected void onStop() {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            super.onStop();
        }



}
