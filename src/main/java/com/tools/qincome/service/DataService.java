/*
 * IntentService that decodes each media item's picture to record its width and height, then posts
 * the list on the event bus under the media-data tag. start packs the list into an Intent,
 * onHandleIntent unpacks it on the worker thread, and processMedia measures the pictures and posts
 * the result.
 */
package com.tools.qincome.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.tools.qincome.model.MediaModel;
import com.tools.qincome.model.ObjMessage;

import app.helper.EventBusHelper;
import app.helper.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/*
 * 用于检测图片的宽高信息
 */
public class DataService extends IntentService {

    public static final String EXTRA_DATA = "data";

    public static void start(Context context, List<MediaModel> list) {
        Intent intent = new Intent(context, DataService.class);
        // Because of the raw cast, callers must pass an ArrayList; any other List type throws
        // ClassCastException.
        intent.putParcelableArrayListExtra(EXTRA_DATA, (ArrayList) list);
        context.startService(intent);
    }

    public DataService() {
        super("");
    }

    @Override public void onHandleIntent(Intent intent) {
        if (intent == null) return;
        List<MediaModel> data = intent.getParcelableArrayListExtra(EXTRA_DATA);
        processMedia(data);
    }

    private void processMedia(List<MediaModel> data) {
        ObjMessage obj = new ObjMessage();
        obj.tag = EventBusHelper.TYPE_MEDIA_DATA;
        // A null or empty list still posts a message with data left null, so listeners hear back
        // even when there is nothing to measure.
        if (data == null || data.size() == 0) {
            EventBusHelper.INSTANCE.post(obj);
            return;
        }
        for (MediaModel item : data) {
            Bitmap bmp = ImageLoader.INSTANCE.loadBitmap(this, item.getPicture());
            // If a picture fails to load, that item keeps width and height at 0.
            if (bmp != null) {
                item.width = bmp.getWidth();
                item.height = bmp.getHeight();
            }
        }
        obj.data = data;
        EventBusHelper.INSTANCE.post(obj);
    }
}
