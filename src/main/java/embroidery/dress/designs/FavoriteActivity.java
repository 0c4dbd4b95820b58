/*
 * Lists the favourite designs stored in the local embroidery_mst table in a two-column grid and
 * opens FavoriteDetailActivity for a tapped item whose file exists. onCreate prepares a
 * DatabaseHelper and calls CreateEmbroideryList. Initialisations then loads the rows through
 * getData, behind a blocking progress dialog when a network is available. The loaded list is also
 * published to Utils.listImageItemUtils, which is cleared when the screen opens and on back.
 */
package embroidery.dress.designs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import embroidery.dress.designs.adapter.Favorite_Adapter;
import embroidery.dress.designs.adapter.RecyclerViewItemClickListener;
import embroidery.dress.designs.dataBase.DatabaseHelper;
import embroidery.dress.designs.dst.DSTColors;
import embroidery.dress.designs.model.ImageItem;
import embroidery.dress.designs.utils.AdsUtils;
import embroidery.dress.designs.utils.Utils;

import java.util.ArrayList;

/**
 * Receives grid item clicks through onItemClick, registered on each new adapter in getData.
 */
public class FavoriteActivity extends AppCompatActivity implements RecyclerViewItemClickListener {
    public String filePath = "";
    Favorite_Adapter adapter;
    RecyclerView recycler_Svgs;
    /**
     * Rebuilt on every getData call and indexed by grid position in onItemClick.
     */
    public ArrayList<ImageItem> imageItems;
    public ProgressDialog pd;
    public DatabaseHelper databaseHelper;
    public SQLiteDatabase database;
    public ArrayList<DSTColors> colorsesGlobal;
    public byte[] dstDataGlobal;
    private ImageView Back_Iv, Iv_Setting, Iv_Info;
    private LinearLayout TempLinear;
    private NestedScrollView nested;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//keep screen on
        setContentView(R.layout.activity_favorite);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(FavoriteActivity.this.getResources().getColor(R.color.primaryColorDark));
        }

        // The shared list is emptied before loading, so items from an earlier screen are not
        // present while this one loads.
        Utils.listImageItemUtils.clear();
        databaseHelper = new DatabaseHelper(FavoriteActivity.this);
        // A failure here is only printed; getData opens the readable database again on its own.
        try {
            databaseHelper.getReadableDatabase();
            databaseHelper.CreateEmbroideryList();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Initialisations();
        onclickListeners();
        AdsUtils.loadStartAppInterstitialAds(FavoriteActivity.this);
        RelativeLayout ad_container = findViewById(R.id.ad_container);
        AdsUtils.loadStartAppBannerAds(getApplicationContext(),ad_container);

    }




    /*
    onclick events
     */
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
    }

    /**
     * True only when there is an active network that reports itself connected;
     * getActiveNetworkInfo returns null when there is none.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    /*
    initialise views
     */
    private void Initialisations() {
        Back_Iv = findViewById(R.id.btnBack);
        TempLinear = findViewById(R.id.TempLinear);
        nested = findViewById(R.id.nested);
        Iv_Setting = findViewById(R.id.Iv_Setting);
        Iv_Info = findViewById(R.id.Iv_Info);

        //two-column grid
        recycler_Svgs =  findViewById(R.id.recycler_Svgs);
        recycler_Svgs.setLayoutManager(new GridLayoutManager(FavoriteActivity.this, 2));

        // Favourites are stored on the device, so they are loaded offline too, after a toast that
        // says thumbnails and designs can't be fetched.
        if (isNetworkAvailable()) {
            // Non-cancelable so the user can't interact before the grid is filled; getData
            // dismisses it once the rows are read.
            pd = new ProgressDialog(FavoriteActivity.this);
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage("please wait!!");
            pd.show();
            pd.setProgress(0);

            // A zero delay still posts the work to the main thread's queue, so the dialog gets a
            // chance to appear before the query runs.
            new Handler().postDelayed(new Runnable() {
                public void run() {

                    // Leaves scrolling to the surrounding NestedScrollView, so the grid scrolls
                    // with the page instead of on its own.
                    ViewCompat.setNestedScrollingEnabled(recycler_Svgs, false);
                    getData();
                }
            }, 0);
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Conection", Toast.LENGTH_SHORT).show();
            getData();
        }

    }


    /**
     * Reads every row into ImageItems, using columns 1 to 3 in order with a fixed id of "1", and
     * closes pd when there is one. No rows shows the TempLinear placeholder instead of the
     * list.
     */
    public void getData() {
        imageItems = new ArrayList<>();
        database = databaseHelper.getReadableDatabase();
        String query = "SELECT * FROM embroidery_mst";
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                imageItems.add(new ImageItem("1", cursor.getString(1), cursor.getString(2), cursor.getString(3)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        if (pd != null) {
            pd.dismiss();
        }
        if (imageItems.size() == 0) {
            TempLinear.setVisibility(View.VISIBLE);
            nested.setVisibility(View.GONE);
        } else {
            TempLinear.setVisibility(View.GONE);
            nested.setVisibility(View.VISIBLE);

            // The shared static field now points to this same list instance rather than to a copy.
            Utils.listImageItemUtils = imageItems;
            adapter = null;
            adapter = new Favorite_Adapter(FavoriteActivity.this, imageItems);
            adapter.setonRecycleViewItemClickListnerFiles(this);
            recycler_Svgs.setAdapter(adapter);
        }
    }

    /**
     * Only clicks on card_view are handled. The item's URL must exist according to Utils.exists,
     * or only a toast appears. The detail screen gets the path, position and isfromcreation=false,
     * and this screen finishes.
     */
    @Override
    public void onItemClick(int position, View v, String path, boolean isfav) {
        switch (v.getId()) {
            case R.id.card_view: {
                if (Utils.exists(imageItems.get(position).getUrl())) {
                    Intent intent = (new Intent(getApplicationContext(), FavoriteDetailActivity.class));
                    intent.putExtra("path", "" + path);
                    intent.putExtra("pos", position);
                    intent.putExtra("isfromcreation",false);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "File not exists!", Toast.LENGTH_SHORT).show();
                }

            }
            break;
        }
    }

    /*
    onBackpressed
     */
    @Override
    public void onBackPressed() {
        // Back empties the shared list and opens StartActivity with a cleared stack instead of
        // returning to the previous screen.
        Utils.listImageItemUtils.clear();
        Intent intent = (new Intent(getApplicationContext(), StartActivity.class));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Closes the helper and, with it, the database that getData opened.
        databaseHelper.close();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause clears the flag, so it is set again whenever the screen comes back.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }


}
