/* Stand-in for ShareSDK OneKeyShare's ShareContentCustomizeCallback: per-platform changes to the shared content. */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
