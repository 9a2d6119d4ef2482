/*
 * Holds two strings, an account id and an account name, each null until its setter is called.
 */
package cn.obvolor.butelopensdk.constconfig;

/**
 * 插话通知(9、10、11)携带的数据：插话者帐号和名字
 */
public class EpisodeData {

	private String accountId;

	private String accountName;

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
}
