/*
 * Downloads a list of embroidery designs from a web service and shows them in a two-column grid;
 * tapping a card opens EmbroideryDetail_Activity for that design. onCreate sets up the window and
 * ads, then Initialisations checks connectivity, shows the shared progress dialog and posts the
 * request. ResponseHandler parses the JSON reply, fills listCategory and listImageItem in step,
 * publishes listImageItem through Utils.listImageItemUtils and binds a fresh Dst_Adapter. The
 * dialog lives in Utils.pd, so it is created before the request and dismissed in onFinish. The
 * lifecycle overrides manage back navigation and the keep-screen-on flag.
 */
package embroidery.dress.designs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.startapp.sdk.adsbase.StartAppSDK;

import embroidery.dress.designs.adapter.Dst_Adapter;
import embroidery.dress.designs.adapter.RecyclerViewItemClickListener;
import embroidery.dress.designs.dst.DSTColors;
import embroidery.dress.designs.dst.DSTViewer;
import embroidery.dress.designs.dst.FileInfo;
import embroidery.dress.designs.model.Category;
import embroidery.dress.designs.model.ImageItem;
import embroidery.dress.designs.online.JSONParser;
import embroidery.dress.designs.utils.AdsUtils;
import embroidery.dress.designs.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself with the adapter as the click listener, so card taps in the grid arrive in
 * onItemClick.
 */
public class DstActivity extends AppCompatActivity implements RecyclerViewItemClickListener {

    private ImageView Back_Iv, Iv_Setting, Iv_Info;
    RecyclerView recycler_Svgs;
    Dst_Adapter adapter;
    private String[] names;
    private List<String> Imagelist=new ArrayList<>();
    private String[] folders;
    private FileInfo fileInfo;
    /**
     * Filled in the same loop iteration as listImageItem, so index i of one list describes the
     * same design as index i of the other.
     */
    private List<Category> listCategory=new ArrayList<>();
    private List<ImageItem> listImageItem=new ArrayList<>();
    private List<String> listTxt=new ArrayList<>();
    private List<DSTViewer> listdstview=new ArrayList<>();
    public byte[] dstDataGlobal;
    public String filePath="";
    public ArrayList<DSTColors> colorsesGlobal;

    private String MainUrl = "http://api.example/webservice/webservice.php";
    private String jsonstr = "json";
    /**
     * jsonstr and params are handed to JSONParser.detail_dst to build the POST body; params is a
     * JSON literal carrying a single "name" key.
     */
    private String params = "{\"name\":\"dress\"}";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake while designs load and are browsed; onPause, onStop and onDestroy
        // clear the flag and onResume sets it again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The SDK is initialised before the interstitial and banner loads below use it.
        StartAppSDK.init(DstActivity.this,
                getResources().getString(R.string.startapp_id),false);
        setContentView(R.layout.activity_dst);
        // Window.setStatusBarColor exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark));
        }

        AdsUtils.loadStartAppInterstitialAds(DstActivity.this);
        RelativeLayout rl_banner = findViewById(R.id.ad_container);
        AdsUtils.loadStartAppBannerAds(getApplicationContext(),rl_banner);

        // Must run before onclickListeners, because the listeners are attached to the views this
        // call looks up; reversing the order would dereference null fields.
        Initialisations();
        onclickListeners();
    }

    private void onclickListeners() {
        Back_Iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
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


    /**
     * True only when an active network exists and reports itself connected; with no active network
     * getActiveNetworkInfo returns null and the result is false.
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

        recycler_Svgs = findViewById(R.id.recycler_Svgs);
        // The second argument is the span count, giving two cards per row.
        recycler_Svgs.setLayoutManager(new GridLayoutManager(DstActivity.this, 2));

        // Offline, only a toast is shown: no request is made and the grid stays empty.
        if (isNetworkAvailable())
        {
            // Kept in Utils.pd so ResponseHandler.onFinish can reach and dismiss it; it cannot be
            // cancelled by the user while the request runs.
            Utils.pd = new ProgressDialog(DstActivity.this);
            Utils.pd.setCancelable(false);
            Utils.pd.setCanceledOnTouchOutside(false);
            Utils.pd.setMessage("please wait!!");
            Utils.pd.show();
            Utils.pd.setProgress(0);
            // A zero delay still queues the work on the main looper, so the request starts after
            // onCreate has finished.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    recycler_Svgs.setNestedScrollingEnabled(false);
                    AsyncHttpClient client = new AsyncHttpClient();
                    // 60 * 1000 = 60000 ms, a one-minute timeout.
                    client.setTimeout(60 * 1000);
                    try
                    {
                        // If the string is not a valid URL, the exception is logged and no request
                        // is posted.
                        URL url = new URL(MainUrl);
                        client.post(DstActivity.this, url.toString(),
                                JSONParser.detail_dst(jsonstr, params),
                                new ResponseHandler());
                    } catch (MalformedURLException e)
                    {
                        e.printStackTrace();
                    }
                }
            }, 0);
        } else
            {
            Toast.makeText(getApplicationContext(),"No Internet Conection",Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Lists the asset entries under path and prefixes each with the folder, so path "dst" with
     * entry "a.dst" yields "dst/a.dst".
     */
    private String[] getNames(String path) {
        String[] aryName = null;
        try {
            aryName = getAssets().list(path);

        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < aryName.length; i++) {
            aryName[i] = path + "/" + aryName[i];
        }
        return aryName;
    }

    /**
     * Joins lines without separators, so "a\nb" comes back as "ab"; on an IOException it returns
     * whatever was read before the error, and the reader is closed in finally either way.
     */
    private String readStream(InputStream inputStream) {
        BufferedReader reader = null;
        StringBuffer response = new StringBuffer();
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return response.toString();
    }

    @Override
    public void onItemClick(int position, View v, String path, boolean ischeck) {
        // Only taps on the card view are handled; clicks from any other view id are ignored.
        switch (v.getId()) {
            case R.id.card_view: {
                Intent i = new Intent(getApplicationContext(), EmbroideryDetail_Activity.class);
                Log.e("Name>> ", "" + path);
                // Concatenating with "" turns a null path into the text "null" rather than a null
                // extra.
                i.putExtra("path", "" + path);
                i.putExtra("pos", position);
                i.putExtra("isfromcreation", false);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                // Closing this screen removes it from the back stack when the detail screen
                // starts.
                finish();

            }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always relaunches StartActivity with CLEAR_TOP instead of simply popping this
        // screen.
        Intent i=new Intent(getApplicationContext(),StartActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    private class ResponseHandler extends AsyncHttpResponseHandler
    {
        @Override
        public void onStart()
        {
            super.onStart();
        }

        @Override
        public void onSuccess(String response)
        {
            super.onSuccess(response);
            // A null or empty body skips parsing, leaving the grid as it was.
            if (response!=null)
            {
                try
                {
                    if(response.length()>0)
                    {
                        JSONObject jsonObj = new JSONObject(response);
                        // The body must be an object with a "result" array; a missing key throws,
                        // and the catch below only logs it, so no adapter is bound.
                        JSONArray result=jsonObj.getJSONArray("result");

                        Log.e("len","len"+result.length());

                        // Every item needs "emb_file_path", "id" and "emb_file_thumb_path";
                        // because the catch sits outside the loop, one missing key stops the loop
                        // and also skips binding the adapter.
                        for (int i = 0; i < result.length(); i++)
                        {
                            JSONObject itemObj = result.getJSONObject(i);

                            String imgname=itemObj.getString("emb_file_path");
                            // The check below matches substrings, so a path such as
                            // "designs/184.dst" is skipped as well, because it contains "84".
                            Log.e("path"," :"+imgname);
                                // Skip designs whose path contains any of these numbers
                                if (!imgname.contains("83") && !imgname.contains("84") && !imgname.contains("88") && !imgname.contains("91")&& !imgname.contains("97")&& !imgname.contains("98")&& !imgname.contains("99")&& !imgname.contains("100")&& !imgname.contains("135")&& !imgname.contains("140")&& !imgname.contains("141")&& !imgname.contains("146")&& !imgname.contains("151")&& !imgname.contains("160")&& !imgname.contains("163"))
                                {
                                    listCategory.add(new Category(imgname,""));
                                    // The detail screen reads the tapped design from the shared
                                    // list at the same position.
                                    String id=itemObj.getString("id");
                                    // The id fills both of the first two ImageItem arguments, and
                                    // spaces become %20 so the paths can be used in URLs, e.g. "my
                                    // file.dst" becomes "my%20file.dst"; listCategory keeps the
                                    // raw path.
                                    listImageItem.add(new ImageItem(id, id, imgname.replace(" ", "%20"), itemObj.getString("emb_file_thumb_path").replace(" ", "%20")));
                                }
                        }
                        // Shares this same list object rather than a copy, so the detail screen
                        // can look up the tapped position in it.
                        Utils.listImageItemUtils = listImageItem;

                        adapter = null;
                        // Each successful response builds a new adapter over the accumulated
                        // listCategory.
                        adapter = new Dst_Adapter(DstActivity.this, listCategory);
                        adapter.setonRecycleViewItemClickListnerFiles(DstActivity.this);
                        recycler_Svgs.setAdapter(adapter);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFinish()
        {
            // Runs after either onSuccess or onFailure.
            super.onFinish();
            // Success or failure, the request is over, so the dialog closes.
            Utils.pd.dismiss();
        }

        @Override
        public void onFailure(Throwable error, String content)
        {
            super.onFailure(error, content);
            // A failure is only logged; the user sees no message, and the dialog still closes in
            // onFinish.
            Log.e("error","error:"+error.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the flag before the window is torn down with the activity.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume sets the flag again.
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
        // Clears the flag again when the activity is no longer visible; onResume restores it if
        // the user comes back.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }
}
