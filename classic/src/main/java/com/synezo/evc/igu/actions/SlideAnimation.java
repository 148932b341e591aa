/*
 * Slides the owner's toolbar shell down 2 pixels every 15 ms via Display.timerExec until its y
 * would pass 0 or cancel is called. Example: from y = -10, five steps reach 0, and the sixth would
 * give 2, so it stops there.
 */
package com.synezo.evc.igu.actions;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

class SlideAnimation implements Animator {
    boolean running = false;
    boolean cancelled = false;   
    final FullScreenAction owner;    

    SlideAnimation(FullScreenAction owner) {
    	this.owner = owner;
    }    
    
    @Override
    public void run() {
        try {        	        	
        	// Returns at once, without touching running, when the shell is missing or disposed.
        	if (this.owner.toolbarShell == null || this.owner.toolbarShell.isDisposed() )
        		return;
            this.running = true;
            Rectangle thisRect = this.owner.toolbarShell.getBounds();

            thisRect.y += 2;              
            // Cancellation takes effect on the next timer tick, not immediately.
            if (thisRect.y > 0 || this.cancelled) {
            	this.running = false;
            	return;
            }
            this.owner.toolbarShell.setBounds(thisRect.x, thisRect.y,
                    thisRect.width, thisRect.height);
            Display.getDefault().timerExec(15, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isRunning() {
        return this.running;
    }

    @Override
    public void cancel() {
        this.cancelled = true;
    }    
}
