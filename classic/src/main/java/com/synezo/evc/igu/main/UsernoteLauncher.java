package com.synezo.evc.igu.main;

import com.synezo.usernote.shared.ConnectToUsernoteAction;

class UsernoteLauncher implements Runnable {

    UsernoteLauncher(InitializationRunnable initializationRunnable)
    {
        super();
        owner = initializationRunnable;
    }

    /**
     * Builds a new ConnectToUsernoteAction with a null argument, enables it and runs it on the calling
     * thread.
     */
    public void run()
    {
        ConnectToUsernoteAction task = new ConnectToUsernoteAction(null);
        task.setEnabled(true);
        task.run();
    }

    final InitializationRunnable owner;
}
