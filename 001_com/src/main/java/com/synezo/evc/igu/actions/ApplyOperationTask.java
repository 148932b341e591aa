package com.synezo.evc.igu.actions;

class ApplyOperationTask implements Runnable {
	final CanvasEditor owner;
	ApplyOperationTask(CanvasEditor outerInstance) {
		owner = outerInstance;
	}
	public void run() {
		// Reads the owner's current operation when run, not when constructed.
		CanvasEditor.applyOperation(owner, CanvasEditor.getOperation(owner));
	}
}
