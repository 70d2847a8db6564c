// Stand-in for the image picker's picked item: the picked image's path and its cropped copy.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private String path;
    private String cutPath;

    public String getPath() { return path; }

    public void setPath(String path) { this.path = path; }

    public String getCutPath() { return cutPath; }

    public void setCutPath(String cutPath) { this.cutPath = cutPath; }
}
