package com.synezo.evc.gui.dialogs;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.swtwidgets.LegendComboBox;
import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.LinkedList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog to import comments, with a combobox of import mode, an optional file chooser and an optional legend
 * selection. Extends {@link PTitleAreaDialog}.
 * 
 */
public class ImportCommentsDialog extends PTitleAreaDialog {

  /** The class name, stored in the shell data. */
  private static final String CLASS_NAME = "com.synezo.evc.igu.dialogs.ck";

  /** The selected file path. */
  private String selectedPath;

  /** Indicates whether the first import mode, importing all comments, was selected. */
  private boolean importAll;

  /** The file chooser. */
  private FileInputField fileChooser;

  /** The combo for the selection of the import mode. */
  private FontStyleComposite modeCombo;

  /** The combo for the legend selection. */
  private LegendComboBox commentLegendCombo;

  /** Reference to the selected legend item. */
  private LegendItem selectedLegendItem;

  /** Indicate if the legend selection and the file chooser should be shown. */
  private boolean withCommentLegend, withFileSelection;

  /** Indicates whether the legend selection is enabled. */
  private boolean legendSelectionEnabled;

  /**
   * Creates the dialog.
   * 
   * @param parentShell the parent shell
   * @param commentLegendWasActivated whether the legend selection is shown
   * @param fileWasSelected whether the file chooser is shown
   */
  public ImportCommentsDialog(Shell parentShell, boolean commentLegendWasActivated, boolean fileWasSelected) {
    // The two flags are stored after the super call. Which rows createDialogArea builds, and which
    // checks okPressed makes, depends on them.
    super(parentShell, 64);
    withCommentLegend = commentLegendWasActivated;
    withFileSelection = fileWasSelected;
  }

  @Override
  public PComposite createContents() {

    PComposite parent = super.createContents();

    setTitle(Messages2.getMessage("ImportCommentsDialog.0"));

    return parent;
  }

  @Override
  public PComposite createDialogArea(PComposite parent) {

    // name the shell after the class
    getShell().setData("name", CLASS_NAME);

    // INHERIT_DEFAULT lets children without their own background show the parent's background.
    parent.setBackgroundMode(SWT.INHERIT_DEFAULT);

    // The composite with the options of the dialog
    PComposite optionsContainer = new PComposite(parent, SWT.NONE);
    optionsContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

    // Set the layout
    GridLayout layout = new GridLayout();
    // The Mac platform gets tighter rows.
    if (GefUtilities.macPlatform) {
      layout.verticalSpacing = 5;
    } else {
      layout.verticalSpacing = 10;
    }
    // Two columns: each row is a label followed by its control.
    layout.numColumns = 2;
    layout.marginWidth = 15;
    layout.marginHeight = 15;
    layout.horizontalSpacing = 10;
    optionsContainer.setLayout(layout);

    if (withFileSelection) {
      PLabel fileLabel = new PLabel(optionsContainer, SWT.NONE);
      fileLabel.setText(Messages2.getMessage("ImportCommentsDialog.1"));

      // Create the file chooser
      OperationParameter parameter = new OperationParameter();
      // The chooser is given the "*.vpc" pattern.
      parameter.setValue((Object) "*.vpc");
      fileChooser = new FileInputField(optionsContainer, 4096, parameter);
      GridData dockGridData = new GridData(GridData.FILL, GridData.FILL, true, false);
      fileChooser.setLayoutData(dockGridData);
    }

    // Create comments mode label
    PLabel modeLabel = new PLabel(optionsContainer, SWT.WRAP);
    modeLabel.setText(Messages2.getMessage("ImportCommentsDialog.3"));

    // Create import mode combo
    modeCombo = new FontStyleComposite(optionsContainer, SWT.READ_ONLY);
    modeCombo.add(Messages2.getMessage("ImportCommentsDialog.4"));
    modeCombo.add(Messages2.getMessage("ImportCommentsDialog.5"));
    // Index 0 is the preselected mode, and okPressed maps index 0 to importAll.
    modeCombo.select(0);
    GridData modeComboGridData = new GridData(GridData.FILL, GridData.FILL, true, false);
    modeCombo.setLayoutData(modeComboGridData);

    if (withCommentLegend) {
      // Create combo of available legends
      PButton legendLabel = new PButton(optionsContainer, SWT.CHECK);
      legendLabel.setText(Messages2.getMessage("ImportCommentsDialog.7"));
      legendLabel.setLayoutData(new GridData());

      OperationParameter parameter = new OperationParameter();
      EVCProjectModel evcProjectModel = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
      parameter.setValue(evcProjectModel.getLegendManager().getLegend("CommentModel"));

      commentLegendCombo = new LegendComboBox(optionsContainer, SWT.NONE, parameter);
      commentLegendCombo.setValue(parameter.getValue());

      // The first element is null default value
      commentLegendCombo.setData(evcProjectModel.getLegendManager().getLegend("CommentModel"));
      GridData commentLegendComboGridData = new GridData(GridData.FILL, GridData.FILL, true, false);
      commentLegendCombo.setLayoutData(commentLegendComboGridData);

      // The checkbox starts checked, so the flag starts true. The listener keeps the flag in step
      // when the box is toggled.
      legendLabel.setSelection(true);
      legendSelectionEnabled = true;
      legendLabel.addSelectionListener(new ToggleEnabledListener(this, legendLabel));
    }

    return optionsContainer;
  }

  @Override
  protected Point getInitialSize() {
    return super.getInitialSize();
  }

  @Override
  protected void okPressed() {

    // the path could be null
    if (withFileSelection) {
      // An empty or null path marks the chooser as required and returns before super.okPressed, so
      // the dialog stays open.
      if (fileChooser.getPath() == null || fileChooser.getPath().equals("")) {
        fileChooser.setRequired(true);
        return;
      } else
        selectedPath = fileChooser.getPath();
    }

    // Get the selected import mode
    if (modeCombo.getSelectionIndex() == 0) {
      // importAll is only ever set true here. Any other mode leaves it false.
      importAll = true;
    }

    // Cleared on every OK attempt, so no value survives from an earlier try.
    selectedLegendItem = null;
    // Combo index 0 is the default entry with no item, so index n maps to legend item n - 1. Index
    // 2 picks get(1); index 0 leaves the item null. The cast requires getLegendItems to return a
    // LinkedList.
    if (withCommentLegend && ((Legend) commentLegendCombo.getData()).getLegendItems().size() > 0)
      if (legendSelectionEnabled)
        if (commentLegendCombo.getSelectionIndex() >= 1) selectedLegendItem = ((LinkedList<LegendItem>) ((Legend) commentLegendCombo
            .getData()).getLegendItems()).get(commentLegendCombo.getSelectionIndex() - 1);

    // Reached only after the path check has passed, so getSelectedPath is non-null whenever file
    // selection was shown.
    super.okPressed();
  }

  /**
   * Returns the selected path.
   * 
   * @return the path
   */
  public String getSelectedPath() {
    return selectedPath;
  }

  /**
   * Returns true if the first import mode, importing all comments, was selected.
   * 
   * @return true if all comments should be imported
   */
  public boolean isImportAll() {
    return importAll;
  }

  /**
   * Return the selected Legend Item.
   * 
   * @return LegendItem
   */
  public LegendItem getSelectedLegendItem() {
    return selectedLegendItem;
  }

  /**
   * Setting the path does not touch the chooser. okPressed overwrites this value when file
   * selection is shown.
   */
  public void setSelectedPath(String path) {
    selectedPath = path;
  }

  /**
   * Static accessor for the legend checkbox listener.
   */
  static LegendComboBox getLegendCombo(ImportCommentsDialog importCommentsDialog) {
    return importCommentsDialog.commentLegendCombo;
  }

  static void setLegendSelectionEnabled(ImportCommentsDialog importCommentsDialog, boolean selectionEnabled) {
    // Written by the checkbox listener. okPressed ignores the combo selection while this is false.
    importCommentsDialog.legendSelectionEnabled = selectionEnabled;
  }
}
