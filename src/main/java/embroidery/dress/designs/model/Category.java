package embroidery.dress.designs.model;

/**
 * A path (a file URL) or a text (a category name); callers fill the one they need and pass "" for
 * the other.
 */
public class Category {

    private String path;
    private String text;

    public Category(String path, String text) {
        this.path = path;
        this.text = text;
    }

    public String getPath() {
        return path;
    }

    public String getText() {
        return text;
    }
}
