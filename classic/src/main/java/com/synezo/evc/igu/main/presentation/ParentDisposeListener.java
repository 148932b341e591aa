/*
 * Ties the tab stack presentation's lifetime to a widget: when that widget is disposed, the
 * presentation is passed to TabStackPresentation.disposeOf.
 */
package com.synezo.evc.igu.main.presentation;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ParentDisposeListener implements DisposeListener {

    final TabStackPresentation owner;
    
    ParentDisposeListener(TabStackPresentation owner) {
        this.owner = owner;
    }
    
    public void widgetDisposed(DisposeEvent e) {
        TabStackPresentation.disposeOf(owner);
    }
}
