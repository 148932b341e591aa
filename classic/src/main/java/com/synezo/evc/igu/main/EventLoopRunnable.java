/*
 * Runs on the SWT thread. It posts a LicensingRunnable to the AWT event queue with a shared
 * two-flag array, then pumps SWT events until the first flag becomes false.
 */
package com.synezo.evc.igu.main;

import java.awt.EventQueue;

import org.eclipse.swt.widgets.Display;

class EventLoopRunnable implements Runnable {
    final Application app;

    EventLoopRunnable(Application app) {
        this.app = app;
    }

    public void run() {
        final Display display = Display.getCurrent();
        final boolean[] args = new boolean[] {true,true};
        
        EventQueue.invokeLater(new LicensingRunnable(this, display, args));

        // Keep dispatching SWT events until the AWT task clears the first flag
        while (args[0]) {
            try {
                if (!display.readAndDispatch()) {
                    display.sleep();
                }
            } catch (Throwable e) {
            }
        }
    }

    static Application getApplication(EventLoopRunnable thisObj) {
        return thisObj.app;
    }
}
