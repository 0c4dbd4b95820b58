/*
 * Shows a title and a body text, both string resources, on the activity_text layout, with a back
 * button that does what the system Back does. A subclass picks other texts by assigning titleText
 * and contentText in its constructor, which runs before onCreate reads them.
 */
package embroidery.dress.designs;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The privacy policy, opened from the start screen's menu. NotesActivity is the same screen with
 * other text.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    private ImageView Back_Iv;
    private TextView txtTitle, txtContent;
    /**
     * Protected so a subclass can swap in other resource ids; onCreate reads them only once.
     */
    protected int titleText = R.string.privacy_policy_title, contentText = R.string.privacy_policy_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark));
        }

        Back_Iv = findViewById(R.id.btnBack);
        txtTitle = findViewById(R.id.txtTitle);
        txtContent = findViewById(R.id.txtContent);
        txtTitle.setText(titleText);
        txtContent.setText(contentText);

        Back_Iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
