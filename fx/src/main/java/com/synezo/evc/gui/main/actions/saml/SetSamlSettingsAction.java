/*
 * Sends single sign-on settings to UserNoteManager and reports the outcome. The settings come from
 * a Quota stored under LOGIN_SAML in the action parameters. run builds a StatusTask and hands it
 * to runWithResult, and getNotification reads the same Quota to choose an activated or deactivated
 * notice. The clearData flag from the constructor turns that notice off and adds a confirmation
 * before undo.
 */
package com.synezo.evc.gui.main.actions.saml;

import com.synezo.evc.gui.main.editor.notifications.JPNotification;
import com.synezo.evc.gui.main.editor.notifications.NotificationList;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.usernote.actions.UserNoteAction;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.model.Quota;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

import java.util.Arrays;
import java.util.List;

import javafx.util.Pair;

/**
 * Sets the SAML settings.
 */
public class SetSamlSettingsAction extends UserNoteAction {

  /**
   * Set only by the one-argument constructor; it stays false with the no-argument one.
   */
  private boolean clearData = false;

  public SetSamlSettingsAction(boolean clear) {
    this.clearData = clear;
  }

  public SetSamlSettingsAction() { }

  @Override
  public MetricActionNames getMetricName() {
    return MetricActionNames.CHANGE_SAML_SETTINGS;
  }

  @Override
  public String getAccountId() {
    return Messages.getMessage("");
  }

  @Override
  public ActionStatus undo() {
    if (clearData){
      List<Pair<Integer, String>> options = Arrays.asList(
        new Pair<>(0, Messages.getMessage("" +
          "UsernoteSetSAMLSettingsAction.clear")),
        new Pair<>(1, Messages.getMessage("GenericButton.CANCEL")));
      // Blocks on get() until the user answers; option 1 is the Cancel button built above and
      // stops the undo with CANCELLED, while option 0 goes on to the parent undo.
      Integer choice = askUser(MessageDialogType.QUESTION, Messages.getMessage("" +
          "UsernoteSetSAMLSettingsAction.cleardatatitle"),
          Messages.getMessage("UsernoteSetSAMLSettingsAction.cleardatadescription"),
          options).get();
      if (choice == 1) return ActionStatus.CANCELLED;
    }
    return super.undo();
  }

  @Override
  public ActionStatus run() {
    Quota quota = params.get(Quota.class, ParameterKeyType.LOGIN_SAML.name());
    // The Quota fields are passed to loginSaml in this order: enabled flag, entity id, URL,
    // certificate and forced flag.
    StatusTask task = loginSaml(quota.isEnabled(), quota.getEntityId(), quota.getUrl(), quota.getCertificate(), quota.isForced());
    return runWithResult(task);
  }

  private StatusTask loginSaml(boolean ssoUse, String metamails, String slowdata, String expression, boolean forced) {
    return () -> {
      UsernoteStatus usernoteStatus = UserNoteManager.getInstance().setSamlSettings(ssoUse, metamails, slowdata, expression, forced);
      // A non-null OK status is replaced by SUCCESS; in every other case the manager's own status
      // is returned unchanged, so its details reach the caller.
      if (usernoteStatus != null && usernoteStatus.isOK()) return ActionStatus.SUCCESS;
      else return usernoteStatus;
    };
  }

  @Override
  public JPNotification getNotification() {
    if (!clearData) {
      Quota quota = params.get(Quota.class, ParameterKeyType.LOGIN_SAML.name());
      NotificationList.Notifications type = quota.isEnabled() ? NotificationList.Notifications.SAML_ACTIVATED : NotificationList.Notifications.SAML_DEACTIVATED;
      return NotificationList.createNotification(type);
    } else return null;
  }
}
