package standin;

/** STAND-IN server: the server parts, each registering its paths and services. */
class Parts {

	static void registerAll(StandInServer s) throws Exception {
		UserCenter.register(s);
		MeetingManage.register(s);
		MeetingServer.register(s);
		Unified.register(s);
		ContactSync.register(s);
		MessageServer.register(s);
		ActivityServer.register(s);
		CollectionService.register(s);
		Epg.register(s);
		ResetPassword.register(s);
		FileUpload.register(s);
		AddressServer.register(s);
		VersionServer.register(s);
		UserInfoServer.register(s);
	}
}
