/*
 * Bridges the INetPhoneServer binder interface to a subclass: the remote methods each forward to
 * one abstract method (sync status, start sync, sync with a phone number, sync-in-progress flag,
 * friend discovery), while the account and online-status helpers delegate to a NetPhoneDaoImpl
 * built from the constructor's context.
 */
package com.valmezo.biz;

import android.content.Context;
import android.os.RemoteException;

import com.valmezo.aidl.INetPhoneServer;
import com.valmezo.netphone.dao.NetPhoneDao;
import com.valmezo.netphone.dao.NetPhoneDaoImpl;

public abstract class BizServerHelper extends INetPhoneServer.Stub{
	/**上下文对象*/
	private Context mContext= null;
	/**
	 * Created once in the constructor, so it is non-null for every DAO-backed method; those
	 * methods return whatever the DAO returns, with no extra checks.
	 */
	private NetPhoneDao dao;

	public BizServerHelper(Context vo){
		mContext = vo;
		dao = new NetPhoneDaoImpl(vo);
	}
	/**
	 * Binder calls arrive on binder pool threads, so the subclass's implementations of these
	 * abstract methods run off the main thread when invoked remotely.
	 */
	public int getSyncStatus()  throws RemoteException  {
		return getIsSync();
	}

	public void doMomentSync()  throws RemoteException{
		doSync();
	}

	@Override
	public void doMemontAfterSip(String _phone)  throws RemoteException {
		doSyncAndSip(_phone);		
	}

	@Override
	public boolean getSyncOcation() throws RemoteException {		
		return getSync();
	}

	@Override
	public void doFindFriend() throws RemoteException {
		doMomentFindFriend();		
	}
	
	/**
	 * @Description：批量更新在线状态
	 */
	public void batchUpdateOnlineStatus(){
		dao.batchUpdateOnlineStatus();
	}
	
	/**
	 * @Description：查询在线人数
	 * @return:int
	 */
	public int queryOnlineConunt(){
		return dao.queryOnlineConunt();
	}
	
	/**
	 * @Description：检查账号
	 * @param:AccountName 账号
	 */
	public boolean checkUpAccount(String AccountName){
		return dao.checkUpAccount(AccountName);
	}
	
	/**
	 * @Description：账号授权
	 * @param:AccountName 账号
	 */
	public boolean authAccount(String AccountName){
		return dao.authAccount(AccountName);
	}
	
	/**
	 * @Description：获取应用数据数量
	 * @return:int
	 */
	public int getAppdataCount(){
		return dao.getAppdataCount();
	}
	/**
	 * 获取数据同步状态
	 * @return
	 */
	public abstract int getIsSync();

	/**
	 * 同步数据
	 */
	public abstract void doSync();
	
	/**
	 * 同步数据并通知sip
	 */
	public abstract void doSyncAndSip(String _phone);
	
	/**
	 * 获取数据同步时机
	 * @return
	 */
	public abstract boolean getSync();
	
	/**
	 * 立刻发现好友
	 */
	public abstract void doMomentFindFriend();
}
