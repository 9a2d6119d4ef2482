/*
 * AIDL interface INetPhoneServer, written in the form the aidl tool gives.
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
/**
 * Cast an IBinder object into an com.valmezo.aidl.INetPhoneServer interface,
 * generating a proxy if needed.
 */
public static com.valmezo.aidl.INetPhoneServer asInterface(android.os.IBinder obj)
{
if ((obj==null)) {
return null;
}
android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
if (((iin!=null)&&(iin instanceof com.valmezo.aidl.INetPhoneServer))) {
return ((com.valmezo.aidl.INetPhoneServer)iin);
}
return new com.valmezo.aidl.INetPhoneServer.Stub.Proxy(obj);
}
@Override public android.os.IBinder asBinder()
{
return this;
}
@Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
{
switch (code)
{
case INTERFACE_TRANSACTION:
{
reply.writeString(DESCRIPTOR);
return true;
}
case TRANSACTION_getSyncStatus:
{
data.enforceInterface(DESCRIPTOR);
int _result = this.getSyncStatus();
reply.writeNoException();
reply.writeInt(_result);
return true;
}
case TRANSACTION_doMomentSync:
{
data.enforceInterface(DESCRIPTOR);
this.doMomentSync();
reply.writeNoException();
return true;
}
case TRANSACTION_doMemontAfterSip:
{
data.enforceInterface(DESCRIPTOR);
java.lang.String _arg0;
_arg0 = data.readString();
this.doMemontAfterSip(_arg0);
reply.writeNoException();
return true;
}
case TRANSACTION_getSyncOcation:
{
data.enforceInterface(DESCRIPTOR);
boolean _result = this.getSyncOcation();
reply.writeNoException();
reply.writeInt(((_result)?(1):(0)));
return true;
}
case TRANSACTION_doFindFriend:
{
data.enforceInterface(DESCRIPTOR);
this.doFindFriend();
reply.writeNoException();
return true;
}
}
return super.onTransact(code, data, reply, flags);
}
private static class Proxy implements com.valmezo.aidl.INetPhoneServer
{
private android.os.IBinder mRemote;
Proxy(android.os.IBinder remote)
{
mRemote = remote;
}
@Override public android.os.IBinder asBinder()
{
return mRemote;
}
public java.lang.String getInterfaceDescriptor()
{
return DESCRIPTOR;
}
@Override public int getSyncStatus() throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
int _result;
try {
_data.writeInterfaceToken(DESCRIPTOR);
mRemote.transact(Stub.TRANSACTION_getSyncStatus, _data, _reply, 0);
_reply.readException();
_result = _reply.readInt();
}
finally {
_reply.recycle();
_data.recycle();
}
return _result;
}
@Override public void doMomentSync() throws android.os.RemoteException
{
call(Stub.TRANSACTION_doMomentSync, null);
}
@Override public void doMemontAfterSip(java.lang.String _phone) throws android.os.RemoteException
{
call(Stub.TRANSACTION_doMemontAfterSip, _phone);
}
@Override public boolean getSyncOcation() throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
boolean _result;
try {
_data.writeInterfaceToken(DESCRIPTOR);
mRemote.transact(Stub.TRANSACTION_getSyncOcation, _data, _reply, 0);
_reply.readException();
_result = (0!=_reply.readInt());
}
finally {
_reply.recycle();
_data.recycle();
}
return _result;
}
@Override public void doFindFriend() throws android.os.RemoteException
{
call(Stub.TRANSACTION_doFindFriend, null);
}
private void call(int code, java.lang.String arg) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
if (code==Stub.TRANSACTION_doMemontAfterSip) {
_data.writeString(arg);
}
mRemote.transact(code, _data, _reply, 0);
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
}
static final int TRANSACTION_getSyncStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
static final int TRANSACTION_doMomentSync = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
static final int TRANSACTION_doMemontAfterSip = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
static final int TRANSACTION_getSyncOcation = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
static final int TRANSACTION_doFindFriend = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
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
