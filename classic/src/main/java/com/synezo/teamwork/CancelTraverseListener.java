/*
 * Traverse listener bound to one TeamworkDialog, the owner given at construction; traversal kinds
 * other than Escape are ignored.
 */
package com.synezo.teamwork;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

/**
 * Sets the return code to -1 (cancelation) when Escape is pressed.
 */
class CancelTraverseListener implements TraverseListener
{
    final TeamworkDialog owner;
    
    CancelTraverseListener(TeamworkDialog owner )
    {
        this.owner = owner;
    }

    public void keyTraversed( final TraverseEvent e )
    {
        if ((e.detail == SWT.TRAVERSE_ESCAPE ))
        {
            TeamworkDialog.applyReturnCode( owner, -1);
            // Setting doit to true lets SWT go ahead with the Escape traversal after the return
            // code has been recorded.
            e.doit = true;
        }
    }
    
}
