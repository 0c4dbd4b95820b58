package embroidery.dress.designs.model;

/**
 * A saved design in FolderActivity: its .dst path and thumbnail path, plus whether the row is
 * ticked for sharing or deleting.
 */
public class FolderItem extends ImageItem {

    private boolean isSelected = false;

    public FolderItem(String id, String title, String url, String thumbUrl) {
        super(id, title, url, thumbUrl);
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
