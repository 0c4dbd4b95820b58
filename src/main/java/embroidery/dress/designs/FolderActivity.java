/*
 * Lists the embroidery designs saved under the app's Dsts folder, each with its thumbnail from the
 * Thumbs folder, and lets the user share or delete the checked ones. onCreate sets up the views
 * and starts loadCursordata. That task scans both folders off the main thread, pairs the files
 * into folderItems and hands the list to a new FolderAdapter. The share and delete buttons both
 * rebuild selectedItems from each item's selected flag. Sharing sends FileProvider URIs through a
 * chooser, while deleting asks for confirmation, then runs DeleteTask and returns to
 * Creation_Activity. Both tasks show and dismiss a ProgressDialog kept in the static Utils.pd
 * field.
 */
package embroidery.dress.designs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import embroidery.dress.designs.adapter.FolderAdapter;
import embroidery.dress.designs.adapter.RecyclerViewItemClickListener;
import embroidery.dress.designs.model.FolderItem;
import embroidery.dress.designs.utils.AdsUtils;
import embroidery.dress.designs.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FolderActivity extends AppCompatActivity implements RecyclerViewItemClickListener {
    private ImageView Back_Iv;
    private TextView txtpath;
    private RecyclerView recyclerFolder;
    /**
     * Null until the first loadCursordata run finishes; each run replaces it with a new adapter
     * over the current folderItems.
     */
    FolderAdapter adapter;
    public ArrayList<FolderItem> folderItems = new ArrayList();    // Main List Of Folder Item
    public ArrayList<FolderItem> selectedItems = new ArrayList<>();  // Selected Folder Item For Delete OR Share

    public static ImageView Iv_Delete,Iv_Share;// Item Delete And Share Buttons

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder);
        // setStatusBarColor exists only from API 21 on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark));
        }
        // Initialisations must run before onClickListeners, because the listeners are attached to
        // views that it looks up.
        Initialisations();
        onClickListeners();

        AdsUtils.loadStartAppInterstitialAds(this);
        RelativeLayout adContainer = findViewById(R.id.ad_container);
        AdsUtils.loadStartAppBannerAds(getApplicationContext(), adContainer);
    }

    // Implement Onclick Listeners
    private void onClickListeners() {
        Back_Iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        Iv_Share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebuilt from the items' flags on every tap, so any checks changed since the last
                // share or delete are picked up.
                selectedItems.clear();
                for (int i = 0; i < folderItems.size(); i++) {
                    if(folderItems.get(i).isSelected()){
                        selectedItems.add(folderItems.get(i));
                    }
                }
                if(selectedItems.size()>0){
                    String appName = getResources().getString(R.string.app_name);
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_SUBJECT, appName);
                    // This replaces the ACTION_SEND given to the constructor, so receivers read
                    // the multi-URI EXTRA_STREAM list set below.
                    share.setAction(Intent.ACTION_SEND_MULTIPLE);
                    ArrayList<Uri> imageUris = new ArrayList<Uri>();
                    for (int i = 0; i < selectedItems.size(); i++) {
                            File f = new File(selectedItems.get(i).getUrl());
                            // The authority must match a FileProvider declared for the app, and
                            // the file must lie under a path that provider exposes, or
                            // getUriForFile throws.
                            Uri uri = FileProvider.getUriForFile(FolderActivity.this, "embroidery.dress.designs.provider",f);
                            imageUris.add(uri);
                    }
                    share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                    // The wildcard type keeps the chooser from being narrowed to one kind of
                    // receiver.
                    share.setType("*/*");
                    startActivity(Intent.createChooser(share, "Share Image"));
                }
                else{
                    Toast.makeText(FolderActivity.this, "No Files Selecteed", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Iv_Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Selection is collected before the dialog opens; DeleteTask reads selectedItems when
                // it runs.
                selectedItems.clear();
                for (int i = 0; i < folderItems.size(); i++) {
                    if(folderItems.get(i).isSelected()){
                        selectedItems.add(folderItems.get(i));
                    }
                }
                if(selectedItems.size()>0){
                    new AlertDialog.Builder(FolderActivity.this)
                            .setTitle("Confirm Delete?")
                            .setMessage("Are you sure you want delete this file?")
                            .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int id) {
                                    // Deletion runs off the main thread; afterwards the activity
                                    // is finished rather than the list reloaded.
                                    new DeleteTask().execute();
                                }
                            })
                            .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int id) {
                                    dialogInterface.cancel();
                                }
                            }).show();
                }
                else{
                    Toast.makeText(FolderActivity.this, "No Files Selecteed", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    // Delete Selected Files
    public void deleteTmpFile(String designPath, String thumbPath) {
        getApplicationContext().getResources().getString(R.string.app_name);
        // Only the thumbnail also has its MediaStore entry removed; the design file is only
        // deleted from disk. A path whose file does not exist is skipped silently.
        File designFile = new File(designPath);
        File thumbFile = new File(thumbPath);
        if (designFile.exists())
            designFile.delete();
        if (thumbFile.exists()) {
            thumbFile.delete();
            deleteFileFromMediaStore(getApplicationContext().getContentResolver(), thumbFile);
        }
    }

    /**
     * Removes the MediaStore row whose DATA column equals the file's path, trying the canonical
     * path first. Example: if /sdcard/App/Thumbs/a.png resolves to
     * /storage/emulated/0/App/Thumbs/a.png, that form is matched first, and only if 0 rows go is
     * the /sdcard form tried.
     */
    public static void deleteFileFromMediaStore(final ContentResolver contentResolver, final File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            // When the canonical path cannot be resolved, the absolute path is used, so the second
            // attempt below has nothing different to try.
            canonicalPath = file.getAbsolutePath();
        }
        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = contentResolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            // Skipped when both forms are equal, since the identical query already matched
            // nothing.
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }


    // Initialise View
    private void Initialisations() {
        recyclerFolder = findViewById(R.id.recyclerFolder);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerFolder.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerFolder.getContext(),  linearLayoutManager.getOrientation());
        recyclerFolder.addItemDecoration(dividerItemDecoration);
        txtpath = findViewById(R.id.txtpath);
        Back_Iv = findViewById(R.id.nav_back);
        Iv_Share = findViewById(R.id.Iv_Share);
        Iv_Delete = findViewById(R.id.Iv_Delete);
        // Built the same way as dstpath in loadCursordata, plus a trailing slash; a change to one
        // should be mirrored in the other.
        String path = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_name) + "/" + "Dsts" + "/";
        txtpath.setText(path);
        // Loading starts as the screen opens, so the progress dialog from onPreExecute appears
        // straight away.
        new loadCursordata().execute();
    }

    // Implement Recycler View Adapter CLick Method
    @Override
    public void onItemClick(int position, View v, String name, boolean isselected) {
        // This method does not change any item's selected flag; it only redraws the list so that
        // the current check state shows.
        if (v.getId() == R.id.Check_Iv) {
            Log.e("Name>> ", name);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the static design list is cleared and Utils.islast
        // reset. Creation_Activity is then opened with CLEAR_TOP, which clears any activities
        // above an existing instance instead of stacking a new one.
        super.onBackPressed();
        Creation_Activity.DstList.clear();
        Utils.islast=false;
        Intent intent = new Intent(FolderActivity.this, Creation_Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keep-screen-on flag is cleared at pause, stop and destroy; clearing a flag that is
        // not set has no effect.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The static buttons let go of this screen's views, unless a newer screen holds them.
        if (Iv_Share == findViewById(R.id.Iv_Share)) {
            Iv_Share = null;
            Iv_Delete = null;
        }
        super.onDestroy();
    }

    // Load Files From Local Storage
    class loadCursordata extends AsyncTask<Void, Void, Boolean> {
        Cursor ecursor;
        public loadCursordata() {
            ecursor = null;
        }

        /**
         * Path lists are fields of the task, so each new task starts with empty lists.
         */
        List<String> dstList = new ArrayList<>();
        List<String> thumbList = new ArrayList<>();

        @Override
        protected Boolean doInBackground(Void... voids) {

            String dstpath = Environment.getExternalStorageDirectory().getPath() + "/"+ getResources().getString(R.string.app_name) + "/" + "Dsts";
            String thumbpath = Environment.getExternalStorageDirectory().getPath() + "/"+ getResources().getString(R.string.app_name) + "/" + "Thumbs";

            // A fresh list replaces the field, so a rerun does not append to old items;
            // onPostExecute hands this new list to the adapter.
            folderItems = new ArrayList();
            File dstFolder = new File(dstpath);
            if (dstFolder.exists()) {
                // list() gives bare names, so each one is joined back onto the folder path.
                for (String fileName : dstFolder.list()) {
                    File file = new File(dstFolder.getPath() + "/" + fileName);
                    // The suffix test is case sensitive and has no dot, so a.DST is skipped while
                    // any name ending in dst is taken.
                    if (file.getName().endsWith("dst")) {
                        dstList.add(file.getPath());
                    }
                }
            }
            File thumbFolder = new File(thumbpath);
            if (thumbFolder.exists()) {
                for (String fileName : thumbFolder.list()) {
                    File file = new File(thumbFolder.getPath() + "/" + fileName);
                    // Only lowercase png or uppercase JPG endings count, so a.jpg or a.PNG is
                    // skipped. Such a file can make the counts differ, and the pairing below then
                    // leaves the list empty.
                    if (file.getName().endsWith("png") || file.getName().endsWith("JPG")) {
                        thumbList.add(file.getPath());
                    }
                }
            }
            // Thumbnails are paired with designs by list position, so both lists are put in name
            // order first; the pairing only happens when both folders hold the same number of
            // files, otherwise the list stays empty.
            Collections.sort(dstList);
            Collections.sort(thumbList);
            if (thumbList.size() == dstList.size()) {
                String fileName;
                for (int i = 0; i < thumbList.size(); i++) {
                    Log.e("temp ", "" + thumbList.get(i));
                    // Example: /x/Dsts/rose.dst gives rose. replace removes every .dst in the
                    // name, not only the ending.
                    fileName = dstList.get(i).substring(dstList.get(i).lastIndexOf("/") + 1).replace(".dst", "");
                    Log.e("FileNAme", "" + fileName);
                    FolderItem item = new FolderItem("1", fileName, dstList.get(i), thumbList.get(i));
                    folderItems.add(item);
                }
                // The negated comparison sorts by thumbnail path in descending order; for example,
                // thumbs a.png and b.png list b before a.
                Collections.sort(folderItems, new Comparator<FolderItem>() {
                    @Override
                    public int compare(FolderItem first, FolderItem second) {
                        return -first.getThumbUrl().compareTo(second.getThumbUrl());
                    }
                });
            } else {
                Log.e("Error: ", "Something went wrong");
            }
            // Always true; onPostExecute ignores the value and builds the adapter even when
            // pairing failed, which shows an empty list.
            return true;
        }


        @Override
        protected void onPostExecute(Boolean result) {
            // Dismisses the dialog that onPreExecute stored in the static field; DeleteTask reuses
            // that same field.
            Utils.pd.dismiss();
            adapter = null;
            adapter = new FolderAdapter(FolderActivity.this, folderItems);
            recyclerFolder.setAdapter(adapter);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog is made for each run and stored statically, so the matching
            // onPostExecute dismisses this one. Because it cannot be cancelled, the list cannot be
            // used while loading.
            Utils.pd = new ProgressDialog(FolderActivity.this);
            Utils.pd.setCancelable(false);
            Utils.pd.setMessage("Loading");
            Utils.pd.setProgress(0);
            Utils.pd.show();
        }
    }

    // Delete Selected Items From Local Storage
    class DeleteTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... voids) {
            // Each selected item's design and thumbnail paths go to deleteTmpFile in turn.
            // folderItems is left unchanged, since the activity is finished afterwards.
            for (int i = 0; i < selectedItems.size(); i++) {
                deleteTmpFile(selectedItems.get(i).getUrl(), selectedItems.get(i).getThumbUrl());
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Utils.pd.dismiss();
            // Uses the same flags as onBackPressed to return to Creation_Activity, and finishes
            // this screen instead of refreshing its list.
            Intent intent = new Intent(getApplicationContext(), Creation_Activity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown just before the deletions start, after the user has confirmed in the dialog.
            Utils.pd = new ProgressDialog(FolderActivity.this);
            Utils.pd.setCancelable(false);
            Utils.pd.setMessage("Loading");
            Utils.pd.setProgress(0);
            Utils.pd.show();
        }
    }
}
