/*
 * Builds the export dialog: a save browser for the .vp target file, a tree of prototype parts to
 * check, a warning text, and two buttons that check the dependencies of the current selection.
 * setData works out a default target path from the PATH parameter and the current project name,
 * and postBuild writes that path and an initial file name into the browser. createEmptyData reads
 * back the chosen path and all checked model elements as the FILE and SELECTED parameters.
 * validate maps a FILE or SELECTED error back onto the matching control and shows its message.
 */
package com.synezo.evc.gui.main.dialogs.importexport;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.controls.PrototypePartSelector;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.TintEffectFactory;
import com.synezo.pcontrols.pbutton.ButtonStyleClass;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.picon.HelpIcon;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.pbrowse.PXBrowse;
import com.synezo.pcontrols.ptextflow.TextFlowContent;
import com.synezo.siteXmlDef.model.ModelElement;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class ExportProjectDialogPane extends OperationDialogPane {

  private PXBrowse folderBrowser;
  private PrototypeDependencySelector prototypeSelector;
  private HelpIcon warningIcon;
  /**
   * Full target path built by setData from the PATH parameter and the default file name; null when
   * no PATH was given, in which case postBuild leaves the browser text alone.
   */
  private String exportPath;

  public ExportProjectDialogPane() {
    super();
    setControlFlags(3);
    setSize(460, 570);
  }

  @Override
  public PGridPane addGridPane(VBox parent) {

    final PGridPane content = super.addGridPane(parent);
    content.setFlexibleColumn(0);
    content.setFlexibleRow(1);
    content.setVgap(20);

    final HBox fileBox = ControlFactory.createNode(HBox.class);
    fileBox.setAlignment(Pos.CENTER);
    fileBox.setSpacing(30);

    final PLabel fileLabel = ControlFactory.createNode(PLabel.class);
    fileLabel.setText(Messages.getMessage("ExportProjectDialogPane.outputFolder")); //$NON-NLS-1$

    folderBrowser = ControlFactory.createNode(PXBrowse.class);
    // SAVE mode with a single filter that maps the description "Prototype file" to "*.vp", so the
    // chooser offers .vp names.
    folderBrowser.setBrowseType(PXBrowse.BrowseType.SAVE);
    final HashMap<String, List<String>> extensions = new HashMap<String, List<String>>();
    final ArrayList<String> list = new ArrayList<String>();
    list.add("*.vp");
    extensions.put("Prototype file", list);
    folderBrowser.addExtensionFilters(extensions);

    HBox.setHgrow(folderBrowser, Priority.ALWAYS);

    fileBox.getChildren().addAll(fileLabel, folderBrowser);
    content.add(fileBox);

    final VBox dependencies = ControlFactory.createNode(VBox.class);

    final PLabel selectorLabel = ControlFactory.createNode(PLabel.class);
    selectorLabel.setText(Messages.getMessage("ExportProjectDialogPane.prototypeComponents")); //$NON-NLS-1$
    VBox.setMargin(selectorLabel, new Insets(0, 0, 10, 0));

    prototypeSelector = ControlFactory.createNode(PrototypeDependencySelector.class);
    prototypeSelector.setMinHeight(290);
    // The selector's width follows the container width minus 10 px, and the warning text below
    // binds to that width minus 1, so both resize together.
    prototypeSelector.prefWidthProperty()
        .bind(
            Bindings.subtract(
                dependencies.widthProperty(), 10));
    prototypeSelector.addParts(new PrototypePartSelector.PrototypePart[] {
        PrototypePartSelector.PrototypePart.SCREENS, PrototypePartSelector.PrototypePart.TEMPLATES,
        PrototypePartSelector.PrototypePart.MASTERS, PrototypePartSelector.PrototypePart.SCENARIOS,
        PrototypePartSelector.PrototypePart.DATA_MASTERS });
    prototypeSelector.expandAll();

    VBox.setVgrow(prototypeSelector, Priority.ALWAYS);

    dependencies.getChildren().addAll(selectorLabel, prototypeSelector);
    content.add(dependencies);

    final TextFlowContent warning = ControlFactory.createNode(TextFlowContent.class);
    warning.setText(Messages.getMessage("ExportProjectDialogPane.warningText")); //$NON-NLS-1$
    warning.prefWidthProperty().bind(Bindings.subtract(prototypeSelector.prefWidthProperty(), 1));
    warningIcon = ControlFactory.createNode(HelpIcon.class);
    warningIcon.setIcon(ImageResources.WARNING_ICON
        .getResourceName());
    warningIcon.setIconSize(15, 15);
    warningIcon.setTintEffect(TintEffectFactory.TintEffectType.DEFAULT);

    // The icon is added after the text, so it sits at the end of the flow; the 3 px downward shift
    // and the negative margins (-5 top, -20 bottom) align the icon and pull the warning close to
    // its neighbours.
    warning.getChildren().addAll(warningIcon);
    warningIcon.setTranslateY(3);
    PGridPane.setMargin(warning, new Insets(-5, 0, -20, 0));
    content.add(warning);

    final HBox selectionButtons = ControlFactory.createNode(HBox.class);
    selectionButtons.setSpacing(8);

    final PButton directButton = ControlFactory.createNode(PButton.class);
    directButton.setText(Messages.getMessage("ExportProjectDialogPane.directDependencies")); //$NON-NLS-1$
    directButton.setButtonStyle(ButtonStyleClass.LOW);
    directButton.setMinSize(160, 25);

    directButton.setOnAction(new EventHandler<ActionEvent>() {

      @Override
      public void handle(final ActionEvent event) {
        // Checks the items that the current selection references, without adding the selected
        // items themselves: with screen A checked and A referencing template T, the set passed on
        // is {T}.
        prototypeSelector.selectParts(prototypeSelector.collectParts(true));
      }
    });

    final PButton allButton = ControlFactory.createNode(PButton.class);
    allButton.setText(Messages.getMessage("ExportProjectDialogPane.allDependencies")); //$NON-NLS-1$
    allButton.setButtonStyle(ButtonStyleClass.LOW);
    allButton.setMinSize(160, 25);

    allButton.setOnAction(new EventHandler<ActionEvent>() {

      @Override
      public void handle(final ActionEvent event) {
        // Same as the direct button, but collectParts(false) also puts the checked items into the
        // set, so the same example passes {T, A}.
        prototypeSelector.selectParts(prototypeSelector.collectParts(false));
      }
    });

    selectionButtons.getChildren().addAll(directButton, allButton);
    PGridPane.setMargin(selectionButtons, new Insets(0, 0, 15, 0));
    content.add(selectionButtons);

    return content;

  }

  @Override
  public OperationParameters createEmptyData() {
    final OperationParameters data = super.createEmptyData();
    // FILE comes from the browser's path, and SELECTED is the flattened list of every part's
    // checked models; an element listed under two parts appears twice, since a list does not
    // remove duplicates.
    data.put(ParameterKeyType.FILE.name(), folderBrowser.getPath());
    final List<ModelElement> selected = new ArrayList<ModelElement>();
    for (final List<ModelElement> items : prototypeSelector.getCheckedModels().values()) {
      selected.addAll(items);
    }
    data.put(ParameterKeyType.SELECTED.name(), selected);
    return data;
  }

  @Override
  public void setData(final OperationParameters data) {
    // Only stores the path, and postBuild applies it to the browser. Example: PATH "/work" with
    // current project "Demo" on a system whose separator is "/" gives "/work/Demo.vp".
    this.exportPath = data.get(String.class, ParameterKeyType.PATH.name());
    if (exportPath != null) {
      this.exportPath = this.exportPath.concat(File.separator + getDefaultFileName());
    }
  }

  private String getDefaultFileName() {
    EditorContext.getInstance();
    // The current project's name plus ".vp", e.g. "Demo.vp"; a current project must be set.
    return EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getName() + ".vp";

  }

  @Override
  protected void postBuild() {

    if (exportPath != null) {
      folderBrowser.setPathText(exportPath);
    }

    // The initial file name is set even when no PATH was given, so the save chooser always
    // proposes the project name.
    folderBrowser.setInitialFileName(getDefaultFileName());
  }

  @Override
  public void validate(final ValidationResult validation) {
    super.validate(validation);

    // Styling and selector errors from the previous validation are cleared first, so a field that
    // is now valid loses its error mark.
    folderBrowser.getStyleClass().remove("error");

    prototypeSelector.clearErrors();

    if (!validation.isValid()) {
      // A FILE error takes precedence over a SELECTED error, and only one message is shown; its
      // text is looked up from the key stored in the result.
      if (validation.get(ParameterKeyType.FILE.name()) != null) {
        folderBrowser.getStyleClass().add("error");
        showError(
            ErrorMessages.getMessage(validation.getTyped(String.class, ParameterKeyType.FILE.name())));
      } else if (validation.get(ParameterKeyType.SELECTED.name()) != null) {
        // A selection error is marked on the SCREENS part tree whatever part it concerns.
        prototypeSelector.markError(PrototypePartSelector.PrototypePart.SCREENS);
        showError(
            ErrorMessages.getMessage(validation.getTyped(String.class, ParameterKeyType.SELECTED.name())));
      }
    }
  }

  @Override
  protected void addBodyContent() {
    // The body content here is only the title; the form itself is built in addGridPane.
    super.setTitleText(Messages.getMessage("ExportProjectDialogPane.title")); //$NON-NLS-1$

  }
}
