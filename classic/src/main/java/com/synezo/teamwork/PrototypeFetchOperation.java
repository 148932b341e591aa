/*
 * Progress runnable for TeamworkPrototypeAction: begins an indeterminate task (total -1), passes
 * the monitor to updateSharedLibraries and stores its return value as the action's status through
 * the static setStatus accessor.
 */
package com.synezo.teamwork;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;

import com.synezo.evc.operations.ProgressRunnable;

class PrototypeFetchOperation extends ProgressRunnable {
    final TeamworkPrototypeAction owner;

    PrototypeFetchOperation(TeamworkPrototypeAction owner) {
        this.owner = owner;
    }

    @Override
    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
        monitor.beginTask("Getting prototype...", -1);
        TeamworkPrototypeAction.setStatus(owner, owner.updateSharedLibraries(monitor));
    }
}
