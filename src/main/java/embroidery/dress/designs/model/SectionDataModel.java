package embroidery.dress.designs.model;

import java.util.ArrayList;

/**
 * One row of the home screen: a category name and the designs shown under it.
 */
public class SectionDataModel {

    private String headerTitle;
    private ArrayList<ImageItem> allItemsInSection;

    public SectionDataModel(String headerTitle, ArrayList<ImageItem> allItemsInSection) {
        this.headerTitle = headerTitle;
        this.allItemsInSection = allItemsInSection;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public ArrayList<ImageItem> getAllItemsInSection() {
        return allItemsInSection;
    }
}
