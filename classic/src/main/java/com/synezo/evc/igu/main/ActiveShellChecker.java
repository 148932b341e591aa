package com.synezo.evc.igu.main;

import org.eclipse.ui.PlatformUI;

/**
 * Checks whether the active shell is the shell of the active workbench window
 * and stores the result in the host's dirty flag.
 *
 */
class ActiveShellChecker implements Runnable {
    final AutosaveJob host;

    ActiveShellChecker(AutosaveJob host) {
        this.host = host;
    }

    /**
     * Display.getActiveShell must be called on the UI thread. A call from another thread, or a
     * missing workbench window, throws and leaves the flag false.
     */
    @Override
    public void run() {
      try {
        host.dialogConfirmed = PlatformUI.getWorkbench().getDisplay()
            .getActiveShell() == PlatformUI.getWorkbench()
            .getActiveWorkbenchWindow().getShell();
      } catch (Exception e) {
        // Assume project is not dirty just in case.
        host.dialogConfirmed = false;
      }
      
    }
}
