/*
 * Runnable that fetches the owner's operation and applies it through PrototypeImagesAction's
 * static helper.
 */
package com.synezo.evc.igu.actions;

class ApplyOperationTask implements Runnable {
	final PrototypeImagesAction owner;
	ApplyOperationTask(PrototypeImagesAction outerInstance) {
		owner = outerInstance;
	}
	public void run() {
		PrototypeImagesAction.applyOperation(owner, PrototypeImagesAction.getOperation(owner));
	}
}
