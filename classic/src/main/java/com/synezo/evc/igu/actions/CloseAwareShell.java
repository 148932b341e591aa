package com.synezo.evc.igu.actions;

import org.eclipse.swt.widgets.Shell;

/**
 * <p>
 * Specialized shell (subclass) whose close() leaves the full screen mode of 
 * its owning action instead of closing the shell.
 * </p>
 */
class CloseAwareShell 
    extends Shell {
    
    /**
     * Initializes a shell along with linking it to the Full Screen action that 
     * is using it.
     * 
     * @param fullScreenAction Full Screen action associated to this shell.
     * 
     * @param parent Shell parent of this shell
     * 
     * @param style Window decoration style of this shell
     */
    CloseAwareShell( final FullScreenAction fullScreenAction, Shell parent, int style ) {
        
        super( parent, style );
        
        this.owner = fullScreenAction;
        
    }
    
    // overrides
    public void close() {
        
        // Closing this shell never disposes it; it only asks the owning action to leave full
        // screen, which then decides what happens to the shell.
        this.owner.exitFullScreen();
        
    }
    
    /**
     * SWT rejects subclasses of Shell by default; this override allows 
     * subclassing it.
     * 
     * @see org.eclipse.swt.widgets.Widget#checkSubclass()
     */
    // overrides
    protected void checkSubclass() {
        // overcome the exception throwing
    }
    
    
    /** The owning action to which this shell is associated */
    final FullScreenAction owner;

}
