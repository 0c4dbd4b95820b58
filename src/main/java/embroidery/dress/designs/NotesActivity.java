package embroidery.dress.designs;

/**
 * Notes on using the app, opened from the start screen's menu: the privacy policy's screen with
 * the notes' text.
 */
public class NotesActivity extends PrivacyPolicyActivity {

    public NotesActivity() {
        titleText = R.string.notes_title;
        contentText = R.string.notes_text;
    }
}
