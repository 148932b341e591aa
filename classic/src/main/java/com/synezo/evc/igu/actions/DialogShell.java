package com.synezo.evc.igu.actions;

import org.eclipse.swt.widgets.Shell;

/**
 * Shell that leaves full screen mode in its host when it is closed.
 */
class DialogShell extends Shell {
    final FullScreenAction host;
    DialogShell(FullScreenAction ahost, Shell shell, int mode) {
        super(shell,mode);                
        this.host = ahost;
    }

    /**
     * Empty override so SWT allows this Shell subclass, which it otherwise rejects.
     */
    protected void checkSubclass() {
    };

    @Override
    public void close() {
         // Closing only asks the host to leave full screen; the shell itself is not closed here.
         this.host.exitFullScreen();
    }
}
