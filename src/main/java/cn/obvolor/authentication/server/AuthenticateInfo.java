/*
 * Holds an authenticated user's profile and feature flags and carries them across Binder as a
 * Parcelable. writeToParcel writes the fields in one fixed order, and the private Parcel
 * constructor reads them back in exactly that order, reached through CREATOR on the receiving
 * side. Parcel values are positional, with no names, so the two lists must stay in step: a
 * mismatch shifts every later field. Apart from that, the class is plain get/set access.
 */
package cn.obvolor.authentication.server;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthenticateInfo implements Parcelable {

	private int status;
	private String message;
	private String uid;
	private String appType;
	private String nubeNumber;
	private String mobile;
	private String mail;
	private String phone;
	private String headUrl;
	private String nickname;
	private String accessToken;
	private String productId;
	private String imei;
	private String imeiPreBind;
	private String securityNumber;
	private String allowedRecommend;
	private String blockStrangeCall;
	private String prod002;
	private String password;
	/**
	 * The feature switches are kept as ints and travel through readInt/writeInt.
	 */
	private int isEnableMeeting;
	private int isEnableQueue;
	private int isEnableCharMessage;
	private int isEnableShortVideo;
	private int isEnablePicture;
	private int isEnableCard;
	private String deviceType;
	private String name;
	private String serviceType;

	/**
	 * Used to build an instance field by field with the setters; unset strings stay null and unset
	 * ints 0.
	 */
	public AuthenticateInfo() {
	}

	/**
	 * Reads in writeToParcel's order: one int (status), eighteen strings from message to password,
	 * six flag ints, then deviceType, name and serviceType.
	 */
	private AuthenticateInfo(Parcel in) {
		status = in.readInt();
		message = in.readString();
		uid = in.readString();
		appType = in.readString();
		nubeNumber = in.readString();
		mobile = in.readString();
		mail = in.readString();
		phone = in.readString();
		headUrl = in.readString();
		nickname = in.readString();
		accessToken = in.readString();
		productId = in.readString();
		imei = in.readString();
		imeiPreBind = in.readString();
		securityNumber = in.readString();
		allowedRecommend = in.readString();
		blockStrangeCall = in.readString();
		prod002 = in.readString();
		password = in.readString();
		// The six flag ints sit between password and deviceType in the stream, so a new field must
		// go in at the same position here and in writeToParcel.
		isEnableMeeting = in.readInt();
		isEnableQueue = in.readInt();
		isEnableCharMessage = in.readInt();
		isEnableShortVideo = in.readInt();
		isEnablePicture = in.readInt();
		isEnableCard = in.readInt();
		deviceType = in.readString();
		name = in.readString();
		serviceType = in.readString();
	}

	/**
	 * flags is not consulted, so the layout is the same whether the object is written as an
	 * argument or as a return value.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(status);
		dest.writeString(message);
		dest.writeString(uid);
		dest.writeString(appType);
		dest.writeString(nubeNumber);
		dest.writeString(mobile);
		dest.writeString(mail);
		dest.writeString(phone);
		dest.writeString(headUrl);
		dest.writeString(nickname);
		dest.writeString(accessToken);
		dest.writeString(productId);
		dest.writeString(imei);
		dest.writeString(imeiPreBind);
		dest.writeString(securityNumber);
		dest.writeString(allowedRecommend);
		dest.writeString(blockStrangeCall);
		dest.writeString(prod002);
		dest.writeString(password);
		dest.writeInt(isEnableMeeting);
		dest.writeInt(isEnableQueue);
		dest.writeInt(isEnableCharMessage);
		dest.writeInt(isEnableShortVideo);
		dest.writeInt(isEnablePicture);
		dest.writeInt(isEnableCard);
		dest.writeString(deviceType);
		dest.writeString(name);
		dest.writeString(serviceType);
	}

	/**
	 * 0 because the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * RealAuthManager's proxy calls createFromParcel only after reading a non-zero presence int
	 * from the reply.
	 */
	public static final Parcelable.Creator<AuthenticateInfo> CREATOR = new Parcelable.Creator<AuthenticateInfo>() {
		@Override
		public AuthenticateInfo createFromParcel(Parcel in) {
			return new AuthenticateInfo(in);
		}

		@Override
		public AuthenticateInfo[] newArray(int size) {
			// The returned array's elements are all null.
			return new AuthenticateInfo[size];
		}
	};

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getNubeNumber() {
		return nubeNumber;
	}

	public void setNubeNumber(String nubeNumber) {
		this.nubeNumber = nubeNumber;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getImeiPreBind() {
		return imeiPreBind;
	}

	public void setImeiPreBind(String imeiPreBind) {
		this.imeiPreBind = imeiPreBind;
	}

	public String getSecurityNumber() {
		return securityNumber;
	}

	public void setSecurityNumber(String securityNumber) {
		this.securityNumber = securityNumber;
	}

	public String getAllowedRecommend() {
		return allowedRecommend;
	}

	public void setAllowedRecommend(String allowedRecommend) {
		this.allowedRecommend = allowedRecommend;
	}

	public String getBlockStrangeCall() {
		return blockStrangeCall;
	}

	public void setBlockStrangeCall(String blockStrangeCall) {
		this.blockStrangeCall = blockStrangeCall;
	}

	public String getProd002() {
		return prod002;
	}

	public void setProd002(String prod002) {
		this.prod002 = prod002;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getIsEnableMeeting() {
		return isEnableMeeting;
	}

	public void setIsEnableMeeting(int isEnableMeeting) {
		this.isEnableMeeting = isEnableMeeting;
	}

	public int getIsEnableQueue() {
		return isEnableQueue;
	}

	public void setIsEnableQueue(int isEnableQueue) {
		this.isEnableQueue = isEnableQueue;
	}

	public int getIsEnableCharMessage() {
		return isEnableCharMessage;
	}

	public void setIsEnableCharMessage(int isEnableCharMessage) {
		this.isEnableCharMessage = isEnableCharMessage;
	}

	public int getIsEnableShortVideo() {
		return isEnableShortVideo;
	}

	public void setIsEnableShortVideo(int isEnableShortVideo) {
		this.isEnableShortVideo = isEnableShortVideo;
	}

	public int getIsEnablePicture() {
		return isEnablePicture;
	}

	public void setIsEnablePicture(int isEnablePicture) {
		this.isEnablePicture = isEnablePicture;
	}

	public int getIsEnableCard() {
		return isEnableCard;
	}

	public void setIsEnableCard(int isEnableCard) {
		this.isEnableCard = isEnableCard;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}
}
