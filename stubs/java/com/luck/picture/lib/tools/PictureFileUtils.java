// Stand-in for the image picker's file tools: its cache folder is "picture" under the app's
// external cache dir; deleteAllCacheDirFile deletes everything inside it.
package com.luck.picture.lib.tools;

import android.content.Context;
import java.io.File;

public class PictureFileUtils {
    public static void deleteAllCacheDirFile(Context context) {
        File cache = context.getExternalCacheDir();
        if (cache != null) deleteIn(new File(cache, "picture"));
    }

    private static void deleteIn(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) deleteIn(f);
            f.delete();
        }
    }
}
