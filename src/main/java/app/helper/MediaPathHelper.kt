/*
 * Builds paths under the app's internal files directory for the image/mediaList folder. By default
 * getMediaListPath prefixes the file name through getSuccessName.
 */
package app.helper

import com.blankj.utilcode.util.PathUtils
import java.io.File

/**
 * 文件路径
 */
object MediaPathHelper {

    const val MEDIA_LIST_DIR = "image/mediaList"
    /**
     * Rebuilt from PathUtils on every read; MEDIA_LIST_DIR carries "/" inside it, while
     * File.separator joins the other parts.
     */
    val mediaListDir: String
        get() = "${PathUtils.getInternalAppFilesPath()}${File.separator}$MEDIA_LIST_DIR"

    /**
     * 媒体文件路径
     */
    fun getMediaListPath(name: String, useSuccessName: Boolean = true): String {
        // Example: name "a.jpg" gives "<files>/image/mediaList/success_a.jpg" by default, or
        // ".../image/mediaList/a.jpg" when useSuccessName is false.
        return if (useSuccessName)
            "${PathUtils.getInternalAppFilesPath()}${File.separator}$MEDIA_LIST_DIR${File.separator}${getSuccessName(name)}"
        else
            "${PathUtils.getInternalAppFilesPath()}${File.separator}$MEDIA_LIST_DIR${File.separator}$name"
    }


    /**
     * 名称转成SuccessName
     */
    fun getSuccessName(name: String): String {
        // Only prepends the prefix, so passing an already prefixed name yields
        // "success_success_…".
        return "success_$name"
    }
}
