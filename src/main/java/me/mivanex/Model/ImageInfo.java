package me.mivanex.Model;

/**
 * One bundled image: its drawable resource id and the file name it is saved under.
 */
class ImageInfo {
    String fileName;
    int resourceId;
    int sourceWidth;
    String label;
    int order;

    ImageInfo(String fileName, int resourceId, int sourceWidth, String label, int order) {
        this.fileName = fileName;
        this.resourceId = resourceId;
        this.sourceWidth = sourceWidth;
        this.label = label;
        this.order = order;
    }
}
