/*
 * Tells copy-paste apart from drag-and-drop when items are transferred.
 */
package com.synezo.evc.igu.gef.clipboard;

public enum TransferMode {
	
	COPYPASTE,
	DRAGANDDROP;
}
