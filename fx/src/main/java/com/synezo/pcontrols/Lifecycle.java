/*
 * Two-method contract, refresh and release, with no behaviour defined here.
 */
package com.synezo.pcontrols;

public interface Lifecycle {

	public void refresh();
	public void release();
}
