/*
 * Callback that receives a status code and a message from an operation.
 */
package cn.obvolor.authentication.agent;

public interface OperationListener {

	void operationCallBack(int status, String message);
}
