/*
 * Progress runnable for TeamworkAction2 whose code is first kept as this runnable's own progress
 * value; the value handed to the owner's static setResult is read back from getProgress rather
 * than passed directly.
 */
package com.synezo.teamwork;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;

import com.synezo.evc.operations.ProgressRunnable;

/**
 * Runs the owner's runOperation and passes the code to the owner.
 */
class SyncOperation extends ProgressRunnable {
    final TeamworkAction2 owner;

    SyncOperation(TeamworkAction2 owner) {
        this.owner = owner;
    }

    @Override
    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
        setProgress(owner.runOperation(monitor));
        TeamworkAction2.setResult(owner, getProgress());
    }
}
