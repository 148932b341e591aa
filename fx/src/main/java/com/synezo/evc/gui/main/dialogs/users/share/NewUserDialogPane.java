/*
 * Reuses the control-panel new-user dialog for sharing. The role picker is removed, the result
 * holds only first name, surname and email, and confirming runs email checks before closing. An
 * optional validator flags emails that already exist. The editor-mode flag chooses between the
 * add-editor and add-viewer titles, so it must be set before addBodyContent runs.
 */
package com.synezo.evc.gui.main.dialogs.users.share;

import com.synezo.evc.gui.main.dialogs.users.UserShareEntry;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;

import java.util.function.Function;

import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;

public class NewUserDialogPane
  extends com.synezo.evc.gui.main.dialogs.controlpanel.NewUserDialogPane {

  /**
   * Returns true when the email is already taken; if null, the duplicate check is skipped.
   */
  private Function<String, Boolean> emailValidator;
  private boolean addEditorMode = true;

  @Override
  public PGridPane addGridPane(VBox mainContentPane) {

    PGridPane content = super.addGridPane(mainContentPane);

    content.getChildren().removeAll(this.roleLabel, this.roleChoice);

    return content;
  }

  @Override
  public OperationParameters createEmptyData() {

    OperationParameters result = new OperationParameters();
    result.put(ParameterKeyType.NAME.name(), this.firstNameField.getText());
    result.put(ParameterKeyType.EMAIL.name(), this.emailField.getFieldText());
    result.put(ParameterKeyType.SURNAME.name(), this.lastNameField.getText());

    return result;
  }

  /**
   * Checks the entered email and records at most one error: a null, empty or non-matching value
   * gives INVALID_EMAIL; otherwise more than 100 characters gives FIELD_TOO_LONG; otherwise a true
   * answer from the validator gives USER_ALREADY_EXISTS.
   */
  private ValidationResult bindEmailListeners() {

    OperationParameters data = this.createEmptyData();

    ValidationResult result = new ValidationResult();

    String email = data.get(String.class, ParameterKeyType.EMAIL.name());
    if (email == null || email.isEmpty() || !UserShareEntry.EMAIL_PATTERN.matcher(
      email).matches()) {
      result.addError(ParameterKeyType.EMAIL.name(),
        ErrorKeyType.INVALID_EMAIL.name());
    } else {
      if (email != null && email.length() > 100) {
        result.addError(ParameterKeyType.EMAIL.name(),
          ErrorKeyType.FIELD_TOO_LONG.name());
      } else if (this.emailValidator != null && this.emailValidator.apply(email)) {
        result.addError(ParameterKeyType.EMAIL.name(),
          ErrorKeyType.USER_ALREADY_EXISTS.name());
      }

    }

    return result;
  }

  @Override
  protected void closeWithConfirm(Integer index) {

    // Index 1 closes without any checks. Any other index must pass the email checks first; on
    // failure the errors are shown and the dialog stays open.
    if (index == 1) {
      super.closeWithConfirm(index);
      return;
    }

    ValidationResult result = this.bindEmailListeners();

    if (!result.isValid()) {
      this.validate(result);
    } else {
      this.dialog.setResultAndClose(index, true);
    }
  }

  public void setEmailValidator(Function<String, Boolean> emailValidator) {

    this.emailValidator = emailValidator;
  }

  /**
   * Defaults to true, which gives the add-editor title.
   */
  public void setEditorMode(boolean addEditorMode) {

    this.addEditorMode = addEditorMode;
  }

  @Override
  public void addBodyContent() {

    super.setTitleText((addEditorMode ?
      Messages.getMessage("UsernoteNewUserDialogPane" + ".titleAddEditor") : Messages.getMessage("UsernoteNewUserDialogPane" +
        ".titleAddViewer")));
  }
}
