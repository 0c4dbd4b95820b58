package embroidery.dress.designs.apprater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import embroidery.dress.designs.R;

/**
 * The dialog that asks the user to rate the app in the store.
 */
public class AppRater {

    /**
     * Any answer sets Constant.rater. "Rate us" opens the app's store page. listener, when not
     * null, is told which button was pressed.
     */
    public static void showRateAlertDialog(final Activity activity, final DialogInterface.OnClickListener listener) {
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Constant.rater = true;
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
            }
        };
        new AlertDialog.Builder(activity)
                .setTitle("Rate " + activity.getString(R.string.app_name))
                .setMessage("If you enjoy using " + activity.getString(R.string.app_name)
                        + ", please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate us", answer)
                .setNeutralButton("Later", answer)
                .setNegativeButton("No", answer)
                .show();
    }
}
