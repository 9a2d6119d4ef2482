package cn.sharesdk.framework;

/**
 * STAND-IN for the ShareSDK platform (cn.sharesdk.framework.Platform), which no registry here serves:
 * a named platform and the parameters of one share.
 */
public class Platform {

	private final String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public static class ShareParams {

		private String text;

		public void setText(String text) {
			this.text = text;
		}
	}
}
