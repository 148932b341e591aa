/*
 * Progress runnable wrapping BlockSyncLoader: the dialog receives the caller's monitor unchanged,
 * no task is begun on it here, and the result is written back through the loader's static
 * setResult accessor rather than returned.
 */
package com.synezo.teamwork;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;

import com.synezo.evc.operations.ProgressRunnable;

/**
 * Runs the owner's showConnectDialog and passes the code to the owner.
 */
class ChangeOwnerOperation extends ProgressRunnable {
    final BlockSyncLoader owner;

    ChangeOwnerOperation(BlockSyncLoader owner) {
        this.owner = owner;
    }

    @Override
    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
        BlockSyncLoader.setResult(owner, this.owner.showConnectDialog(monitor));
    }
}
