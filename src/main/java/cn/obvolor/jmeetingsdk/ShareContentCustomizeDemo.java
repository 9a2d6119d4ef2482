/*
 * Customizes share content: for the WechatMoments platform only, a fixed link is appended to the
 * text.
 */
package cn.obvolor.jmeetingsdk;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		String text = "1234";
		// Other platforms leave the share parameters unchanged.
		if ("WechatMoments".equals(platform.getName())) {
			text += "http://link.fobshanghai.com/rmb.htm";
			paramsToShare.setText(text);
		}
	}
}
