/*
 * Builds a home screen of embroidery designs: a vertical category list with a search filter, a row
 * of latest designs, and six horizontal design rows that stay hidden until their data arrives.
 * onCreate finds the views and wires the listeners, then posts two requests to one web service,
 * one for the category list and one for the latest designs, under a shared progress dialog that
 * cannot be cancelled. The category response starts a chain in which each row's handler fills its
 * list, shows its row and only then requests the next category, so the rows load in order by
 * category index 0 to 5. A tap on a More button or a card puts the chosen list in the static
 * Utils.listImageItemUtils, opens the list or detail screen and finishes this activity.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import embroidery.dress.designs.adapter.Antic_Adapter;
import embroidery.dress.designs.adapter.CategoryAdapter;
import embroidery.dress.designs.adapter.Flower_Adapter;
import embroidery.dress.designs.adapter.LatestAdapter;
import embroidery.dress.designs.adapter.Mango_Adapter;
import embroidery.dress.designs.adapter.Orange_Adapter;
import embroidery.dress.designs.adapter.RecyclerViewItemClickListener;
import embroidery.dress.designs.adapter.Solid_Adapter;
import embroidery.dress.designs.adapter.Star_Adapter;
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
 * Implements RecyclerViewItemClickListener so that every adapter created here reports taps to
 * onItemClick, which tells the rows apart by the id of the tapped view.
 */
public class HomeActivity extends AppCompatActivity implements RecyclerViewItemClickListener {
    private ImageView Back_Iv, Iv_Info, Iv_Search, Iv_Setting;
    /**
     * Its lowercased text drives categoryAdapter.filter only; the design rows and the latest row
     * ignore the search text.
     */
    private EditText edtSearch;
    /**
     * The category list scrolls vertically and every other recycler scrolls horizontally.
     * Initialisations sets the layout managers before any adapter exists, so an adapter can be
     * attached as soon as a response arrives.
     */
    private RecyclerView recycler_Category, recycler_Latest, recycler_Flower, recycler_Antic,
            recycler_Star, recycler_Orange, recycler_Mango, recycler_Solid;
    /**
     * Each container starts GONE and becomes VISIBLE only when its own response parses, so a row
     * whose request fails or returns a bad body stays hidden.
     */
    private LinearLayout llMainFlower, llMainAntic, llMainStar, llMainOrange,
            llMainMango, llMainSolid,llMainLatest;
    /**
     * These start as null and are assigned in Initialisations. onclickListeners dereferences them
     * without a check, so it must run after Initialisations.
     */
    private LinearLayout txtMoreFlower=null;
    private LinearLayout txtMoreAntic=null;
    private LinearLayout txtMoreStar=null;
    private LinearLayout txtMoreOrange=null;
    private LinearLayout txtMoreMango=null;
    private LinearLayout txtMoreSolid=null;
    /**
     * Stays null until the category response arrives; the search watcher checks for null before
     * filtering.
     */
    CategoryAdapter categoryAdapter;
    Flower_Adapter flower_adapter;
    Antic_Adapter antic_adapter;
    Star_Adapter star_adapter;
    Orange_Adapter orange_adapter;
    Mango_Adapter mango_adapter;
    Solid_Adapter solid_adapter;
    LatestAdapter  latestAdapter;
    private List<String> Imagelist = new ArrayList<> ( );
    /**
     * Category names in response order. Indexes 0 to 5 are bound to the Flower, Antic, Star,
     * Orange, Mango and Solid rows, both for the chained requests and for the More buttons.
     * ResponseHandler appends to it and nothing clears it, so a second category response adds its
     * names after the first set.
     */
    private List<Category> listCategory = new ArrayList<> ( );
    private List<Category> listThumbs = new ArrayList<> ( );
    /**
     * Thumbnail and file-path scratch lists used only by ResponseLatestHandler, so the latest row
     * never touches listThumbs or listDst. listids, however, is shared between that handler and
     * the row handlers.
     */
    private List<Category> listLatestCategory = new ArrayList<>();
    private List<Category> listDst = new ArrayList<> ( );
    private List<Category> listLatestDst = new ArrayList<>();
    /**
     * Each finished list is handed by reference to its adapter and to Utils.listImageItemUtils.
     * Handlers clear and refill the list in place and never replace it, so every holder of the
     * object sees the new contents.
     */
    public List<ImageItem> LatestImageItemlist = new ArrayList<> ( );
    public List<ImageItem> FlowerImageItemlist = new ArrayList<> ( );
    public List<ImageItem> AnticImageItemlist = new ArrayList<> ( );
    public List<ImageItem> StarImageItemlist = new ArrayList<> ( );
    public List<ImageItem> OrangeImageItemlist = new ArrayList<> ( );
    public List<ImageItem> MangoImageItemlist = new ArrayList<> ( );
    public List<ImageItem> SolidImageItemlist = new ArrayList<> ( );
    private String[] folders, names;
    private List<String> listids = new ArrayList<> ( );
    /**
     * One field for the dialog of whichever load started last. Every dismiss call in the handlers
     * closes the dialog that pd refers to when that call runs.
     */
    private ProgressDialog pd;
    private List<Category> LatestList = new ArrayList<>();

    private List<String> listTxt = new ArrayList<> ( );

    /**
     * The order of steps matters: setContentView must come before Initialisations looks up views,
     * and Initialisations must run before onclickListeners, which uses the views it assigns. The
     * network requests are posted, not sent inline, so they start after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate ( savedInstanceState );
        // Keeps the screen on while this activity shows. onPause, onStop and onDestroy clear the
        // flag and nothing sets it again, so after the first pause it stays off for this instance.
        getWindow ( ).addFlags ( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );

        setContentView ( R.layout.activity_home );
        // setStatusBarColor exists only from API 21 (Lollipop), hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow ( ).setStatusBarColor ( getResources ( ).getColor ( R.color.primaryColorDark ) );
        }

        Initialisations ( );
        onclickListeners ( );
        AdsUtils.loadStartAppInterstitialAds(HomeActivity.this);

        // The banner is placed into the ad_container view of this layout, which must exist in
        // activity_home.
        AdsUtils.loadStartAppBannerAds(getApplicationContext(),findViewById(R.id.ad_container));
    }

    /**
     * Attaches every click and text handler. Each view here must already have been assigned by
     * Initialisations; none is checked for null.
     */
    private void onclickListeners() {

        // The on-screen back button and the system back key both go through onBackPressed, so they
        // behave the same.
        Back_Iv.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick(View view) {
                onBackPressed ( );
            }
        } );

        edtSearch.addTextChangedListener ( new TextWatcher ( ) {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text typed before the category response arrives is not applied later, because a
                // new adapter starts unfiltered and this watcher runs only on the next edit.
                if(categoryAdapter!=null){
                    // Lowercased with the device locale; for example "Rose" becomes "rose" before
                    // it reaches the adapter's filter.
                    String text = edtSearch.getText ( ).toString ( ).toLowerCase ( Locale.getDefault ( ) );
                    categoryAdapter.filter ( text );
                }
            }
        } );

        Iv_Setting.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick(View v) {
            }
        } );

        Iv_Info.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick(View v) {
            }

        } );

        // Each More button reads a fixed index of listCategory: Flower 0, Antic 1, Star 2, Orange
        // 3, Mango 4, Solid 5. get(0) throws if the category response has not filled the list yet,
        // so these handlers rely on categories having loaded first.
        txtMoreFlower.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent (getApplicationContext (), ImagelistActivity.class);
                intent.putExtra("category",listCategory.get (0).getText ());
                // The row's own list object is passed through the static field, not a copy, so
                // ImagelistActivity receives the items already shown here.
                Utils.listImageItemUtils = FlowerImageItemlist;
                // NEW_TASK with CLEAR_TOP, followed by finish, takes this screen off the stack.
                // Returning to it means starting it again, which repeats every network request.
                intent.addFlags ( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );

                startActivity ( intent );
                finish ();
            }
        } );

        // Index 1 of listCategory, the category whose designs fill the Antic row.
        txtMoreAntic.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent (getApplicationContext (), ImagelistActivity.class);
                intent.putExtra("category",listCategory.get (1).getText ());
                Utils.listImageItemUtils = AnticImageItemlist;
                intent.addFlags ( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );

                startActivity ( intent );
                finish ();
            }
        } );


        // Index 2 of listCategory, the category behind the Star row.
        txtMoreStar.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent (getApplicationContext (), ImagelistActivity.class);
                intent.putExtra("category",listCategory.get (2).getText ());
                Utils.listImageItemUtils = StarImageItemlist;
                intent.addFlags ( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );

                startActivity ( intent );
                finish ();
            }
        } );

        // Index 3 of listCategory, the category behind the Orange row.
        txtMoreOrange.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent (getApplicationContext (), ImagelistActivity.class);
                intent.putExtra("category",listCategory.get (3).getText ());
                Utils.listImageItemUtils = OrangeImageItemlist;
                intent.addFlags ( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );

                startActivity ( intent );
                finish ();
            }
        } );


        // Index 4 of listCategory, the category behind the Mango row.
        txtMoreMango.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent (getApplicationContext (), ImagelistActivity.class);
                intent.putExtra("category",listCategory.get (4).getText ());
                Utils.listImageItemUtils = MangoImageItemlist;
                intent.addFlags ( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );

                startActivity ( intent );
                finish ();
            }
        } );



        // Index 5 of listCategory, the category behind the Solid row; it needs at least six
        // category names.
        txtMoreSolid.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent (getApplicationContext (), ImagelistActivity.class);
                intent.putExtra("category",listCategory.get (5).getText ());
                Utils.listImageItemUtils = SolidImageItemlist;
                intent.addFlags ( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );

                startActivity ( intent );
                finish ();
            }
        } );
    }

    /**
     * Finds the views, sets layout managers and hides every row container. When a network is
     * available it also shows the dialog and posts the first two requests. Without a network it
     * only shows a toast: categories stay empty, every row stays hidden and no retry is scheduled.
     */
    private void Initialisations() {
        Back_Iv = findViewById ( R.id.btnBack );
        Iv_Setting = findViewById ( R.id.Iv_Setting );
        Iv_Info = findViewById ( R.id.Iv_Info );
        Iv_Search = findViewById ( R.id.Iv_Search );
        edtSearch = findViewById ( R.id.edtSearch );
        recycler_Category = findViewById ( R.id.recycler_Category );
        recycler_Latest = findViewById ( R.id.recycler_Latest );

        recycler_Category.setLayoutManager ( new LinearLayoutManager ( this, LinearLayoutManager.VERTICAL, false ) );
        recycler_Latest.setLayoutManager ( new LinearLayoutManager ( this, LinearLayoutManager.HORIZONTAL, false ) );

        txtMoreFlower= findViewById ( R.id.txtMoreFlower );
        txtMoreAntic= findViewById ( R.id.txtMoreAntic );
        txtMoreStar= findViewById ( R.id.txtMoreStar );
        txtMoreOrange= findViewById ( R.id.txtMoreOrange );
        txtMoreMango= findViewById ( R.id.txtMoreMango );
        txtMoreSolid= findViewById ( R.id.txtMoreSolid );

        llMainLatest=findViewById ( R.id.llMainLatest );
        llMainFlower= findViewById ( R.id.llMainFlower );
        llMainAntic= findViewById ( R.id.llMainAntic );
        llMainStar= findViewById ( R.id.llMainStar );
        llMainOrange= findViewById ( R.id.llMainOrange );
        llMainMango= findViewById ( R.id.llMainMango );
        llMainSolid= findViewById ( R.id.llMainSolid );

        // All seven containers start hidden so that no empty row shows. Each response handler
        // reveals only its own container.
        llMainLatest.setVisibility ( View.GONE );
        llMainFlower.setVisibility ( View.GONE );
        llMainAntic.setVisibility ( View.GONE );
        llMainStar.setVisibility ( View.GONE );
        llMainOrange.setVisibility ( View.GONE );
        llMainMango.setVisibility ( View.GONE );
        llMainSolid.setVisibility ( View.GONE );

        recycler_Flower = findViewById ( R.id.recycler_Flower );
        recycler_Antic = findViewById ( R.id.recycler_Antic );
        recycler_Star = findViewById ( R.id.recycler_Star );
        recycler_Orange = findViewById ( R.id.recycler_Orange );
        recycler_Mango = findViewById ( R.id.recycler_Mango );
        recycler_Solid = findViewById ( R.id.recycler_Solid );

        recycler_Flower.setLayoutManager ( new LinearLayoutManager ( this, LinearLayoutManager.HORIZONTAL, false ) );
        recycler_Antic.setLayoutManager ( new LinearLayoutManager ( this, LinearLayoutManager.HORIZONTAL, false ) );
        recycler_Star.setLayoutManager ( new LinearLayoutManager ( this, LinearLayoutManager.HORIZONTAL, false ) );
        recycler_Orange.setLayoutManager ( new LinearLayoutManager ( this, LinearLayoutManager.HORIZONTAL, false ) );
        recycler_Mango.setLayoutManager ( new LinearLayoutManager ( this, LinearLayoutManager.HORIZONTAL, false ) );
        recycler_Solid.setLayoutManager ( new LinearLayoutManager ( this, LinearLayoutManager.HORIZONTAL, false ) );


        if (Utils.isNetworkAvailable ( getApplicationContext ( ) )) {
            pd = new ProgressDialog ( this );
            // Neither the back key nor a touch outside closes the dialog; only the response
            // handlers call dismiss.
            pd.setCancelable ( false );
            pd.setCanceledOnTouchOutside ( false );
            pd.setMessage ( "please wait!!" );
            pd.show ( );
            pd.setProgress ( 0 );

            // A delay of 0 still goes through the main thread's message queue, so the requests
            // start after the current onCreate work has finished.
            new Handler ( ).postDelayed ( new Runnable ( ) {
                public void run() {
                    // Turns off nested scrolling for the category list only; the other recyclers
                    // keep the default.
                    ViewCompat.setNestedScrollingEnabled ( recycler_Category, false );
                    AsyncHttpClient client = new AsyncHttpClient ( );
                    // 60000 ms is a 60-second timeout, shared by both requests sent through this
                    // client.
                    client.setTimeout ( 60000 );
                    try {
                        // Building a URL only checks that MainUrl is well formed before its string
                        // is passed on. A MalformedURLException skips both posts.
                        URL Url = new URL ( MainUrl );
                        // The category and latest requests run at the same time, so their
                        // responses may arrive in either order. Their handlers share only listids
                        // and the dialog.
                        client.post ( HomeActivity.this, Url.toString ( ), JSONParser.detail_dst ( jsonstr, params ), new ResponseHandler ( ) );
                        URL Url2 = new URL(MainUrl);
                        client.post(HomeActivity.this, Url2.toString(), JSONParser.detail_dst(jsonstr, paramslatest), new ResponseLatestHandler());

                    } catch (MalformedURLException e) {
                        e.printStackTrace ( );
                    }
                }
            }, 0L );
        } else {
            Toast.makeText ( getApplicationContext ( ), "No Internet Conection", Toast.LENGTH_SHORT ).show ( );
        }
    }

    /**
     * Field initializers run when the activity is constructed, before onCreate, so these values
     * are set even though they are declared below the methods that use them.
     */
    private String MainUrl = "http://catalog.example/webservice/webservice.php";
    private String jsonstr = "json";
    /**
     * Each request body is a small JSON string naming the service call. It is passed with jsonstr
     * to JSONParser.detail_dst to build the posted parameters.
     */
    private String params = "{\"name\":\"embroidery_categories\"}";
    private String paramslatest = "{\"name\":\"embroidery_latest\"}";
    /**
     * Sent as the "category" extra with every design card tap, whichever row the card came from.
     */
    private String strintent = "Latest";

    /**
     * Repeats only the category half of the Initialisations load, without the latest request, and
     * so restarts the chain of rows from index 0. It assigns a new dialog to pd, and every later
     * dismiss closes that one. listCategory keeps its earlier names, so indexes 0 to 5 still refer
     * to the first six names received.
     */
    public void FlowerData() {
        if (Utils.isNetworkAvailable ( getApplicationContext ( ) )) {
            pd = new ProgressDialog ( this );
            pd.setCancelable ( false );
            pd.setCanceledOnTouchOutside ( false );
            pd.setMessage ( "please wait!!" );
            pd.show ( );
            pd.setProgress ( 0 );

            new Handler ( ).postDelayed ( new Runnable ( ) {
                public void run() {
                    AsyncHttpClient client = new AsyncHttpClient ( );
                    client.setTimeout ( 60000 );
                    try {
                        URL Url = new URL ( MainUrl );
                        client.post ( HomeActivity.this, Url.toString ( ), JSONParser.detail_dst ( jsonstr, params ), new ResponseHandler ( ) );
                    } catch (MalformedURLException e) {
                        e.printStackTrace ( );
                    }
                }
            }, 0L );
        } else {
            Toast.makeText ( getApplicationContext ( ), "No Internet Conection", Toast.LENGTH_SHORT ).show ( );
        }
    }


    /**
     * Handles the category list response: fills listCategory, installs the category adapter and
     * starts the chain of rows with category index 0.
     */
    private class ResponseHandler extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart ( );
        }

        @Override
        public void onSuccess(String content) {
            super.onSuccess ( content );

            // A null or empty body, or an exception while parsing, ends here. No section request
            // goes out and every section stays hidden; an exception also closes the dialog.
            if (content != null) {
                try {
                    if (content.length () > 0) {
                        // The body must be a JSON object with a "result" array whose elements each
                        // carry embcat_category. A missing key makes getString throw, and the
                        // catch below ends the load.
                        JSONObject json = new JSONObject ( content );

                        JSONArray jsonMainCat = json.getJSONArray ( "result" );

                        Log.e ( "len", "len" + jsonMainCat.length () );
                        for (int i = 0; i < jsonMainCat.length (); i++) {
                            JSONObject jsonSubCat = jsonMainCat.getJSONObject ( i );
                            String CategoryName = jsonSubCat.getString ( "embcat_category" );
                            Category category = new Category ( "", CategoryName );

                            listCategory.add ( category );
                        }

                        categoryAdapter = null;
                        // The adapter filters its own copy: the sections and the More buttons read
                        // listCategory by index.
                        categoryAdapter = new CategoryAdapter ( HomeActivity.this, new ArrayList<> ( listCategory ) );
                        // Taps on a category come back to onItemClick with the Categorycard_view
                        // id.
                        categoryAdapter.setonRecycleViewItemClickListnerFiles ( HomeActivity.this );
                        recycler_Category.setAdapter ( categoryAdapter );

                        // Sections load one after another: each handler requests the next category
                        new Handler ( ).postDelayed ( new Runnable ( ) {
                            public void run() {
                                AsyncHttpClient client = new AsyncHttpClient ( );
                                client.setTimeout ( 60000 );
                                try {
                                    URL Url = new URL ( MainUrl );
                                    // The category name is placed between quotes in the request
                                    // JSON; for example, the name Rose gives
                                    // {"name":"embroidery","category":"Rose"}. At least one
                                    // category must have been parsed by now.
                                    String params = "{\"name\":\"embroidery\",\"category\":" + "\"" + listCategory.get ( 0 ).getText ( ) + "\"}";
                                    client.post ( HomeActivity.this, Url.toString ( ), JSONParser.detail_dst ( jsonstr, params ), new ResponseFlowerHandler ( ) );
                                } catch (MalformedURLException e) {
                                    e.printStackTrace ( );
                                }
                            }
                        }, 0L );

                    }
                } catch (Exception e) {
                    e.printStackTrace ( );
                    // The chain ends here, so no later handler closes the dialog: this one does.
                    pd.dismiss ( );
                }
            }

        }

        @Override
        public void onFinish() {
            super.onFinish ( );

        }

        /**
         * A network or HTTP failure of the category request closes the dialog. No row loads, and
         * no More button has a category to read.
         */
        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure ( error, content );
            pd.dismiss ( );
            Log.e ( "error", "error:" + error.getMessage ( ) );
        }
    }

    /**
     * First link of the chain: parses the designs of category 0 into FlowerImageItemlist, shows
     * the Flower row and then requests category 1 for the Antic row. The next five handlers follow
     * the same steps and differ only in their target list, adapter, row and next index.
     */
    private class ResponseFlowerHandler extends AsyncHttpResponseHandler{
        @Override
        public void onStart() {
            super.onStart ( );

        }

        @Override
        public void onSuccess(String content) {
            super.onSuccess ( content );

            try {
                // listThumbs, listDst and listids are scratch lists shared by every section
                // handler and by ResponseLatestHandler. Each onSuccess clears them, refills them
                // and turns them into its own ImageItem list before returning, so no callback
                // reads another one's entries.
                listThumbs.clear ( );
                listDst.clear ( );
                listids.clear ( );
                if (content != null) {
                    if (content.length () > 0) {
                        JSONObject json = new JSONObject ( content );

                        JSONArray jsonMainCat = json.getJSONArray ( "result" );

                        Log.e ( "len", "len" + jsonMainCat.length () );
                        // All three scratch lists get one entry per result in the same pass, so
                        // index i refers to the same record in each. A result missing id,
                        // emb_file_thumb_path or emb_file_path makes getString throw; the catch
                        // then drops the whole response, closes the dialog, and the next section
                        // is never requested.
                        for (int i = 0; i < jsonMainCat.length (); i++) {
                            JSONObject jsonSubCat = jsonMainCat.getJSONObject ( i );


                            // Only spaces are escaped; for example "rose border.png" becomes
                            // "rose%20border.png". Any other character that would need escaping in
                            // a URL is left unchanged.
                            String thumbPath = jsonSubCat.getString ( "emb_file_thumb_path" ).replace ( " ", "%20" );
                            Category thumb = new Category ( thumbPath, "" );
                            listThumbs.add ( thumb );

                            String ID = jsonSubCat.getString ( "id" );
                            listids.add ( ID );

                            String strEmbrodery = jsonSubCat.getString ( "emb_file_path" ).replace ( " ", "%20" );
                            Category dst = new Category ( strEmbrodery, "" );
                            listDst.add ( dst );

                        }

                        // Cleared in place so that the adapter and Utils.listImageItemUtils, which
                        // may hold this same object, see only the new items.
                        FlowerImageItemlist.clear ( );
                        for (int i = 0; i < listDst.size (); i++) {

                            // The id fills both of the first two ImageItem arguments, followed by
                            // the design file path and then the thumbnail path. The same index i
                            // picks matching entries from all three scratch lists.
                            ImageItem imageItem = new ImageItem ( listids.get ( i ), listids.get ( i ), listDst.get ( i ).getPath ( ), listThumbs.get ( i ).getPath ( ) );

                            FlowerImageItemlist.add ( imageItem );
                        }

                        flower_adapter = null;
                        // A new adapter is built on each response instead of updating the old one,
                        // and it is given the list object itself.
                        flower_adapter = new Flower_Adapter ( HomeActivity.this, FlowerImageItemlist );
                        flower_adapter.setonRecycleViewItemClickListnerFiles ( HomeActivity.this );
                        recycler_Flower.setAdapter ( flower_adapter );

                        // An empty result array still reaches this point: the row becomes visible
                        // with no items, and the chain goes on to the next category.
                        llMainFlower.setVisibility ( View.VISIBLE );

                        new Handler ( ).postDelayed ( new Runnable ( ) {
                            public void run() {
                                AsyncHttpClient client = new AsyncHttpClient ( );
                                client.setTimeout ( 60000 );
                                try {
                                    URL Url = new URL ( MainUrl );
                                    // Index 1 means at least two category names must have been
                                    // parsed.
                                    String params = "{\"name\":\"embroidery\",\"category\":" + "\"" + listCategory.get ( 1 ).getText ( ) + "\"}";
                                    client.post ( HomeActivity.this, Url.toString ( ), JSONParser.detail_dst ( jsonstr, params ), new ResponseAnticHandler ( ) );
                                } catch (MalformedURLException e) {
                                    e.printStackTrace ( );
                                }
                            }
                        }, 0L );

                    }
                }
            } catch (Exception e) {
                e.printStackTrace ( );
                // The chain ends here, so no later handler closes the dialog: this one does.
                pd.dismiss ( );
            }

        }

        @Override
        public void onFinish() {
            super.onFinish ( );
        }

        /**
         * A failed request stops the chain: this row and every later one stay hidden, and the
         * dialog is closed here.
         */
        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure ( error, content );
            pd.dismiss ( );
            Log.e ( "error", "error:" + error.getMessage ( ) );
        }
    }

    /**
     * Second link: parses category 1 into AnticImageItemlist, shows the Antic row, then requests
     * category 2 for the Star row.
     */
    private class ResponseAnticHandler extends AsyncHttpResponseHandler{
        @Override
        public void onStart() {
            super.onStart ( );

        }

        @Override
        public void onSuccess(String content) {
            super.onSuccess ( content );

            try {
                // The lists are cleared before the body is checked. With a null or empty body they
                // stay empty, the row stays hidden and no next request is made.
                listThumbs.clear ( );
                listDst.clear ( );
                listids.clear ( );
                if (content != null) {
                    if (content.length () > 0) {
                        JSONObject json = new JSONObject ( content );

                        JSONArray jsonMainCat = json.getJSONArray ( "result" );

                        Log.e ( "len", "len" + jsonMainCat.length () );
                        for (int i = 0; i < jsonMainCat.length (); i++) {
                            JSONObject jsonSubCat = jsonMainCat.getJSONObject ( i );


                            String thumbPath = jsonSubCat.getString ( "emb_file_thumb_path" ).replace ( " ", "%20" );
                            Category thumb = new Category ( thumbPath, "" );
                            listThumbs.add ( thumb );

                            String ID = jsonSubCat.getString ( "id" );
                            listids.add ( ID );

                            String strEmbrodery = jsonSubCat.getString ( "emb_file_path" ).replace ( " ", "%20" );
                            Category dst = new Category ( strEmbrodery, "" );
                            listDst.add ( dst );

                        }

                        AnticImageItemlist.clear ( );
                        for (int i = 0; i < listDst.size (); i++) {

                            ImageItem imageItem = new ImageItem ( listids.get ( i ), listids.get ( i ), listDst.get ( i ).getPath ( ), listThumbs.get ( i ).getPath ( ) );

                            AnticImageItemlist.add ( imageItem );
                        }

                        llMainAntic.setVisibility ( View.VISIBLE );

                        antic_adapter = null;
                        antic_adapter = new Antic_Adapter ( HomeActivity.this, AnticImageItemlist );
                        antic_adapter.setonRecycleViewItemClickListnerFiles ( HomeActivity.this );
                        recycler_Antic.setAdapter ( antic_adapter );

                        new Handler ( ).postDelayed ( new Runnable ( ) {
                            public void run() {
                                AsyncHttpClient client = new AsyncHttpClient ( );
                                client.setTimeout ( 60000 );
                                try {
                                    URL Url = new URL ( MainUrl );
                                    // Index 2 means at least three category names must have been
                                    // parsed.
                                    String params = "{\"name\":\"embroidery\",\"category\":" + "\"" + listCategory.get ( 2 ).getText ( ) + "\"}";
                                    client.post ( HomeActivity.this, Url.toString ( ), JSONParser.detail_dst ( jsonstr, params ), new ResponseStarHandler ( ) );
                                } catch (MalformedURLException e) {
                                    e.printStackTrace ( );
                                }
                            }
                        }, 0L );
                    }
                }
            } catch (Exception e) {
                e.printStackTrace ( );
                // The chain ends here, so no later handler closes the dialog: this one does.
                pd.dismiss ( );
            }

        }

        @Override
        public void onFinish() {
            super.onFinish ( );
        }

        @Override
        public void onFailure(Throwable error, String content) {
            // A failure here leaves the Antic row and the four rows after it hidden.
            super.onFailure ( error, content );
            pd.dismiss ( );
            Log.e ( "error", "error:" + error.getMessage ( ) );
        }
    }

    /**
     * Third link: parses category 2 into StarImageItemlist, shows the Star row, then requests
     * category 3 for the Orange row.
     */
    private class ResponseStarHandler extends AsyncHttpResponseHandler{
        @Override
        public void onStart() {
            super.onStart ( );

        }

        @Override
        public void onSuccess(String content) {
            super.onSuccess ( content );

            try {
                listThumbs.clear ( );
                listDst.clear ( );
                listids.clear ( );
                if (content != null) {
                    if (content.length () > 0) {
                        JSONObject json = new JSONObject ( content );

                        JSONArray jsonMainCat = json.getJSONArray ( "result" );

                        Log.e ( "len", "len" + jsonMainCat.length () );
                        for (int i = 0; i < jsonMainCat.length (); i++) {
                            JSONObject jsonSubCat = jsonMainCat.getJSONObject ( i );


                            String thumbPath = jsonSubCat.getString ( "emb_file_thumb_path" ).replace ( " ", "%20" );
                            Category thumb = new Category ( thumbPath, "" );
                            listThumbs.add ( thumb );

                            String ID = jsonSubCat.getString ( "id" );
                            listids.add ( ID );

                            String strEmbrodery = jsonSubCat.getString ( "emb_file_path" ).replace ( " ", "%20" );
                            Category dst = new Category ( strEmbrodery, "" );
                            listDst.add ( dst );

                        }

                        StarImageItemlist.clear ( );
                        for (int i = 0; i < listDst.size (); i++) {

                            ImageItem imageItem = new ImageItem ( listids.get ( i ), listids.get ( i ), listDst.get ( i ).getPath ( ), listThumbs.get ( i ).getPath ( ) );

                            StarImageItemlist.add ( imageItem );
                        }

                        llMainStar.setVisibility ( View.VISIBLE );

                        star_adapter = null;
                        star_adapter = new Star_Adapter ( HomeActivity.this, StarImageItemlist );
                        star_adapter.setonRecycleViewItemClickListnerFiles ( HomeActivity.this );
                        recycler_Star.setAdapter ( star_adapter );

                        new Handler ( ).postDelayed ( new Runnable ( ) {
                            public void run() {
                                AsyncHttpClient client = new AsyncHttpClient ( );
                                client.setTimeout ( 60000 );
                                try {
                                    URL Url = new URL ( MainUrl );
                                    // Index 3 means at least four category names must have been
                                    // parsed.
                                    String params = "{\"name\":\"embroidery\",\"category\":" + "\"" + listCategory.get ( 3 ).getText ( ) + "\"}";
                                    client.post ( HomeActivity.this, Url.toString ( ), JSONParser.detail_dst ( jsonstr, params ), new ResponseOrangeHandler ( ) );
                                } catch (MalformedURLException e) {
                                    e.printStackTrace ( );
                                }
                            }
                        }, 0L );
                    }
                }
            } catch (Exception e) {
                e.printStackTrace ( );
                // The chain ends here, so no later handler closes the dialog: this one does.
                pd.dismiss ( );
            }

        }

        @Override
        public void onFinish() {
            super.onFinish ( );
        }

        @Override
        public void onFailure(Throwable error, String content) {
            // A failure here leaves the Star, Orange, Mango and Solid rows hidden.
            super.onFailure ( error, content );
            pd.dismiss ( );
            Log.e ( "error", "error:" + error.getMessage ( ) );
        }
    }

    /**
     * Fourth link: parses category 3 into OrangeImageItemlist, shows the Orange row, then requests
     * category 4 for the Mango row.
     */
    private class ResponseOrangeHandler extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart ( );

        }

        @Override
        public void onSuccess(String content) {
            super.onSuccess ( content );

            try {
                listThumbs.clear ( );
                listDst.clear ( );
                listids.clear ( );
                if (content != null) {
                    if (content.length () > 0) {
                        JSONObject json = new JSONObject ( content );

                        JSONArray jsonMainCat = json.getJSONArray ( "result" );

                        Log.e ( "len", "len" + jsonMainCat.length () );
                        for (int i = 0; i < jsonMainCat.length (); i++) {
                            JSONObject jsonSubCat = jsonMainCat.getJSONObject ( i );


                            String thumbPath = jsonSubCat.getString ( "emb_file_thumb_path" ).replace ( " ", "%20" );
                            Category thumb = new Category ( thumbPath, "" );
                            listThumbs.add ( thumb );

                            String ID = jsonSubCat.getString ( "id" );
                            listids.add ( ID );

                            String strEmbrodery = jsonSubCat.getString ( "emb_file_path" ).replace ( " ", "%20" );
                            Category dst = new Category ( strEmbrodery, "" );
                            listDst.add ( dst );

                        }

                        OrangeImageItemlist.clear ( );
                        for (int i = 0; i < listDst.size (); i++) {

                            ImageItem imageItem = new ImageItem ( listids.get ( i ), listids.get ( i ), listDst.get ( i ).getPath ( ), listThumbs.get ( i ).getPath ( ) );

                            OrangeImageItemlist.add ( imageItem );
                        }

                        llMainOrange.setVisibility ( View.VISIBLE );

                        orange_adapter = null;
                        orange_adapter = new Orange_Adapter ( HomeActivity.this, OrangeImageItemlist );
                        orange_adapter.setonRecycleViewItemClickListnerFiles ( HomeActivity.this );
                        recycler_Orange.setAdapter ( orange_adapter );

                        new Handler ( ).postDelayed ( new Runnable ( ) {
                            public void run() {
                                AsyncHttpClient client = new AsyncHttpClient ( );
                                client.setTimeout ( 60000 );
                                try {
                                    URL Url = new URL ( MainUrl );
                                    // Index 4 means at least five category names must have been
                                    // parsed.
                                    String params = "{\"name\":\"embroidery\",\"category\":" + "\"" + listCategory.get ( 4 ).getText ( ) + "\"}";
                                    client.post ( HomeActivity.this, Url.toString ( ), JSONParser.detail_dst ( jsonstr, params ), new ResponseMangoHandler ( ) );
                                } catch (MalformedURLException e) {
                                    e.printStackTrace ( );
                                }
                            }
                        }, 0L );
                    }
                }
            } catch (Exception e) {
                e.printStackTrace ( );
                // The chain ends here, so no later handler closes the dialog: this one does.
                pd.dismiss ( );
            }

        }

        @Override
        public void onFinish() {
            super.onFinish ( );
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure ( error, content );
            pd.dismiss ( );
            Log.e ( "error", "error:" + error.getMessage ( ) );
        }
    }

    /**
     * Fifth link: parses category 4 into MangoImageItemlist, shows the Mango row, then requests
     * category 5 for the Solid row.
     */
    private class ResponseMangoHandler extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart ( );

        }

        @Override
        public void onSuccess(String content) {
            super.onSuccess ( content );

            try {
                listThumbs.clear ( );
                listDst.clear ( );
                listids.clear ( );
                if (content != null) {
                    if (content.length () > 0) {
                        JSONObject json = new JSONObject ( content );

                        JSONArray jsonMainCat = json.getJSONArray ( "result" );

                        Log.e ( "len", "len" + jsonMainCat.length () );
                        for (int i = 0; i < jsonMainCat.length (); i++) {
                            JSONObject jsonSubCat = jsonMainCat.getJSONObject ( i );


                            String thumbPath = jsonSubCat.getString ( "emb_file_thumb_path" ).replace ( " ", "%20" );
                            Category thumb = new Category ( thumbPath, "" );
                            listThumbs.add ( thumb );

                            String ID = jsonSubCat.getString ( "id" );
                            listids.add ( ID );

                            String strEmbrodery = jsonSubCat.getString ( "emb_file_path" ).replace ( " ", "%20" );
                            Category dst = new Category ( strEmbrodery, "" );
                            listDst.add ( dst );

                        }

                        MangoImageItemlist.clear ( );
                        for (int i = 0; i < listDst.size (); i++) {

                            ImageItem imageItem = new ImageItem ( listids.get ( i ), listids.get ( i ), listDst.get ( i ).getPath ( ), listThumbs.get ( i ).getPath ( ) );

                            MangoImageItemlist.add ( imageItem );
                        }


                        llMainMango.setVisibility ( View.VISIBLE );

                        mango_adapter = null;
                        mango_adapter = new Mango_Adapter ( HomeActivity.this, MangoImageItemlist );
                        mango_adapter.setonRecycleViewItemClickListnerFiles ( HomeActivity.this );
                        recycler_Mango.setAdapter ( mango_adapter );

                        new Handler ( ).postDelayed ( new Runnable ( ) {
                            public void run() {
                                AsyncHttpClient client = new AsyncHttpClient ( );
                                client.setTimeout ( 60000 );
                                try {
                                    URL Url = new URL ( MainUrl );
                                    // Index 5 means at least six category names must have been
                                    // parsed.
                                    String params = "{\"name\":\"embroidery\",\"category\":" + "\"" + listCategory.get ( 5 ).getText ( ) + "\"}";
                                    client.post ( HomeActivity.this, Url.toString ( ), JSONParser.detail_dst ( jsonstr, params ), new ResponseSolidHandler ( ) );
                                } catch (MalformedURLException e) {
                                    e.printStackTrace ( );
                                }
                            }
                        }, 0L );
                    }
                }
            } catch (Exception e) {
                e.printStackTrace ( );
                // The chain ends here, so no later handler closes the dialog: this one does.
                pd.dismiss ( );
            }

        }

        @Override
        public void onFinish() {
            super.onFinish ( );
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure ( error, content );
            pd.dismiss ( );
            Log.e ( "error", "error:" + error.getMessage ( ) );
        }
    }


    /**
     * Last link: parses category 5 into SolidImageItemlist and requests nothing more. So the
     * dialog closes in onFinish, not in each failure path.
     */
    private class ResponseSolidHandler extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart ( );
        }

        @Override
        public void onSuccess(String content) {
            super.onSuccess ( content );
            try {
                listThumbs.clear ( );
                listDst.clear ( );
                listids.clear ( );
                if (content != null) {
                    if (content.length () > 0) {
                        JSONObject json = new JSONObject ( content );

                        JSONArray jsonMainCat = json.getJSONArray ( "result" );

                        Log.e ( "len", "len" + jsonMainCat.length () );
                        for (int i = 0; i < jsonMainCat.length (); i++) {
                            JSONObject jsonSubCat = jsonMainCat.getJSONObject ( i );


                            String thumbPath = jsonSubCat.getString ( "emb_file_thumb_path" ).replace ( " ", "%20" );
                            Category thumb = new Category ( thumbPath, "" );
                            listThumbs.add ( thumb );

                            String ID = jsonSubCat.getString ( "id" );
                            listids.add ( ID );

                            String strEmbrodery = jsonSubCat.getString ( "emb_file_path" ).replace ( " ", "%20" );
                            Category dst = new Category ( strEmbrodery, "" );
                            listDst.add ( dst );

                        }

                        SolidImageItemlist.clear ( );
                        for (int i = 0; i < listDst.size (); i++) {

                            ImageItem imageItem = new ImageItem ( listids.get ( i ), listids.get ( i ), listDst.get ( i ).getPath ( ), listThumbs.get ( i ).getPath ( ) );

                            SolidImageItemlist.add ( imageItem );
                        }


                        llMainSolid.setVisibility ( View.VISIBLE );

                        solid_adapter = null;
                        solid_adapter = new Solid_Adapter ( HomeActivity.this, SolidImageItemlist );
                        solid_adapter.setonRecycleViewItemClickListnerFiles ( HomeActivity.this );
                        recycler_Solid.setAdapter ( solid_adapter );


                    }
                }
            } catch (Exception e) {
                // No dismiss here: onFinish runs after this method and closes the dialog.
                e.printStackTrace ( );
            }

        }

        /**
         * The library calls onFinish after onSuccess or onFailure, so the dialog closes once the
         * last row has been handled either way.
         */
        @Override
        public void onFinish() {
            super.onFinish ( );
            pd.dismiss ( );
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure ( error, content );
            pd.dismiss ( );
            Log.e ( "error", "error:" + error.getMessage ( ) );
        }
    }


    /**
     * One tap callback serves every adapter, and the id of the tapped view picks the row. For a
     * design row, position indexes into that row's list and must be below its size.
     */
    @Override
    public void onItemClick(int position, View v, String strmaincat, boolean isfromother) {
        switch (v.getId ( )) {
            // A tap on a category opens the list screen for the name the adapter passed, not for
            // an index of listCategory, so a filtered list still opens the tapped category.
            case R.id.Categorycard_view:


                Intent intent = new Intent (getApplicationContext (), ImagelistActivity.class);
                intent.putExtra("category",strmaincat);
                // A new empty list: the list screen then fetches this category's designs.
                Utils.listImageItemUtils = new ArrayList<> ( );
                intent.addFlags ( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
                startActivity ( intent );
                finish ();
                break;

            case R.id.Flowercard_view:

                // Utils.listImageItemUtils is shared static state. The assignment points the field
                // at this section's list without copying it, so Utils and this activity then hold
                // the same list object.
                Utils.listImageItemUtils = FlowerImageItemlist;

                // The detail screen opens only when Utils.exists returns true for the item's URL;
                // otherwise a toast shows and this screen stays open.
                if(Utils.exists ( Utils.listImageItemUtils.get ( position ).getUrl () )) {


                    Intent intentFlower = new Intent ( getApplicationContext ( ), EmbroideryDetail_Activity.class );
                    // strmaincat comes from the adapter and is sent as "path". "category" is
                    // always strintent, and "pos" is the index into the list now held in
                    // Utils.listImageItemUtils.
                    intentFlower.putExtra ( "path", "" + strmaincat );
                    intentFlower.putExtra ( "category", "" + strintent );
                    intentFlower.putExtra ( "pos", position );
                    intentFlower.putExtra ( "isfromcreation", false );
                    intentFlower.addFlags ( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
                    startActivity ( intentFlower );
                    finish ( );
                }else{

                    Toast.makeText ( getApplicationContext (),"File not exists!",Toast.LENGTH_SHORT ).show ();
                }

                break;

            // Same steps as the Flower card, with the Antic list handed over and checked.
            case R.id.Anticcard_view:
                Utils.listImageItemUtils = AnticImageItemlist;

                if(Utils.exists ( Utils.listImageItemUtils.get ( position ).getUrl () )) {

                    Intent intentAntic = new Intent ( getApplicationContext ( ), EmbroideryDetail_Activity.class );
                    intentAntic.putExtra ( "path", "" + strmaincat );
                    intentAntic.putExtra ( "category", "" + strintent );
                    intentAntic.putExtra ( "pos", position );
                    intentAntic.putExtra ( "isfromcreation", false );
                    intentAntic.addFlags ( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
                    startActivity ( intentAntic );
                    finish ( );
                }else{

                    Toast.makeText ( getApplicationContext (),"File not exists!",Toast.LENGTH_SHORT ).show ();
                }

                break;

            // Same steps as the Flower card, with the Star list.
            case R.id.Starcard_view:
                Utils.listImageItemUtils = StarImageItemlist;

                if(Utils.exists ( Utils.listImageItemUtils.get ( position ).getUrl () )) {


                    Intent intentStar = new Intent ( getApplicationContext ( ), EmbroideryDetail_Activity.class );
                    intentStar.putExtra ( "path", "" + strmaincat );
                    intentStar.putExtra ( "category", "" + strintent );
                    intentStar.putExtra ( "pos", position );
                    intentStar.putExtra ( "isfromcreation", false );

                    intentStar.addFlags ( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
                    startActivity ( intentStar );
                    finish ( );
                }else{

                    Toast.makeText ( getApplicationContext (),"File not exists!",Toast.LENGTH_SHORT ).show ();
                }

                break;

            // Same steps as the Flower card, with the Orange list.
            case R.id.Orangecard_view:
                Utils.listImageItemUtils  = OrangeImageItemlist;
                if(Utils.exists ( Utils.listImageItemUtils.get ( position ).getUrl () )) {


                    Intent intentOrange = new Intent ( getApplicationContext ( ), EmbroideryDetail_Activity.class );
                    intentOrange.putExtra ( "path", "" + strmaincat );
                    intentOrange.putExtra ( "category", "" + strintent );
                    intentOrange.putExtra ( "pos", position );
                    intentOrange.putExtra ( "isfromcreation", false );
                    intentOrange.addFlags ( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
                    startActivity ( intentOrange );
                    finish ( );
                }else{

                    Toast.makeText ( getApplicationContext (),"File not exists!",Toast.LENGTH_SHORT ).show ();
                }

                break;

            // Same steps as the Flower card, with the Mango list.
            case R.id.Mangocard_view:

                Utils.listImageItemUtils = MangoImageItemlist;

                if(Utils.exists ( Utils.listImageItemUtils.get ( position ).getUrl () )) {
                    Intent intentMango = new Intent ( getApplicationContext ( ), EmbroideryDetail_Activity.class );
                    intentMango.putExtra ( "path", "" + strmaincat );
                    intentMango.putExtra ( "category", "" + strintent );
                    intentMango.putExtra ( "pos", position );
                    intentMango.putExtra ( "isfromcreation", false );
                    intentMango.addFlags ( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
                    startActivity ( intentMango );
                    finish ( );
                }else{

                    Toast.makeText ( getApplicationContext (),"File not exists!",Toast.LENGTH_SHORT ).show ();
                }

                break;

            // Same steps as the Flower card, with the Solid list.
            case R.id.Solidcard_view:

                Utils.listImageItemUtils = SolidImageItemlist;

                if(Utils.exists ( Utils.listImageItemUtils.get ( position ).getUrl () )) {


                    Intent intentSolid = new Intent ( getApplicationContext ( ), EmbroideryDetail_Activity.class );
                    intentSolid.putExtra ( "path", "" + strmaincat );
                    intentSolid.putExtra ( "category", "" + strintent );
                    intentSolid.putExtra ( "pos", position );
                    intentSolid.putExtra ( "isfromcreation", false );
                    intentSolid.addFlags ( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
                    startActivity ( intentSolid );
                    finish ( );
                }else{

                    Toast.makeText ( getApplicationContext (),"File not exists!",Toast.LENGTH_SHORT ).show ();
                }


                break;

            // Same steps as the Flower card, with LatestImageItemlist, filled by
            // ResponseLatestHandler and not by the chain of rows.
            case R.id.Latestcard_view:

                Utils.listImageItemUtils = LatestImageItemlist;

                if(Utils.exists ( Utils.listImageItemUtils.get ( position ).getUrl () )) {
                    Intent intentLatest = new Intent(getApplicationContext(), EmbroideryDetail_Activity.class);
                    intentLatest.putExtra("path", "" + strmaincat);
                    intentLatest.putExtra("category", "" + strintent);
                    intentLatest.putExtra("pos", position);
                    intentLatest.putExtra("isfromcreation", false);
                    intentLatest.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentLatest);
                    finish();
                }else{

                    Toast.makeText ( getApplicationContext (),"File not exists!",Toast.LENGTH_SHORT ).show ();
                }
                break;

        }
    }

    /**
     * Fills the latest row. Unlike the row handlers it starts no further request, and on success
     * it never dismisses the dialog; the chain of rows does that.
     */
    private class ResponseLatestHandler extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();

        }

        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);

            // listids is cleared here too because it is the one scratch list shared with the row
            // handlers. The ids must be fully copied into LatestImageItemlist within this call, as
            // they are below.
            listLatestCategory.clear ( );
            listLatestDst.clear ( );
            listids.clear ( );
            // A null or empty body, or a missing field, leaves the latest row hidden. Parse
            // exceptions are only logged.
            if(content!=null) {
                try {
                    if(content.length ()>0) {
                        JSONObject json = new JSONObject (content);
                        JSONArray jsonResult = json.getJSONArray("result");
                        Log.e("len", "len" + jsonResult.length());
                        for (int i = 0; i < jsonResult.length(); i++) {
                            JSONObject jsonObject = jsonResult.getJSONObject(i);
                            String ID = jsonObject.getString("id");
                            listids.add(ID);

                            String thumbPath = jsonObject.getString("emb_file_thumb_path").replace(" ", "%20");
                            Category thumb = new Category(thumbPath, "");
                            listLatestCategory.add(thumb);

                            String strEmbrodery = jsonObject.getString("emb_file_path").replace(" ", "%20");
                            Category dst = new Category(strEmbrodery, "");
                            listLatestDst.add(dst);
                        }

                        LatestImageItemlist.clear ( );
                        for (int i = 0; i < listLatestDst.size (); i++) {

                            // Same argument order as in the row handlers: the id twice, then the
                            // design path, then the thumbnail path.
                            ImageItem imageItem = new ImageItem ( listids.get ( i ), listids.get ( i ), listLatestDst.get ( i ).getPath ( ), listLatestCategory.get ( i ).getPath ( ) );

                            LatestImageItemlist.add ( imageItem );
                        }

                        Log.e("size", " " + LatestImageItemlist.size());

                        llMainLatest.setVisibility ( View.VISIBLE );

                        latestAdapter = null;
                        latestAdapter = new LatestAdapter(HomeActivity.this,LatestImageItemlist);
                        latestAdapter.setonRecycleViewItemClickListnerFiles(HomeActivity.this);
                        recycler_Latest.setAdapter(latestAdapter);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        /**
         * pd is shared with the chain of rows, so a failed latest request closes the dialog even
         * while rows are still loading.
         */
        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            pd.dismiss();
            Log.e("error", "error:" + error.getMessage());
        }
    }

    /**
     * Replaces the default back behavior: instead of returning to the screen below, StartActivity
     * is started with CLEAR_TOP and this activity finishes.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(getApplicationContext(),StartActivity.class);
        intent.addFlags ( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
        startActivity ( intent );
        finish();
    }

    /**
     * onPause, onStop and onDestroy each clear the keep-screen-on flag; clearing it when it is
     * already off has no effect.
     */
    @Override
    protected void onDestroy() {
        getWindow ().clearFlags ( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
        super.onDestroy ( );
    }

    @Override
    protected void onPause() {
        super.onPause ( );
        getWindow ().clearFlags ( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
    }

    @Override
    protected void onStop() {
        getWindow ().clearFlags ( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
        super.onStop ( );
    }
}
