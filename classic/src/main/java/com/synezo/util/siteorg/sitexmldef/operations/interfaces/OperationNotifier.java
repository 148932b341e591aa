/*
 * Declares how OperationListener objects are registered and removed, plus a notify call that may
 * throw any exception.
 */
package com.synezo.util.siteorg.sitexmldef.operations.interfaces;

/**
 * Keeps operation listeners and notifies them.
 */
public interface OperationNotifier {
	
	public void addListener(OperationListener operationListener);
	
	public void removeListener(OperationListener operationListener);
	
	public void notifyListeners() throws Exception;
}
