package com.synezo.teamwork;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;

import com.synezo.evc.operations.ProgressRunnable;

/**
 * Runs the owner's showConnectDialog and copies the code to both this runnable and the owner.
 */
class ChangeOwnerOperation extends ProgressRunnable {
    final BlockSyncLoader owner;

    ChangeOwnerOperation(BlockSyncLoader owner) {
        this.owner = owner;
    }

    @Override
    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
        this.setReturnCode(this.owner.showConnectDialog(monitor));
        BlockSyncLoader.setResult(owner, getReturnCode());
    }
}
