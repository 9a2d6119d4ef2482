package standin;

/** STAND-IN server: the server parts, each registering its paths and services. */
class Parts {

	static void registerAll(StandInServer s) throws Exception {
		UserCenter.register(s);
		MeetingManage.register(s);
		MeetingServer.register(s);
	}
}
