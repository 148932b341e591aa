/*
 * Dispose listener that, when the watched control is disposed, asks PresentationStack to dispose
 * the state of the stack given at construction.
 */
package com.synezo.evc.igu.main.presentation;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Notifies the owning stack when its control is disposed.
 * 
 */
class StackDisposeListener implements DisposeListener {

    /**
     * Stack whose state is released when the control goes away.
     */
    final PresentationStack owner;

    StackDisposeListener( PresentationStack presentationStack ) {
        this.owner = presentationStack;
    }

    /**
     * @see org.eclipse.swt.events.DisposeListener#widgetDisposed(org.eclipse.swt.events.DisposeEvent)
     */
    public void widgetDisposed( DisposeEvent e ) {
        PresentationStack.disposeStateOf(owner);
    }
};
