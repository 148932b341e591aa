/*
 * When the watched widget is disposed, also disposes the controller's tab bar if one exists and is
 * not already disposed.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ViewerDisposeListener implements DisposeListener {

    final TopUiComposite controller;

    ViewerDisposeListener(TopUiComposite obj) {
        this.controller = obj;
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
        // These checks make a late or repeated dispose event do nothing instead of disposing the
        // tab bar twice.
        if (TopUiComposite.tabBarOf(controller) != null && !TopUiComposite.tabBarOf(controller).isDisposed()) {
            TopUiComposite.tabBarOf(controller).dispose();
        }
    }

}
