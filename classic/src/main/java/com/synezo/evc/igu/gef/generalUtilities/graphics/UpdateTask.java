/*
 * Runnable adapter that calls performUpdate on its UpdateTarget when run, so an update can be
 * passed to anything that runs Runnables.
 */
package com.synezo.evc.igu.gef.generalUtilities.graphics;

public class UpdateTask implements Runnable {
    final UpdateTarget updatable;

    public UpdateTask(UpdateTarget updatable) {
        super();
        this.updatable = updatable;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    @Override
	public void run() {
        updatable.performUpdate();
    }
}
