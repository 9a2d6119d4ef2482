package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * STAND-IN for the ShareSDK one-key-share callback (cn.sharesdk.onekeyshare.ShareContentCustomizeCallback), which no
 * registry here serves: lets the app change the content before it is shared to a platform.
 */
public interface ShareContentCustomizeCallback {

	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
