/*
 * Builds the import dialog: an open browser for the project file and a list showing conflicts.
 * Conflicts arrive through setData or setInitialData and are shown by postBuild or at once, and
 * choosing a file ending in .vp closes the dialog with the IMPORT_FILE result code.
 * createEmptyData then reports the file text, the process for the dialog result, the conflicts
 * when the result is 0, and an error status when a project-version error was flagged. validate
 * marks the browser and shows the NAME or RESULTS message.
 */
package com.synezo.evc.gui.main.dialogs.importexport;

import com.synezo.evc.gui.controls.PrototypePartSelectorPane;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.gef.wrapper.ProcessDialogOperationWrapper;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.pbrowse.PXBrowse;
import com.synezo.util.importexport.Struct;
import com.synezo.utils.status.ActionStatus;

import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Insets;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class ImportProjectDialogPane extends OperationDialogPane {

  private PXBrowse fileBrowser;
  private PrototypePartSelectorPane conflictsList;
  private List<Struct> conflicts;

  /**
   * Maps dialog result codes to import processes; IMPORT_FILE carries code 3, the code passed on
   * close when a .vp file is picked.
   */
  static public enum ImportProjectProcessEnum implements ProcessDialogOperationWrapper.ProcessIdHolder {
    IMPORT_FILE(3);

    public final Integer result;

    ImportProjectProcessEnum(final Integer result) {
      this.result = result;
    }

    public Integer getResult() {
      return result;
    }

    /**
     * Linear search over the constants; returns null for a code with no process, such as 0, and
     * createEmptyData stores that null as PROCESS_ID.
     */
    public static ImportProjectProcessEnum getProcessFromResult(final Integer result) {
      for (ImportProjectProcessEnum process : values()) {
        if (process.getResult() == result) {
          return process;
        }
      }
      return null;
    }

  }

  public ImportProjectDialogPane() {
    super();
    setSize(650, 490);
  }

  @Override
  public PGridPane addGridPane(VBox parent) {

    final PGridPane content = super.addGridPane(parent);
    content.setVgap(15);
    // Two columns: the first is fixed at 130 px for labels and the second is flexible for the
    // browser; the conflicts box spans both.
    content.setColumns(2);
    content.setFlexibleColumn(1);
    content.setFlexibleRow(1);

    content.setFirstColumnWidth(130);

    final PLabel fileLabel = ControlFactory.createNode(PLabel.class);
    fileLabel.setText(Messages.getMessage("ImportProjectDialogPane.importFile")); //$NON-NLS-1$

    fileBrowser = ControlFactory.createNode(PXBrowse.class);
    fileBrowser.setBrowseType(PXBrowse.BrowseType.OPEN);

    content.addAll(fileLabel, fileBrowser);

    final VBox conflictsBox = ControlFactory.createNode(VBox.class);
    PGridPane.setColumnSpan(conflictsBox, 2);

    final PLabel listLabel = ControlFactory.createNode(PLabel.class);
    listLabel.setText(Messages.getMessage("ImportProjectDialogPane.conflicts")); //$NON-NLS-1$
    VBox.setMargin(listLabel, new Insets(0, 0, 10, 0));

    conflictsList = ControlFactory.createNode(PrototypePartSelectorPane.class);
    VBox.setVgrow(conflictsList, Priority.ALWAYS);

    conflictsBox.getChildren().addAll(listLabel, conflictsList);
    content.add(conflictsBox);

    // A name ending in ".vp" (case-sensitive) closes the dialog at once with result 3, so the
    // import starts without another button; null and other endings are ignored.
    fileBrowser.textProperty().addListener(new ChangeListener<String>() {
      @Override
      public void changed(
          final ObservableValue<? extends String> observable, final String oldValue,
          final String newValue) {
        if (newValue != null && newValue.endsWith(".vp")) {
          closeWithConfirm(ImportProjectProcessEnum.IMPORT_FILE.getResult());
        }
      }
    });

    return content;
  }

  @Override
  protected void postBuild() {
    // Applies the conflicts stored by setData, which can be null when the parameters carry none.
    conflictsList.applyConflicts(conflicts);
  }

  @Override
  public OperationParameters createEmptyData() {
    final OperationParameters data = super.createEmptyData();
    data.put(ParameterKeyType.FILE.name(), fileBrowser.getText());
    data.put(
        ParameterKeyType.PROCESS_ID.name(),
        ImportProjectProcessEnum.getProcessFromResult((Integer) dialog.resultProperty().get()));

    // Conflicts are passed back only when the dialog closed with result 0.
    if ((Integer) dialog.resultProperty().get() == 0) {
      data.put(ParameterKeyType.CONFLICTS.name(), this.conflicts);
    }

    // The version-error flag that setInitialData put in the browser's properties becomes RESULTS =
    // ERROR.
    if (fileBrowser.getProperties().get(ErrorKeyType.PROJECT_VERSION_ERROR.name()) != null) {
      data.put(ParameterKeyType.RESULTS.name(), ActionStatus.ERROR);
    }

    return data;
  }

  @Override
  public void setData(final OperationParameters data) {
    // everything is done on postBuild
    this.conflicts = (List<Struct>) data.get(List.class, ParameterKeyType.CONFLICTS.name());
  }

  @Override
  public void setInitialData(final OperationParameters data) {
    // Unlike setData, this refreshes the conflict list immediately and resets the browser, so the
    // pane must already be built. A missing FILE clears the text. A present RESULTS sets the
    // version-error flag and an absent one removes it, so the flag tracks the latest data.
    this.conflicts = (List<Struct>) data.get(List.class, ParameterKeyType.CONFLICTS.name());
    conflictsList.applyConflicts(this.conflicts);
    if (data.get(ParameterKeyType.FILE.name()) == null) {
      fileBrowser.setText("");
    }
    if (data.get(ParameterKeyType.RESULTS.name()) != null) {
      fileBrowser.getProperties().put(ErrorKeyType.PROJECT_VERSION_ERROR.name(), true);
    } else {
      fileBrowser.getProperties().remove(ErrorKeyType.PROJECT_VERSION_ERROR.name());
    }
  }

  @Override
  public void validate(final ValidationResult validation) {
    super.validate(validation);

    fileBrowser.getStyleClass().remove("error");

    if (!validation.isValid()) {
      // Any invalid result marks the browser. A NAME message is preferred to a RESULTS message,
      // and when neither is present only the style changes.
      fileBrowser.getStyleClass().add("error");
      if (validation.getTyped(String.class, ParameterKeyType.NAME.name()) != null) {
        showError(ErrorMessages.getMessage(validation.getTyped(String.class, ParameterKeyType.NAME.name())));
      } else if (validation.getTyped(
          String.class, ParameterKeyType.RESULTS.name()) != null) {
        showError(ErrorMessages.getMessage(validation.getTyped(String.class, ParameterKeyType.RESULTS.name())));
      }
    }
  }

  @Override
  protected void addBodyContent() {
    super.setTitleText(Messages.getMessage("ImportProjectDialogPane.title")); //$NON-NLS-1$
  }

}
