/*
 * Declares the contract for friend records and the phone book. It covers counts, online state,
 * sync upload and download, matching phone-book numbers to nube users, and edits to single
 * friends. The sync methods share the syncStat and timestamp columns. queryNubeDataList and
 * getUploadCount read rows pending upload, updateFriendsStatus and batchUpdateTimestemp write back
 * upload results, and getMaxTimestamp and updateDownloadData handle downloads. Methods declared
 * with throws Exception pass provider errors to the caller.
 */
package com.valmezo.netphone.dao;

import android.database.Cursor;

import com.valmezo.netphone.bean.ContactFriendPo;
import com.valmezo.netphone.bean.ContactPo;
import com.valmezo.netphone.bean.NubeFriendPo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 好友表 t_nubefriend 及手机通讯录的数据访问。
 * isMutualTrust 为 0/1 的是可见好友，5 是本地通讯录发现、尚未添加的；syncStat 0 表示待上传。
 */
public interface NetPhoneDao {

	/** 发现好友（可见好友）数量 */
	String getFindLinkmanCount();

	/** 在线好友数量 */
	int queryOnlineConunt();

	/** 所有好友置为离线 */
	void batchUpdateOnlineStatus();

	/** 帐号是否为好友 */
	boolean checkUpAccount(String accountName);

	/** 帐号授权：置为相互信任的好友 */
	boolean authAccount(String accountName);

	/** 好友数量 */
	int getAppdataCount();

	/** 按联系人id更新同步状态 */
	void updateFriendsStatus(Set<String> contactIds, int syncStat) throws Exception;

	/** 待上传的好友，键为联系人id */
	Map<String, ContactPo> queryNubeDataList() throws Exception;

	/** 表中待上传的记录数 */
	long getUploadCount(String tableName) throws Exception;

	/** 保存从服务器下载的好友 */
	void updateDownloadData(List<ContactPo> contacts) throws Exception;

	/** 上传冲突时用服务器的时间戳和删除标记更新，再次上传 */
	void batchUpdateTimestemp(Map<String, String> idMap, Map<String, Integer> deleteMap) throws Exception;

	/** 好友的最大时间戳，无则为"0" */
	String getMaxTimestamp(String tableName) throws Exception;

	/** 好友表中的手机号和nube号 */
	List<String> queryAppNumber();

	/** 手机通讯录的号码：第0列联系人id，第1列号码 */
	Cursor queryLocalNumberFilterAppNumber();

	/** 把本地通讯录中发现的nube用户存为隐藏的好友(isMutualTrust=5)，键为通讯录联系人id */
	boolean importLocalContactToApp(Map<String, NubeFriendPo> friendMap, boolean isNewFriend);

	/** 号码中属于好友的 */
	List<String> checkUpOnlineLinkman(List<String> numbers);

	/** 按号码更新在线状态，每项含 phone、status("1"在线)、extra */
	boolean updateOnlineByPhone(List<Map<String, String>> list);

	/** nube号是否有可见好友记录，或 isMutualTrust 为给定值的记录 */
	boolean getNubeFriend(String nubeNumber, String isMutualTrust, String otherMutualTrust);

	/** nube号的记录置为可见、未删除的好友，待上传 */
	void updateNubeNumberStatus(String nubeNumber);

	/** 添加好友 */
	void insertLinkman(ContactFriendPo po);

	/**
	 * True when the nube number has a friend record. The implementation returns false for an empty
	 * number without querying.
	 */
	boolean isNubeFriend(String nubeNumber);

	/**
	 * Returns the friend record for a nube number, or null when none is found or the query fails.
	 */
	ContactFriendPo queryFriendInfoByNube(String nubeNumber);

	/** 手机通讯录：号码 -> 联系人 */
	HashMap<String, ContactFriendPo> getLocationLinkmanDataHashMap();

	/** 修改好友备注名 */
	void upDateNubeContactNameById(String contactId, String name, int syncStat);

	/** 设置星标好友：userType 1 星标，0 普通 */
	void upDateNubeContactUserTypeById(String contactId, int userType);

	/**
	 * Takes a contact id and returns that record's userType column as text, or an empty string
	 * when no row matches.
	 */
	String getUserTypeByNumber(String contactId);

	/** 删除好友（逻辑删除，待上传） */
	void deleteNubeContactById(String contactId);

	/** nube号是否为可见好友 */
	boolean matchContactBynubenumber(String nubeNumber);

	/** 删除nube号的隐藏好友记录 */
	void deleteLinkman(String nubeNumber);

	/** 按手机号查手机通讯录联系人，无则返回null */
	ContactFriendPo getLocationLinkmanDataByMobile(String mobile);
}
