package com.synezo.evc.igu.main;

import com.synezo.usernote.shared.UsernoteTask;

class UsernoteLauncher implements Runnable {

    UsernoteLauncher(InitializationRunnable initializationRunnable)
    {
        super();
        owner = initializationRunnable;
    }

    /**
     * Builds a new UsernoteTask with a null argument, enables it and runs it on the calling
     * thread.
     */
    public void run()
    {
        UsernoteTask task = new UsernoteTask(null);
        task.setEnabled(true);
        task.run();
    }

    final InitializationRunnable owner;
}
