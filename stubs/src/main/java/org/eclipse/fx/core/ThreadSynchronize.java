package org.eclipse.fx.core;

/**
 * Stand-in for e(fx)clipse's ThreadSynchronize, which no registry serves; it holds only the member
 * this program calls. Runs code on the UI thread.
 */
public interface ThreadSynchronize {

	/**
	 * Runs the runnable on the UI thread and returns once it has run.
	 */
	void syncExec(Runnable runnable);
}
