/*
 * Runnable that opens an update search for the operations the given update check job holds as
 * pending.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.actions.UpdateSearchAction;

class LaunchRunnable implements Runnable
{
  LaunchRunnable(AppWorkbenchAdvisor advisor, UpdateCheckJob job)
  {
    owner = advisor;
    source = job;
  }

  public void run()
  {
    new UpdateSearchAction(source.getPendingOperations()).run();
  }

  final AppWorkbenchAdvisor owner;
  private final UpdateCheckJob source;
}
