/*
 * Carries calls on the call service across a Binder: a client gets an AgentManager from
 * asInterface and calls it, and the service side extends Stub and implements the methods. Each
 * Proxy method writes the interface token and its arguments into a Parcel, sends it under one
 * TRANSACTION_ code, waits for the reply, rethrows any exception the other side reported and reads
 * one int, boolean or String result. Stub.onTransact takes the same code, checks the token, reads
 * the arguments in the same order, calls the method and writes its result. Both sides must agree
 * on codes, argument order and types, or the other side reads the wrong values.
 */
package com.galnefen.p2p.standard.imp.myaidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The call service's interface (AgentManager.aidl, in the form the aidl tool writes it). String results of the
 * send and upload calls are an id of at least 6 characters, or a short decimal error code.
 */
public interface AgentManager extends IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements AgentManager {
		/**
		 * Interface token: every Proxy request starts with it, every Stub case checks it, and
		 * asInterface uses it as the lookup key; client and service must carry the same string or
		 * every call fails the token check.
		 */
		private static final String DESCRIPTOR = "com.galnefen.p2p.standard.imp.myaidl.AgentManager";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			// Registers this object under DESCRIPTOR, so queryLocalInterface on this binder in the
			// same process returns the object itself.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an AgentManager interface, generating a
		 * proxy if needed.
		 */
		public static AgentManager asInterface(IBinder obj) {
			// A null binder, as when the service is not connected yet, gives null rather than a
			// Proxy, so callers must check before calling.
			if ((obj == null)) {
				return null;
			}
			// In the service's own process this finds the Stub registered in its constructor, and
			// calls then run as plain Java calls with no Parcel and no thread hop.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof AgentManager))) {
				return ((AgentManager) iin);
			}
			// Any other binder is wrapped in a new Proxy; each call here makes a fresh wrapper,
			// even for the same binder.
			return new AgentManager.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			// The Stub is itself the Binder that is handed out.
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			// Each case reads arguments in exactly the order the matching Proxy method writes them
			// and returns true to mark the code handled; the order of the cases themselves does
			// not matter.
			switch (code) {
			// The framework's own query for the interface name; it is answered with DESCRIPTOR and
			// carries no token to check.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_checkInit: {
				// Reads and checks the token before any argument and throws SecurityException on a
				// mismatch, so a request meant for another interface never reaches checkInit.
				data.enforceInterface(DESCRIPTOR);
				boolean _result = this.checkInit();
				// Marks success ahead of the result; the Proxy's readException reads this marker
				// first and only then reads the value.
				reply.writeNoException();
				// A boolean travels as an int, 1 for true and 0 for false; the Proxy turns it back
				// with 0 != value.
				reply.writeInt(((_result) ? (1) : (0)));
				return true;
			}
			case TRANSACTION_EnableAutoRefuseIncomingCall: {
				data.enforceInterface(DESCRIPTOR);
				// Java evaluates arguments left to right, so the first readInt becomes isEnable
				// and the second reason; if the Proxy writes 1 then 5, this calls
				// EnableAutoRefuseIncomingCall(true, 5).
				int _result = this.EnableAutoRefuseIncomingCall((0 != data.readInt()), data.readInt());
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_GetStatus: {
				data.enforceInterface(DESCRIPTOR);
				// A String result goes out with writeString, which also carries null, so the Proxy
				// may return null.
				String _result = this.GetStatus();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_GetAutoRefuseIncomingCallStatus: {
				data.enforceInterface(DESCRIPTOR);
				int _result = this.GetAutoRefuseIncomingCallStatus();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_SetEchoTail: {
				data.enforceInterface(DESCRIPTOR);
				// One int in, one int out: timeMs is the only argument read.
				int _result = this.SetEchoTail(data.readInt());
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_SetGpsInfo: {
				data.enforceInterface(DESCRIPTOR);
				// Three floats in the order longitude, latitude, high; nothing tags which is
				// which, so only their order ties them to the parameters.
				int _result = this.SetGpsInfo(data.readFloat(), data.readFloat(), data.readFloat());
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_LoginWithToken: {
				data.enforceInterface(DESCRIPTOR);
				// Five strings read as appkey, token, nubeNum, nickName, userUniqueIdentifier;
				// because all are strings, a change of order on one side would still parse but
				// hand each value to the wrong parameter.
				int _result = this.LoginWithToken(data.readString(), data.readString(), data.readString(), data.readString(), data.readString());
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_Login: {
				data.enforceInterface(DESCRIPTOR);
				// Same five-string shape as LoginWithToken, but the second string is nubeNum and
				// the third password; the two cases differ only by transaction code.
				int _result = this.Login(data.readString(), data.readString(), data.readString(), data.readString(), data.readString());
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_Logout: {
				data.enforceInterface(DESCRIPTOR);
				// No arguments: after the token check the request is complete.
				int _result = this.Logout();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_MakeCall: {
				data.enforceInterface(DESCRIPTOR);
				// Seven fields in order: string, int, string, string, boolean as int, string,
				// string, matching dstnum, calltype, dstnickname, cad, isPopOutboundUI,
				// calleePhotoUrl, OutboundRingFileUrl.
				int _result = this.MakeCall(data.readString(), data.readInt(), data.readString(), data.readString(), (0 != data.readInt()), data.readString(), data.readString());
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_AnswerCall: {
				data.enforceInterface(DESCRIPTOR);
				// The only argument is a boolean sent as an int; any non-zero value reads as true.
				int _result = this.AnswerCall((0 != data.readInt()));
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_HangupCall: {
				data.enforceInterface(DESCRIPTOR);
				// reason arrives as a plain int and is passed on unchanged.
				int _result = this.HangupCall(data.readInt());
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_MonitorCall: {
				data.enforceInterface(DESCRIPTOR);
				// Reads DstId, calltype and cad; the int sits between the two strings, so its
				// place must match the Proxy's writes.
				int _result = this.MonitorCall(data.readString(), data.readInt(), data.readString());
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_AnswerMonitorCall: {
				data.enforceInterface(DESCRIPTOR);
				int _result = this.AnswerMonitorCall();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_SetIncommingCallInfo: {
				data.enforceInterface(DESCRIPTOR);
				// Three strings read as RingFileUrl, CallerPhotoUrl, callerRemarkName.
				int _result = this.SetIncommingCallInfo(data.readString(), data.readString(), data.readString());
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_releaseAgent: {
				data.enforceInterface(DESCRIPTOR);
				// Two strings, accessNube then guid; the int result goes back unchanged.
				int _result = this.releaseAgent(data.readString(), data.readString());
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_occupyingAgent: {
				data.enforceInterface(DESCRIPTOR);
				// The result is a String, so the reply uses writeString and the Proxy reads it
				// with readString; TimeOutSec is read last.
				String _result = this.occupyingAgent(data.readString(), data.readString(), data.readInt());
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_setForceMedia: {
				data.enforceInterface(DESCRIPTOR);
				// Two ints, open then param.
				int _result = this.setForceMedia(data.readInt(), data.readInt());
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_DetectDevice: {
				data.enforceInterface(DESCRIPTOR);
				// A boolean sent as an int, read the same way as in AnswerCall.
				int _result = this.DetectDevice((0 != data.readInt()));
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_GalnefenForceDetectUpload: {
				data.enforceInterface(DESCRIPTOR);
				int _result = this.GalnefenForceDetectUpload(data.readInt());
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_SendOnlineNotify: {
				data.enforceInterface(DESCRIPTOR);
				// Two strings, dstNum then NotifyInfo.
				int _result = this.SendOnlineNotify(data.readString(), data.readString());
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_IM_Upload: {
				data.enforceInterface(DESCRIPTOR);
				// A path string, then an int timeout; the result goes back as a String.
				String _result = this.IM_Upload(data.readString(), data.readInt());
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_IM_SendMessageComb: {
				data.enforceInterface(DESCRIPTOR);
				// Nine fields: two strings, then recvs as one string followed by recvsLen as an
				// int, then text and filePath, two ints and a last string; the receivers cross as
				// a single string with their count as a separate number.
				String _result = this.IM_SendMessageComb(data.readString(), data.readString(), data.readString(), data.readInt(), data.readString(), data.readString(), data.readInt(), data.readInt(), data.readString());
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_IM_SendMessage: {
				data.enforceInterface(DESCRIPTOR);
				// Eight fields laid out like IM_SendMessageComb, with msg and thumurl in place of
				// text and filePath and a single int, durationSec, before extendinfo.
				String _result = this.IM_SendMessage(data.readString(), data.readString(), data.readString(), data.readInt(), data.readString(), data.readString(), data.readInt(), data.readString());
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_IM_CheckMsg: {
				data.enforceInterface(DESCRIPTOR);
				int _result = this.IM_CheckMsg();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_SendShortMsg: {
				data.enforceInterface(DESCRIPTOR);
				// The destination here is an int, read before the message string, unlike the
				// string numbers used by the other calls.
				int _result = this.SendShortMsg(data.readInt(), data.readString());
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_GroupCreate: {
				data.enforceInterface(DESCRIPTOR);
				// Group calls return the service's int unchanged; the three strings are name, head
				// URL and user list.
				int _result = this.GroupCreate(data.readString(), data.readString(), data.readString());
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_GroupUpdate: {
				data.enforceInterface(DESCRIPTOR);
				// The group id comes first, then name and head URL.
				int _result = this.GroupUpdate(data.readString(), data.readString(), data.readString());
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_GroupAddUsers: {
				data.enforceInterface(DESCRIPTOR);
				// Group id first, then the user list as one string; GroupDelUsers below has the
				// same layout under a different code.
				int _result = this.GroupAddUsers(data.readString(), data.readString());
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_GroupDelUsers: {
				data.enforceInterface(DESCRIPTOR);
				int _result = this.GroupDelUsers(data.readString(), data.readString());
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_GroupQuit: {
				data.enforceInterface(DESCRIPTOR);
				// Group id, then the new owner's number.
				int _result = this.GroupQuit(data.readString(), data.readString());
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_GroupDelete: {
				data.enforceInterface(DESCRIPTOR);
				// A single string argument; GroupQueryDetail below has the same shape.
				int _result = this.GroupDelete(data.readString());
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_GroupQueryDetail: {
				data.enforceInterface(DESCRIPTOR);
				int _result = this.GroupQueryDetail(data.readString());
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_GroupGetAll: {
				data.enforceInterface(DESCRIPTOR);
				int _result = this.GroupGetAll();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_GroupSendMsg: {
				data.enforceInterface(DESCRIPTOR);
				// Six fields: four strings, the int sec, then extendsinfo last.
				String _result = this.GroupSendMsg(data.readString(), data.readString(), data.readString(), data.readString(), data.readInt(), data.readString());
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_GroupSendMsgComb: {
				data.enforceInterface(DESCRIPTOR);
				// Seven fields: four strings, two ints for upload timeout and duration, then
				// extendsinfo.
				String _result = this.GroupSendMsgComb(data.readString(), data.readString(), data.readString(), data.readString(), data.readInt(), data.readInt(), data.readString());
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_MixRecordFile: {
				data.enforceInterface(DESCRIPTOR);
				// The result is a String, as with the send calls.
				String _result = this.MixRecordFile(data.readString());
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_StopMixRecord: {
				data.enforceInterface(DESCRIPTOR);
				int _result = this.StopMixRecord();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_TakePicture: {
				data.enforceInterface(DESCRIPTOR);
				// Width and height as ints before the file path.
				int _result = this.TakePicture(data.readInt(), data.readInt(), data.readString());
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_StartRecord: {
				data.enforceInterface(DESCRIPTOR);
				// type as an int, isMix as a boolean int, then the path.
				int _result = this.StartRecord(data.readInt(), (0 != data.readInt()), data.readString());
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_StopRecord: {
				data.enforceInterface(DESCRIPTOR);
				// Only type is read.
				int _result = this.StopRecord(data.readInt());
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			}
			// Codes not matched above, including any unknown one, go to Binder's own handling.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Client side: holds the remote binder and turns each interface call into one transaction
		 * on it. It keeps no state beyond mRemote, and each call obtains its own Parcels.
		 */
		private static class Proxy implements AgentManager {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				// Returns the remote binder rather than the Proxy, so callers can link to its
				// death or compare it with other binders.
				return mRemote;
			}

			@Override
			public boolean checkInit() throws RemoteException {
				// Parcels come from a shared pool; the finally block returns both even when
				// transact or readException throws, so a failed call does not hold them.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					// The token goes first; Stub.onTransact checks it before reading any argument.
					_data.writeInterfaceToken(DESCRIPTOR);
					// Flags 0 makes a two-way call: this thread waits until the service's method
					// returns and its reply arrives, so a slow service method blocks the caller,
					// including the main thread.
					mRemote.transact(Stub.TRANSACTION_checkInit, _data, _reply, 0);
					// Rethrows here any exception the service side reported instead of a result,
					// such as the SecurityException from a failed token check; the result is read
					// only after this passes.
					_reply.readException();
					// Any non-zero int reads as true, matching the 1 or 0 the Stub writes.
					return (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int EnableAutoRefuseIncomingCall(boolean isEnable, int reason) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// isEnable is sent as 1 or 0 and must come before reason, the order in which
					// the Stub reads them.
					_data.writeInt(((isEnable) ? (1) : (0)));
					_data.writeInt(reason);
					mRemote.transact(Stub.TRANSACTION_EnableAutoRefuseIncomingCall, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String GetStatus() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// No arguments: the request holds only the token.
					mRemote.transact(Stub.TRANSACTION_GetStatus, _data, _reply, 0);
					_reply.readException();
					// May be null when the service returned null.
					return _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int GetAutoRefuseIncomingCallStatus() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_GetAutoRefuseIncomingCallStatus, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int SetEchoTail(int timeMs) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// timeMs is the only value written.
					_data.writeInt(timeMs);
					mRemote.transact(Stub.TRANSACTION_SetEchoTail, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int SetGpsInfo(float longitude, float latitude, float high) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Floats go in as longitude, latitude, high; the Stub reads three floats in
					// the same order.
					_data.writeFloat(longitude);
					_data.writeFloat(latitude);
					_data.writeFloat(high);
					mRemote.transact(Stub.TRANSACTION_SetGpsInfo, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int LoginWithToken(String appkey, String token, String nubeNum, String nickName, String userUniqueIdentifier) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Written in parameter order appkey, token, nubeNum, nickName,
					// userUniqueIdentifier; writeString accepts null, which arrives as null.
					_data.writeString(appkey);
					_data.writeString(token);
					_data.writeString(nubeNum);
					_data.writeString(nickName);
					_data.writeString(userUniqueIdentifier);
					mRemote.transact(Stub.TRANSACTION_LoginWithToken, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int Login(String appkey, String nubeNum, String password, String nickName, String userUniqueIdentifier) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Same layout as LoginWithToken with nubeNum second and password third; only
					// the transaction code sent differs.
					_data.writeString(appkey);
					_data.writeString(nubeNum);
					_data.writeString(password);
					_data.writeString(nickName);
					_data.writeString(userUniqueIdentifier);
					mRemote.transact(Stub.TRANSACTION_Login, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int Logout() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_Logout, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int MakeCall(String dstnum, int calltype, String dstnickname, String cad, boolean isPopOutboundUI, String calleePhotoUrl, String OutboundRingFileUrl) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// The seven writes that start here must stay in step with the seven reads in
					// the Stub's MakeCall case.
					_data.writeString(dstnum);
					_data.writeInt(calltype);
					_data.writeString(dstnickname);
					_data.writeString(cad);
					// isPopOutboundUI becomes 1 or 0 in fifth place.
					_data.writeInt(((isPopOutboundUI) ? (1) : (0)));
					_data.writeString(calleePhotoUrl);
					_data.writeString(OutboundRingFileUrl);
					mRemote.transact(Stub.TRANSACTION_MakeCall, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int AnswerCall(boolean isCloseCameraAnswer) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// isCloseCameraAnswer sent as 1 or 0.
					_data.writeInt(((isCloseCameraAnswer) ? (1) : (0)));
					mRemote.transact(Stub.TRANSACTION_AnswerCall, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int HangupCall(int reason) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// reason is passed as given; no range is checked on this side.
					_data.writeInt(reason);
					mRemote.transact(Stub.TRANSACTION_HangupCall, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int MonitorCall(String DstId, int calltype, String cad) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// The int calltype sits between the two strings.
					_data.writeString(DstId);
					_data.writeInt(calltype);
					_data.writeString(cad);
					mRemote.transact(Stub.TRANSACTION_MonitorCall, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int AnswerMonitorCall() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Only the token is sent.
					mRemote.transact(Stub.TRANSACTION_AnswerMonitorCall, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int SetIncommingCallInfo(String RingFileUrl, String CallerPhotoUrl, String callerRemarkName) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Three strings in the order the Stub reads them.
					_data.writeString(RingFileUrl);
					_data.writeString(CallerPhotoUrl);
					_data.writeString(callerRemarkName);
					mRemote.transact(Stub.TRANSACTION_SetIncommingCallInfo, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int releaseAgent(String accessNube, String guid) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// accessNube then guid, two strings.
					_data.writeString(accessNube);
					_data.writeString(guid);
					mRemote.transact(Stub.TRANSACTION_releaseAgent, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String occupyingAgent(String accessNum, String cad, int TimeOutSec) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Two strings, then the timeout as an int; the reply holds a String.
					_data.writeString(accessNum);
					_data.writeString(cad);
					_data.writeInt(TimeOutSec);
					mRemote.transact(Stub.TRANSACTION_occupyingAgent, _data, _reply, 0);
					_reply.readException();
					return _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int setForceMedia(int open, int param) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// open then param, both ints.
					_data.writeInt(open);
					_data.writeInt(param);
					mRemote.transact(Stub.TRANSACTION_setForceMedia, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int DetectDevice(boolean test) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// test sent as 1 or 0.
					_data.writeInt(((test) ? (1) : (0)));
					mRemote.transact(Stub.TRANSACTION_DetectDevice, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int GalnefenForceDetectUpload(int detectBw) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// detectBw is the only value.
					_data.writeInt(detectBw);
					mRemote.transact(Stub.TRANSACTION_GalnefenForceDetectUpload, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int SendOnlineNotify(String dstNum, String NotifyInfo) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// dstNum then NotifyInfo.
					_data.writeString(dstNum);
					_data.writeString(NotifyInfo);
					mRemote.transact(Stub.TRANSACTION_SendOnlineNotify, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String IM_Upload(String filePath, int timeOutSec) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Path, then the timeout in seconds.
					_data.writeString(filePath);
					_data.writeInt(timeOutSec);
					mRemote.transact(Stub.TRANSACTION_IM_Upload, _data, _reply, 0);
					_reply.readException();
					return _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String IM_SendMessageComb(String msgType, String title, String recvs, int recvsLen, String text, String filePath, int upLoadFilTimeOutSec, int durationSec, String extendinfo) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(msgType);
					_data.writeString(title);
					// recvs is written as one string and its count follows as a separate int; the
					// Stub reads them back in that order.
					_data.writeString(recvs);
					_data.writeInt(recvsLen);
					_data.writeString(text);
					_data.writeString(filePath);
					// Two ints back to back, upload timeout then duration; swapping them here
					// would still parse but swap the values.
					_data.writeInt(upLoadFilTimeOutSec);
					_data.writeInt(durationSec);
					_data.writeString(extendinfo);
					mRemote.transact(Stub.TRANSACTION_IM_SendMessageComb, _data, _reply, 0);
					_reply.readException();
					return _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String IM_SendMessage(String msgType, String title, String recvs, int recvsLen, String msg, String thumurl, int durationSec, String extendinfo) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(msgType);
					_data.writeString(title);
					// Same receiver layout as IM_SendMessageComb: the string, then its count.
					_data.writeString(recvs);
					_data.writeInt(recvsLen);
					_data.writeString(msg);
					_data.writeString(thumurl);
					_data.writeInt(durationSec);
					_data.writeString(extendinfo);
					mRemote.transact(Stub.TRANSACTION_IM_SendMessage, _data, _reply, 0);
					_reply.readException();
					return _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int IM_CheckMsg() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Only the token is sent.
					mRemote.transact(Stub.TRANSACTION_IM_CheckMsg, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int SendShortMsg(int dstNum, String msg) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// An int destination, then the message.
					_data.writeInt(dstNum);
					_data.writeString(msg);
					mRemote.transact(Stub.TRANSACTION_SendShortMsg, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int GroupCreate(String strGroupName, String strHeadUrl, String strUserList) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Name, head URL and user list as three strings.
					_data.writeString(strGroupName);
					_data.writeString(strHeadUrl);
					_data.writeString(strUserList);
					mRemote.transact(Stub.TRANSACTION_GroupCreate, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int GroupUpdate(String strGroupID, String strGroupName, String strHeadUrl) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Group id leads, then name and head URL.
					_data.writeString(strGroupID);
					_data.writeString(strGroupName);
					_data.writeString(strHeadUrl);
					mRemote.transact(Stub.TRANSACTION_GroupUpdate, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int GroupAddUsers(String strGroupID, String strUserList) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Group id, then the user list string.
					_data.writeString(strGroupID);
					_data.writeString(strUserList);
					mRemote.transact(Stub.TRANSACTION_GroupAddUsers, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int GroupDelUsers(String strGroupID, String strUserList) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Same two strings as GroupAddUsers, sent under a different code.
					_data.writeString(strGroupID);
					_data.writeString(strUserList);
					mRemote.transact(Stub.TRANSACTION_GroupDelUsers, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int GroupQuit(String strGroupID, String strNewOwnerNube) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Group id, then the new owner's number.
					_data.writeString(strGroupID);
					_data.writeString(strNewOwnerNube);
					mRemote.transact(Stub.TRANSACTION_GroupQuit, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int GroupDelete(String strGroupID) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Only the group id.
					_data.writeString(strGroupID);
					mRemote.transact(Stub.TRANSACTION_GroupDelete, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int GroupQueryDetail(String strGroupID) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(strGroupID);
					mRemote.transact(Stub.TRANSACTION_GroupQueryDetail, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int GroupGetAll() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Only the token is sent.
					mRemote.transact(Stub.TRANSACTION_GroupGetAll, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String GroupSendMsg(String msgType, String groupId, String text, String thumUrl, int sec, String extendsinfo) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Four strings, the int sec, then extendsinfo, matching the Stub's six reads.
					_data.writeString(msgType);
					_data.writeString(groupId);
					_data.writeString(text);
					_data.writeString(thumUrl);
					_data.writeInt(sec);
					_data.writeString(extendsinfo);
					mRemote.transact(Stub.TRANSACTION_GroupSendMsg, _data, _reply, 0);
					_reply.readException();
					return _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String GroupSendMsgComb(String msgType, String groupId, String text, String filePath, int upLoadFilTimeOutSec, int durationSec, String extendsinfo) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Four strings, then upLoadFilTimeOutSec and durationSec as ints, then
					// extendsinfo.
					_data.writeString(msgType);
					_data.writeString(groupId);
					_data.writeString(text);
					_data.writeString(filePath);
					_data.writeInt(upLoadFilTimeOutSec);
					_data.writeInt(durationSec);
					_data.writeString(extendsinfo);
					mRemote.transact(Stub.TRANSACTION_GroupSendMsgComb, _data, _reply, 0);
					_reply.readException();
					return _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String MixRecordFile(String filePath) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// One path string; the result comes back as a String.
					_data.writeString(filePath);
					mRemote.transact(Stub.TRANSACTION_MixRecordFile, _data, _reply, 0);
					_reply.readException();
					return _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int StopMixRecord() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Only the token is sent.
					mRemote.transact(Stub.TRANSACTION_StopMixRecord, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int TakePicture(int width, int height, String filePath) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// width and height go before the path.
					_data.writeInt(width);
					_data.writeInt(height);
					_data.writeString(filePath);
					mRemote.transact(Stub.TRANSACTION_TakePicture, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int StartRecord(int type, boolean isMix, String filePath) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// type, then isMix as 1 or 0, then the path.
					_data.writeInt(type);
					_data.writeInt(((isMix) ? (1) : (0)));
					_data.writeString(filePath);
					mRemote.transact(Stub.TRANSACTION_StartRecord, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int StopRecord(int type) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// type is the only value; the result is the service's int.
					_data.writeInt(type);
					mRemote.transact(Stub.TRANSACTION_StopRecord, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * Codes count up from FIRST_CALL_TRANSACTION in this order, and client and service must
		 * share the numbering; a method added before StopRecord would move it from +40 to +41, and
		 * callers with the old numbering would then reach the new method.
		 */
		static final int TRANSACTION_checkInit = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_EnableAutoRefuseIncomingCall = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_GetStatus = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_GetAutoRefuseIncomingCallStatus = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_SetEchoTail = (IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_SetGpsInfo = (IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_LoginWithToken = (IBinder.FIRST_CALL_TRANSACTION + 6);
		static final int TRANSACTION_Login = (IBinder.FIRST_CALL_TRANSACTION + 7);
		static final int TRANSACTION_Logout = (IBinder.FIRST_CALL_TRANSACTION + 8);
		static final int TRANSACTION_MakeCall = (IBinder.FIRST_CALL_TRANSACTION + 9);
		static final int TRANSACTION_AnswerCall = (IBinder.FIRST_CALL_TRANSACTION + 10);
		static final int TRANSACTION_HangupCall = (IBinder.FIRST_CALL_TRANSACTION + 11);
		static final int TRANSACTION_MonitorCall = (IBinder.FIRST_CALL_TRANSACTION + 12);
		static final int TRANSACTION_AnswerMonitorCall = (IBinder.FIRST_CALL_TRANSACTION + 13);
		static final int TRANSACTION_SetIncommingCallInfo = (IBinder.FIRST_CALL_TRANSACTION + 14);
		static final int TRANSACTION_releaseAgent = (IBinder.FIRST_CALL_TRANSACTION + 15);
		static final int TRANSACTION_occupyingAgent = (IBinder.FIRST_CALL_TRANSACTION + 16);
		static final int TRANSACTION_setForceMedia = (IBinder.FIRST_CALL_TRANSACTION + 17);
		static final int TRANSACTION_DetectDevice = (IBinder.FIRST_CALL_TRANSACTION + 18);
		static final int TRANSACTION_GalnefenForceDetectUpload = (IBinder.FIRST_CALL_TRANSACTION + 19);
		static final int TRANSACTION_SendOnlineNotify = (IBinder.FIRST_CALL_TRANSACTION + 20);
		static final int TRANSACTION_IM_Upload = (IBinder.FIRST_CALL_TRANSACTION + 21);
		static final int TRANSACTION_IM_SendMessageComb = (IBinder.FIRST_CALL_TRANSACTION + 22);
		static final int TRANSACTION_IM_SendMessage = (IBinder.FIRST_CALL_TRANSACTION + 23);
		static final int TRANSACTION_IM_CheckMsg = (IBinder.FIRST_CALL_TRANSACTION + 24);
		static final int TRANSACTION_SendShortMsg = (IBinder.FIRST_CALL_TRANSACTION + 25);
		static final int TRANSACTION_GroupCreate = (IBinder.FIRST_CALL_TRANSACTION + 26);
		static final int TRANSACTION_GroupUpdate = (IBinder.FIRST_CALL_TRANSACTION + 27);
		static final int TRANSACTION_GroupAddUsers = (IBinder.FIRST_CALL_TRANSACTION + 28);
		static final int TRANSACTION_GroupDelUsers = (IBinder.FIRST_CALL_TRANSACTION + 29);
		static final int TRANSACTION_GroupQuit = (IBinder.FIRST_CALL_TRANSACTION + 30);
		static final int TRANSACTION_GroupDelete = (IBinder.FIRST_CALL_TRANSACTION + 31);
		static final int TRANSACTION_GroupQueryDetail = (IBinder.FIRST_CALL_TRANSACTION + 32);
		static final int TRANSACTION_GroupGetAll = (IBinder.FIRST_CALL_TRANSACTION + 33);
		static final int TRANSACTION_GroupSendMsg = (IBinder.FIRST_CALL_TRANSACTION + 34);
		static final int TRANSACTION_GroupSendMsgComb = (IBinder.FIRST_CALL_TRANSACTION + 35);
		static final int TRANSACTION_MixRecordFile = (IBinder.FIRST_CALL_TRANSACTION + 36);
		static final int TRANSACTION_StopMixRecord = (IBinder.FIRST_CALL_TRANSACTION + 37);
		static final int TRANSACTION_TakePicture = (IBinder.FIRST_CALL_TRANSACTION + 38);
		static final int TRANSACTION_StartRecord = (IBinder.FIRST_CALL_TRANSACTION + 39);
		static final int TRANSACTION_StopRecord = (IBinder.FIRST_CALL_TRANSACTION + 40);
	}

	/**
	 * Each method may throw RemoteException when the transaction fails, such as
	 * DeadObjectException when the service's process has died; in the service's own process the
	 * Stub's methods run directly.
	 */
	public boolean checkInit() throws RemoteException;

	public int EnableAutoRefuseIncomingCall(boolean isEnable, int reason) throws RemoteException;

	public String GetStatus() throws RemoteException;

	public int GetAutoRefuseIncomingCallStatus() throws RemoteException;

	public int SetEchoTail(int timeMs) throws RemoteException;

	public int SetGpsInfo(float longitude, float latitude, float high) throws RemoteException;

	public int LoginWithToken(String appkey, String token, String nubeNum, String nickName, String userUniqueIdentifier) throws RemoteException;

	public int Login(String appkey, String nubeNum, String password, String nickName, String userUniqueIdentifier) throws RemoteException;

	public int Logout() throws RemoteException;

	public int MakeCall(String dstnum, int calltype, String dstnickname, String cad, boolean isPopOutboundUI, String calleePhotoUrl, String OutboundRingFileUrl) throws RemoteException;

	public int AnswerCall(boolean isCloseCameraAnswer) throws RemoteException;

	public int HangupCall(int reason) throws RemoteException;

	public int MonitorCall(String DstId, int calltype, String cad) throws RemoteException;

	public int AnswerMonitorCall() throws RemoteException;

	public int SetIncommingCallInfo(String RingFileUrl, String CallerPhotoUrl, String callerRemarkName) throws RemoteException;

	public int releaseAgent(String accessNube, String guid) throws RemoteException;

	public String occupyingAgent(String accessNum, String cad, int TimeOutSec) throws RemoteException;

	public int setForceMedia(int open, int param) throws RemoteException;

	public int DetectDevice(boolean test) throws RemoteException;

	public int GalnefenForceDetectUpload(int detectBw) throws RemoteException;

	public int SendOnlineNotify(String dstNum, String NotifyInfo) throws RemoteException;

	public String IM_Upload(String filePath, int timeOutSec) throws RemoteException;

	public String IM_SendMessageComb(String msgType, String title, String recvs, int recvsLen, String text, String filePath, int upLoadFilTimeOutSec, int durationSec, String extendinfo) throws RemoteException;

	public String IM_SendMessage(String msgType, String title, String recvs, int recvsLen, String msg, String thumurl, int durationSec, String extendinfo) throws RemoteException;

	public int IM_CheckMsg() throws RemoteException;

	public int SendShortMsg(int dstNum, String msg) throws RemoteException;

	public int GroupCreate(String strGroupName, String strHeadUrl, String strUserList) throws RemoteException;

	public int GroupUpdate(String strGroupID, String strGroupName, String strHeadUrl) throws RemoteException;

	public int GroupAddUsers(String strGroupID, String strUserList) throws RemoteException;

	public int GroupDelUsers(String strGroupID, String strUserList) throws RemoteException;

	public int GroupQuit(String strGroupID, String strNewOwnerNube) throws RemoteException;

	public int GroupDelete(String strGroupID) throws RemoteException;

	public int GroupQueryDetail(String strGroupID) throws RemoteException;

	public int GroupGetAll() throws RemoteException;

	public String GroupSendMsg(String msgType, String groupId, String text, String thumUrl, int sec, String extendsinfo) throws RemoteException;

	public String GroupSendMsgComb(String msgType, String groupId, String text, String filePath, int upLoadFilTimeOutSec, int durationSec, String extendsinfo) throws RemoteException;

	public String MixRecordFile(String filePath) throws RemoteException;

	public int StopMixRecord() throws RemoteException;

	public int TakePicture(int width, int height, String filePath) throws RemoteException;

	public int StartRecord(int type, boolean isMix, String filePath) throws RemoteException;

	public int StopRecord(int type) throws RemoteException;
}
