// Stand-in for the Umeng share action: no platform app is reachable here, so share() tells its
// listener onStart and then onError saying the platform's app is not installed.
package com.umeng.socialize;

import android.app.Activity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener == null) return;
        listener.onStart(platform);
        String app = platform == SHARE_MEDIA.QQ ? "QQ" : "微信";
        listener.onError(platform, new Throwable("未安装" + app + "客户端"));
    }
}
