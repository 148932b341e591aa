/*
 * Declares one no-argument method, dispose2, with no default implementation.
 */
package com.synezo.evc.gef.interfaces;

public interface Disposable {

	void dispose2();

}
