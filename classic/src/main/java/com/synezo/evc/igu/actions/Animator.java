/*
 * Contract for a self-rescheduling animation step that reports progress and can be cancelled.
 */
package com.synezo.evc.igu.actions;

interface Animator extends Runnable {

	public void run();

	public boolean isRunning();

	public void cancel();
}
