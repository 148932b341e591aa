/*
 * Shows the welcome dialog over the workbench window's shell and acts on the value open returns:
 * some results open a project through OpenProjectAction2, starting from no path, the samples
 * folder or a recent file, while other results do nothing. Each project opened here gets the same
 * save action and the action bar advisor as import listener.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.actions.OpenProjectAction2;
import com.synezo.evc.igu.actions.SaveProjectAction;
import com.synezo.evc.igu.dialogs.BaseDialog;

import java.io.File;
import java.io.IOException;

class WelcomeRunnable implements Runnable
{
  WelcomeRunnable(EVCWorkbenchWindowAdvisor advisor, SaveProjectAction saveAction)
  {
    host = advisor;
    action = saveAction;
  }

  public void run()
  {
    BaseDialog welcomeDialog = new BaseDialog(EVCWorkbenchWindowAdvisor.windowConfigurerOf(host).getWindow().getShell());
    int i = welcomeDialog.open();
    int j;
    switch (i)
    {
    case 4:
      new OpenProjectAction2(EVCWorkbenchWindowAdvisor.windowConfigurerOf(host).getWindow(), action, null, (ImportListener)EVCWorkbenchWindowAdvisor.actionBarAdvisorOf(host), false).run();
      break;
    case 5:
      try {
        // The path is the plugin root followed by a samples folder; if the root path cannot be
        // read, the open falls back to no path, as for result 4.
        new OpenProjectAction2(EVCWorkbenchWindowAdvisor.windowConfigurerOf(host).getWindow(), action, new StringBuilder().append(EVCPlugin.getRootPath()).append(File.separator).append("samples").toString(), (ImportListener)EVCWorkbenchWindowAdvisor.actionBarAdvisorOf(host), false).run();
      } catch (IOException e) {
        new OpenProjectAction2(EVCWorkbenchWindowAdvisor.windowConfigurerOf(host).getWindow(), action, null, (ImportListener)EVCWorkbenchWindowAdvisor.actionBarAdvisorOf(host), false).run();
      }
      break;
    default:
      // Results from 10 on index the welcome window's recent files list
      if (i > 9) {
        j = i - 10;
        new OpenProjectAction2(EVCWorkbenchWindowAdvisor.windowConfigurerOf(host).getWindow(), action, BaseDialog.recentFiles.get(j), (ImportListener)EVCWorkbenchWindowAdvisor.actionBarAdvisorOf(host), false).run();
      }
      break;
    }
  }

  final EVCWorkbenchWindowAdvisor host;
  private final SaveProjectAction action;
}
