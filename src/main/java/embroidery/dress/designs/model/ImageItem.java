package embroidery.dress.designs.model;

/**
 * One design: its id, its title, the URL (or local path) of its .dst file and the URL (or local
 * path) of its thumbnail.
 */
public class ImageItem {

    private String id;
    private String title;
    private String url;
    private String thumbUrl;

    public ImageItem(String id, String title, String url, String thumbUrl) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.thumbUrl = thumbUrl;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}
