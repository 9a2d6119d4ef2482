/*
 * AIDL interface AuthManager, written in the form the aidl tool gives.
 */
package cn.obvolor.authentication.server;

/**
 * Binder interface with one call, getInstance, which takes an optional Bundle and returns a
 * RealAuthManager binder.
 */
public interface AuthManager extends android.os.IInterface
{
/** Local-side IPC implementation stub class. */
public static abstract class Stub extends android.os.Binder implements cn.obvolor.authentication.server.AuthManager
{
private static final java.lang.String DESCRIPTOR = "cn.obvolor.authentication.server.AuthManager";
/** Construct the stub at attach it to the interface. */
public Stub()
{
this.attachInterface(this, DESCRIPTOR);
}
/**
 * Cast an IBinder object into an cn.obvolor.authentication.server.AuthManager interface,
 * generating a proxy if needed.
 */
public static cn.obvolor.authentication.server.AuthManager asInterface(android.os.IBinder obj)
{
if ((obj==null)) {
return null;
}
// When the binder lives in this process, queryLocalInterface returns the Stub itself, so calls run
// directly with no parceling; otherwise a Proxy wraps the remote binder.
android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
if (((iin!=null)&&(iin instanceof cn.obvolor.authentication.server.AuthManager))) {
return ((cn.obvolor.authentication.server.AuthManager)iin);
}
return new cn.obvolor.authentication.server.AuthManager.Stub.Proxy(obj);
}
@Override public android.os.IBinder asBinder()
{
return this;
}
@Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
{
switch (code)
{
// The descriptor is written back so that a client can check which interface this binder serves.
case INTERFACE_TRANSACTION:
{
reply.writeString(DESCRIPTOR);
return true;
}
case TRANSACTION_getInstance:
{
// Rejects the call unless the parcel starts with the token that the proxy writes first.
data.enforceInterface(DESCRIPTOR);
android.os.Bundle _arg0;
// The leading int marks whether a Bundle follows: 0 stands for null, matching what
// Proxy.getInstance writes.
if ((0!=data.readInt())) {
_arg0 = android.os.Bundle.CREATOR.createFromParcel(data);
}
else {
_arg0 = null;
}
cn.obvolor.authentication.server.RealAuthManager _result = this.getInstance(_arg0);
reply.writeNoException();
// A null result travels as a null binder, which RealAuthManager.Stub.asInterface turns back into
// null on the caller's side.
reply.writeStrongBinder((((_result!=null))?(_result.asBinder()):(null)));
return true;
}
}
// Codes not handled here go to Binder's default handling.
return super.onTransact(code, data, reply, flags);
}
private static class Proxy implements cn.obvolor.authentication.server.AuthManager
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
@Override public cn.obvolor.authentication.server.RealAuthManager getInstance(android.os.Bundle b) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
cn.obvolor.authentication.server.RealAuthManager _result;
try {
_data.writeInterfaceToken(DESCRIPTOR);
if ((b!=null)) {
_data.writeInt(1);
b.writeToParcel(_data, 0);
}
else {
_data.writeInt(0);
}
// Flags 0 make this a blocking call that waits for the reply.
mRemote.transact(Stub.TRANSACTION_getInstance, _data, _reply, 0);
// Rethrows on this side any exception that the remote implementation recorded in the reply.
_reply.readException();
_result = cn.obvolor.authentication.server.RealAuthManager.Stub.asInterface(_reply.readStrongBinder());
}
finally {
// Recycling in finally returns both parcels to the pool even when transact or reading throws.
_reply.recycle();
_data.recycle();
}
return _result;
}
}
/**
 * The code must be the same in both processes; the proxy sends it and onTransact switches on it.
 */
static final int TRANSACTION_getInstance = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
}
public cn.obvolor.authentication.server.RealAuthManager getInstance(android.os.Bundle b) throws android.os.RemoteException;
}
