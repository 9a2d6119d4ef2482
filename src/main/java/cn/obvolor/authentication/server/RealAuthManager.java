/*
 * AIDL interface RealAuthManager, written in the form the aidl tool gives.
 */
package cn.obvolor.authentication.server;

/**
 * Binder interface with six calls: authenticate, release, setUserInfo, getAuthenticateInfo,
 * setAccountAttr and cancelSetAccountAttr. They get transaction codes FIRST_CALL_TRANSACTION + 0
 * through + 5, in that order.
 */
public interface RealAuthManager extends android.os.IInterface
{
/** Local-side IPC implementation stub class. */
public static abstract class Stub extends android.os.Binder implements cn.obvolor.authentication.server.RealAuthManager
{
/**
 * Every proxy call writes this string as the interface token, and enforceInterface checks it, so
 * both processes must use the same value.
 */
private static final java.lang.String DESCRIPTOR = "cn.obvolor.authentication.server.RealAuthManager";
/** Construct the stub at attach it to the interface. */
public Stub()
{
this.attachInterface(this, DESCRIPTOR);
}
/**
 * Cast an IBinder object into an cn.obvolor.authentication.server.RealAuthManager interface,
 * generating a proxy if needed.
 */
public static cn.obvolor.authentication.server.RealAuthManager asInterface(android.os.IBinder obj)
{
// A null binder yields null rather than a proxy.
if ((obj==null)) {
return null;
}
// A binder in this process returns the Stub itself, so calls skip parceling; a remote binder is
// wrapped in a Proxy.
android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
if (((iin!=null)&&(iin instanceof cn.obvolor.authentication.server.RealAuthManager))) {
return ((cn.obvolor.authentication.server.RealAuthManager)iin);
}
return new cn.obvolor.authentication.server.RealAuthManager.Stub.Proxy(obj);
}
@Override public android.os.IBinder asBinder()
{
return this;
}
@Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
{
switch (code)
{
// Answers an identity query with the descriptor.
case INTERFACE_TRANSACTION:
{
reply.writeString(DESCRIPTOR);
return true;
}
case TRANSACTION_authenticate:
{
// The token is checked before any argument is read, so a parcel meant for another interface is
// rejected.
data.enforceInterface(DESCRIPTOR);
java.lang.String _arg0;
// Reads nine strings in the order that Proxy.authenticate writes them: token, userCenterUrl, imei,
// appKey, account, password, productId, appType, deviceType. Strings are positional, so reordering
// on one side only silently swaps values.
_arg0 = data.readString();
java.lang.String _arg1;
_arg1 = data.readString();
java.lang.String _arg2;
_arg2 = data.readString();
java.lang.String _arg3;
_arg3 = data.readString();
java.lang.String _arg4;
_arg4 = data.readString();
java.lang.String _arg5;
_arg5 = data.readString();
java.lang.String _arg6;
_arg6 = data.readString();
java.lang.String _arg7;
_arg7 = data.readString();
java.lang.String _arg8;
_arg8 = data.readString();
int _result = this.authenticate(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7, _arg8);
// The no-exception header must come before the int, because the proxy calls readException before
// readInt.
reply.writeNoException();
reply.writeInt(_result);
return true;
}
case TRANSACTION_release:
{
data.enforceInterface(DESCRIPTOR);
// release returns nothing, so the reply carries only the exception header.
this.release();
reply.writeNoException();
return true;
}
case TRANSACTION_setUserInfo:
{
data.enforceInterface(DESCRIPTOR);
java.lang.String _arg0;
// Eight strings, in the same order as authenticate's arguments but without the leading token.
_arg0 = data.readString();
java.lang.String _arg1;
_arg1 = data.readString();
java.lang.String _arg2;
_arg2 = data.readString();
java.lang.String _arg3;
_arg3 = data.readString();
java.lang.String _arg4;
_arg4 = data.readString();
java.lang.String _arg5;
_arg5 = data.readString();
java.lang.String _arg6;
_arg6 = data.readString();
java.lang.String _arg7;
_arg7 = data.readString();
int _result = this.setUserInfo(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7);
reply.writeNoException();
reply.writeInt(_result);
return true;
}
case TRANSACTION_getAuthenticateInfo:
{
data.enforceInterface(DESCRIPTOR);
cn.obvolor.authentication.server.AuthenticateInfo _result = this.getAuthenticateInfo();
reply.writeNoException();
// A presence int comes before the object: 1 followed by the fields, or 0 alone when the
// implementation returned null.
if ((_result!=null)) {
reply.writeInt(1);
_result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
}
else {
reply.writeInt(0);
}
return true;
}
case TRANSACTION_setAccountAttr:
{
data.enforceInterface(DESCRIPTOR);
java.lang.String _arg0;
// Reads token, name and headUrl, in the order that Proxy.setAccountAttr writes them.
_arg0 = data.readString();
java.lang.String _arg1;
_arg1 = data.readString();
java.lang.String _arg2;
_arg2 = data.readString();
int _result = this.setAccountAttr(_arg0, _arg1, _arg2);
reply.writeNoException();
reply.writeInt(_result);
return true;
}
case TRANSACTION_cancelSetAccountAttr:
{
data.enforceInterface(DESCRIPTOR);
// No arguments are read; only the int result goes back.
int _result = this.cancelSetAccountAttr();
reply.writeNoException();
reply.writeInt(_result);
return true;
}
}
// Unknown codes go to Binder's default handling.
return super.onTransact(code, data, reply, flags);
}
/**
 * Client side of the interface. Each method writes the token and its arguments, makes a blocking
 * transact, rethrows any remote exception, reads the result and recycles both parcels.
 */
private static class Proxy implements cn.obvolor.authentication.server.RealAuthManager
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
@Override public int authenticate(java.lang.String token, java.lang.String userCenterUrl, java.lang.String imei, java.lang.String appKey, java.lang.String account, java.lang.String password, java.lang.String productId, java.lang.String appType, java.lang.String deviceType) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
int _result;
try {
_data.writeInterfaceToken(DESCRIPTOR);
_data.writeString(token);
_data.writeString(userCenterUrl);
_data.writeString(imei);
_data.writeString(appKey);
_data.writeString(account);
_data.writeString(password);
_data.writeString(productId);
_data.writeString(appType);
_data.writeString(deviceType);
// Flags 0 make the call synchronous; _reply is filled when transact returns.
mRemote.transact(Stub.TRANSACTION_authenticate, _data, _reply, 0);
// Rethrows an exception that the implementation recorded, before the int is read.
_reply.readException();
_result = _reply.readInt();
}
finally {
// Recycling in finally runs even when transact or reading throws.
_reply.recycle();
_data.recycle();
}
return _result;
}
@Override public void release() throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
mRemote.transact(Stub.TRANSACTION_release, _data, _reply, 0);
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
@Override public int setUserInfo(java.lang.String userCenterUrl, java.lang.String imei, java.lang.String appKey, java.lang.String account, java.lang.String password, java.lang.String productId, java.lang.String appType, java.lang.String deviceType) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
int _result;
try {
_data.writeInterfaceToken(DESCRIPTOR);
_data.writeString(userCenterUrl);
_data.writeString(imei);
_data.writeString(appKey);
_data.writeString(account);
_data.writeString(password);
_data.writeString(productId);
_data.writeString(appType);
_data.writeString(deviceType);
mRemote.transact(Stub.TRANSACTION_setUserInfo, _data, _reply, 0);
_reply.readException();
_result = _reply.readInt();
}
finally {
_reply.recycle();
_data.recycle();
}
return _result;
}
@Override public cn.obvolor.authentication.server.AuthenticateInfo getAuthenticateInfo() throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
cn.obvolor.authentication.server.AuthenticateInfo _result;
try {
_data.writeInterfaceToken(DESCRIPTOR);
mRemote.transact(Stub.TRANSACTION_getAuthenticateInfo, _data, _reply, 0);
_reply.readException();
// A 0 means the service returned null; otherwise the object's fields follow and CREATOR reads them
// in AuthenticateInfo's order.
if ((0!=_reply.readInt())) {
_result = cn.obvolor.authentication.server.AuthenticateInfo.CREATOR.createFromParcel(_reply);
}
else {
_result = null;
}
}
finally {
_reply.recycle();
_data.recycle();
}
return _result;
}
@Override public int setAccountAttr(java.lang.String token, java.lang.String name, java.lang.String headUrl) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
int _result;
try {
_data.writeInterfaceToken(DESCRIPTOR);
_data.writeString(token);
_data.writeString(name);
_data.writeString(headUrl);
mRemote.transact(Stub.TRANSACTION_setAccountAttr, _data, _reply, 0);
_reply.readException();
_result = _reply.readInt();
}
finally {
_reply.recycle();
_data.recycle();
}
return _result;
}
@Override public int cancelSetAccountAttr() throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
int _result;
try {
_data.writeInterfaceToken(DESCRIPTOR);
mRemote.transact(Stub.TRANSACTION_cancelSetAccountAttr, _data, _reply, 0);
_reply.readException();
_result = _reply.readInt();
}
finally {
_reply.recycle();
_data.recycle();
}
return _result;
}
}
/**
 * Each code must match in both processes; inserting a method in the middle would shift every later
 * code.
 */
static final int TRANSACTION_authenticate = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
static final int TRANSACTION_release = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
static final int TRANSACTION_setUserInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
static final int TRANSACTION_getAuthenticateInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
static final int TRANSACTION_setAccountAttr = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
static final int TRANSACTION_cancelSetAccountAttr = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
}
public int authenticate(java.lang.String token, java.lang.String userCenterUrl, java.lang.String imei, java.lang.String appKey, java.lang.String account, java.lang.String password, java.lang.String productId, java.lang.String appType, java.lang.String deviceType) throws android.os.RemoteException;
public void release() throws android.os.RemoteException;
/**
 * Its eight arguments match UserInfo's fields other than tmpToken in name and type.
 */
public int setUserInfo(java.lang.String userCenterUrl, java.lang.String imei, java.lang.String appKey, java.lang.String account, java.lang.String password, java.lang.String productId, java.lang.String appType, java.lang.String deviceType) throws android.os.RemoteException;
/**
 * May return null, carried as presence int 0.
 */
public cn.obvolor.authentication.server.AuthenticateInfo getAuthenticateInfo() throws android.os.RemoteException;
public int setAccountAttr(java.lang.String token, java.lang.String name, java.lang.String headUrl) throws android.os.RemoteException;
public int cancelSetAccountAttr() throws android.os.RemoteException;
}
