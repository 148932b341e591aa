/*
 * Saves the open project either through a teamwork update or through a local SaveProjectAction.
 * The cloud path is taken only when the user is logged in, a teamwork prototype exists and
 * skipCloud is off. run reads the forceSave and skipCloud flags once, so their setters must be
 * called before it. forceSave both forces the teamwork update and makes the local save run in the
 * background.
 */
package com.synezo.evc.gui.main.actions.project;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.UsernotePermissions;
import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.gui.main.actions.teamwork.TeamworkUpdateAction;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import org.eclipse.core.runtime.IStatus;

public class SaveCloudProjectAction extends ParameterizedAction {

  public static final String ID = "com.synezo.evc.igu.actions.saveCloudProject";
  protected IStatus status;
  protected boolean forceSave = false;
  private boolean skipCloud;

  public void setForceSave(boolean activate){
    this.forceSave = activate;
  }

  /**
   * Tries the cloud update first and falls back to a local save when it did not succeed.
   */
  @Override
  public ActionStatus run() {
    // Starting from FAILED means that, when the cloud is skipped, the local-save branch below runs
    // as soon as the command stack holds changes.
    ActionStatus actionStatus = ActionStatus.FAILED;
    boolean cloudAttempted = false;
    if (UsernotePermissions.getInstance().isCurrentUserLoggedIn() && Application.instance.getTeamworkManager().getPrototype() != null && !this.skipCloud) {
      TeamworkUpdateAction updateAction = new TeamworkUpdateAction();
      if (forceSave) {
        updateAction.forceUpdate();
      }
      updateAction.setForceRefresh(true);
      cloudAttempted = true;
      actionStatus = updateAction.executeNow();
    }
    // Outcomes: cloud OK gives SUCCESS; cloud skipped with nothing modified gives SUCCESS without
    // saving anything; cloud failed with nothing modified keeps the cloud's failure status; any
    // other failure returns the local save's status.
    if (!actionStatus.isOK() && Application.instance.getCommandStack().isModified()) {
      SaveProjectAction action = new SaveProjectAction();
      action.setInBackground(forceSave);
      actionStatus = action.executeNow();
    } else if (actionStatus.isOK() || !cloudAttempted) actionStatus = ActionStatus.SUCCESS;
    return actionStatus;
  }

  public void setSkipCloud(boolean skipCloud) {
    this.skipCloud = skipCloud;
  }

  @Override
  public MetricActionNames getMetricName() {
    return null;
  }

  @Override
  public boolean isEnabled() {
    return false;
  }

  @Override
  public String getMenuLabel() {
    return Messages.getMessage("FileMenu.Safe");
  }

  @Override
  public boolean isAvailable() {
    // Uses the same login and prototype test as run, without skipCloud, so availability follows
    // the teamwork manager's canSave whenever cloud saving applies.
    if (UsernotePermissions.getInstance().isCurrentUserLoggedIn() && Application.instance.getTeamworkManager().getPrototype() != null)
      return Application.instance.getTeamworkManager().canSave();
    else return Application.instance.getCommandStack().isModified();
  }

  @Override
  public String getShortcutText() {
    return ShortcutEnum.SAVE.getShortcut();
  }
}
