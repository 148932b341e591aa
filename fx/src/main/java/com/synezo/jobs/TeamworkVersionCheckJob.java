/*
 * Tells the user the teamwork version is incompatible and offers two choices: upgrade, which saves
 * and then searches for updates, or close the project without a prompt. doWork runs on the FX
 * thread through ConditionalUiJob and returns SKIPPED while a disconnect warning is running.
 */
package com.synezo.jobs;

import com.synezo.evc.gui.main.actions.project.CloseProjectAction;
import com.synezo.evc.gui.main.actions.project.SaveProjectAction;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialog;
import com.synezo.updates.actions.SearchUpdatesAction;
import com.synezo.utils.status.ActionStatus;

import java.util.Arrays;
import java.util.List;

import javafx.util.Pair;

import org.eclipse.core.runtime.jobs.Job;

public class TeamworkVersionCheckJob extends ConditionalUiJob {

  private static TeamworkVersionCheckJob instance;

  public TeamworkVersionCheckJob(String name) {
    super(name);
    setPriority(Job.SHORT);
  }

  public static TeamworkVersionCheckJob getInstance() {
    if (instance == null) {
      instance = new TeamworkVersionCheckJob("");
    }
    return instance;
  }

  @Override
  protected ActionStatus doWork() {
    if (DisconnectWarningJob.getInstance().isRunning()) {
      return ActionStatus.SKIPPED;
    }

    String content = Messages.getMessage("TeamworkUpdate.versionError");
    String title = Messages.getMessage("TeamworkUpdate.versionError.title");
    showVersionErrorDialog(title, content);
    return ActionStatus.SUCCESS;
  }

  private void showVersionErrorDialog(String title, String content) {
    List<Pair<Integer, String>> buttons = Arrays.asList(
        new Pair<>(0, Messages.getMessage("TeamworkUpdate.versionError.upgrade")),
        new Pair<>(1, Messages.getMessage("TeamworkUpdate.versionError.close")));
    // get() yields the id of the pressed button; ids 0 and 1 are paired with the upgrade and close
    // labels above.
    Integer result = IconMessageDialog.showWithButtons(MessageDialogType.WARNING,
        title, content, buttons).get();

    if (result.equals(0)) {
      // The project is saved before the update search starts, and that search is also told to save
      // if it fails.
      SaveProjectAction saveProjectAction = new SaveProjectAction();
      saveProjectAction.setInBackground(true);
      saveProjectAction.executeNow();
      SearchUpdatesAction searchUpdatesAction = new SearchUpdatesAction();
      searchUpdatesAction.setSaveOnFailure(true);
      searchUpdatesAction.executeNow();

    } else {
      // Any id other than 0 ends up here; the project closes silently without a save prompt.
      CloseProjectAction close = new CloseProjectAction();
      close.setAskForSaveType(CloseProjectAction.AskForSaveType.SILENT);
      close.getWrapper().setSilent();
      close.executeNow();
    }
  }
}
