/*
 * Dispose listener that releases the owning FullScreenAction toolbar shell's region and background
 * image, skipping either one that is null or already disposed.
 */
package com.synezo.evc.igu.actions;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class RegionDisposeListener implements DisposeListener {
    final FullScreenAction owner;
    
    RegionDisposeListener(FullScreenAction owner) {
        this.owner = owner;
    }

    public void widgetDisposed(DisposeEvent event) {
	
	// SWT does not dispose a shell's region or background image together with the shell, so both
	// are released here.
	if(owner.toolbarShell.getRegion() != null && !owner.toolbarShell.getRegion().isDisposed())
	    owner.toolbarShell.getRegion().dispose();
	
	if(owner.toolbarShell.getBackgroundImage() != null && !owner.toolbarShell.getBackgroundImage().isDisposed()){
	owner.toolbarShell.getBackgroundImage().dispose();
	}
    }
}
