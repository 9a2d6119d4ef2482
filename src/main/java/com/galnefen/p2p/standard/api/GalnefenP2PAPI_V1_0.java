/*
 * Caches one internal agent and one standard agent in static fields, each built on first request
 * only after the app context and its callback are stored in GalnefenP2PAgentController.
 * DestroyAgent stops the remote service and drops both, so the next create call builds fresh
 * agents.
 */
package com.galnefen.p2p.standard.api;

import android.content.Context;

import com.galnefen.p2p.standard.imp.GalnefenP2PAgentController;
import com.galnefen.p2p.standard.imp.IStandardImp;
import com.galnefen.p2p.standard.imp.InternalGalnefenP2PAgentImp;

public class GalnefenP2PAPI_V1_0 {
	
	private static IInternalGalnefenP2PAgent_V1_0 internalImp = null;
	private static IStandardGalnefenP2PAgent externalImp = null;
	/**
	 * 
	 * @param context app上下文
	 * @param agentInCb 内网回调
	 * @return Agent对象
	 * @Description 创建内网的接口. 
	 */
	public static IInternalGalnefenP2PAgent_V1_0 createInternalAgent(Context context,
			IInternalGalnefenP2PAgentCB_V1_0 agentInCb) {
		
		// Context and callback are applied only on the first call; later calls ignore both
		// arguments and return the cached agent.
		if (null == internalImp) {

			GalnefenP2PAgentController.SetAppContext(context);
			GalnefenP2PAgentController.SetInternalCB(agentInCb);
			internalImp = InternalGalnefenP2PAgentImp.getInstance();
		}
			
		return internalImp;
	}
	
	/**
	 * 
	* @param context app上下文
	 * @param agentExCb 外网回调
	 * @return Agent对象
	 * @Description 创建外网的接口.
	 * 1、其他项目使用这个接口创建外网Agent连接. 
	 */
	public static IStandardGalnefenP2PAgent createStandardAgent(Context context,
			IStandardGalnefenP2PAgentCb agentExCb) {
		
		if (null == externalImp) {

			GalnefenP2PAgentController.SetAppContext(context);
			GalnefenP2PAgentController.SetExternalCB(agentExCb);
			externalImp = new IStandardImp();
		}
			
		return externalImp;
	}
	
	/**
	 * @Description 内外网生命周期的管理,务必确保需要释放App所有Butel SDK连接对象的时候调用. 
	 */
	public static void DestroyAgent(){
		
		// The service is stopped once even when both agents exist; clearInstance also drops the
		// internal singleton so createInternalAgent builds a new one.
		if (internalImp != null || externalImp != null) {
			GalnefenP2PAgentController.instance().stopUnbindService();
			internalImp = null;
			if(externalImp != null){
				externalImp = null;
				
			}
			InternalGalnefenP2PAgentImp.clearInstance();
		}
	}
	
}
