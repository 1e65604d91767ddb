/*
 * Holds the file name of one image; unlike AppItem, it can be renamed after construction.
 */
package model;

/** One image of a background category on the images server. */
public class ImageItem {
    private String fileName;

    public ImageItem(String fileName) {
        this.fileName = fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
