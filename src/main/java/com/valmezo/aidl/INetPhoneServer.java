/*
 * AIDL interface INetPhoneServer: the binder BizServices hands out in its own process.
 */
package com.valmezo.aidl;

public interface INetPhoneServer extends android.os.IInterface
{
/** Local-side IPC implementation stub class. */
public static abstract class Stub extends android.os.Binder implements com.valmezo.aidl.INetPhoneServer
{
private static final java.lang.String DESCRIPTOR = "com.valmezo.aidl.INetPhoneServer";
/** Construct the stub at attach it to the interface. */
public Stub()
{
this.attachInterface(this, DESCRIPTOR);
}
@Override public android.os.IBinder asBinder()
{
return this;
}
}
/** 同步状态码 */
public int getSyncStatus() throws android.os.RemoteException;
/** 立刻同步 */
public void doMomentSync() throws android.os.RemoteException;
/** 同步数据并通知sip */
public void doMemontAfterSip(java.lang.String _phone) throws android.os.RemoteException;
/** 是否正在同步 */
public boolean getSyncOcation() throws android.os.RemoteException;
/** 立刻发现好友 */
public void doFindFriend() throws android.os.RemoteException;
}
