/*
 * Mutable holder for one context ID string, null until setContextId runs.
 */
package cn.obvolor.jmeetingsdk;

public class MeetingAgentContext {

	private String contextId;
	
	public void setContextId(String contextId){
		this.contextId = contextId;
	}
	
	public String getContextId(){
		return contextId;
	}
}
