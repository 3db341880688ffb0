package me.mivanex.Model;

/**
 * One bundled image: its drawable resource id, the file name it is saved under, its position in
 * its note, the note's id and its size in bytes.
 */
class ImageInfo {
    String fileName;
    int resourceId;
    int position;
    String noteId;
    int size;

    ImageInfo(String fileName, int resourceId, int position, String noteId, int size) {
        this.fileName = fileName;
        this.resourceId = resourceId;
        this.position = position;
        this.noteId = noteId;
        this.size = size;
    }
}
