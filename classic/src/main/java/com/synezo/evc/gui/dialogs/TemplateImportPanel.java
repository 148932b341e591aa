/*
 * Two-column panel with a label and a file input field on the first row and a TemplatePreview of
 * the operation's templates spanning both columns below. The file field is built from a parameter
 * whose value is "*.vpt", and edits to it go to a FilePathModifyListener. That listener reaches
 * the operation and the preview through the static accessors at the end of the class. dispose
 * releases the preview explicitly before the panel itself.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.operations.ImportTemplateOperation;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.widgets.TemplatePreview;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

public class TemplateImportPanel
    extends PComposite
{
  private ImportTemplateOperation operation;
  private TemplatePreview fileChooser;

  private PLabel label = null;
  private ResourceBundle parameterMessages;
  private static final String CLASS_NAME = "com.synezo.evc.igu.dialogs.ji";

  //*****************************
  //* Constructores                *
  //*****************************

  public TemplateImportPanel(Shell shell,
                             PComposite parent,
                             int style,
                             ImportTemplateOperation operation)
  {
    super(parent, style);
    this.operation = operation;
    // Resolved per instance with the locale current at construction time.
    this.parameterMessages = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
    buildLayout();
  }

  //*****************************
  //* M\u00e9todos                      *
  //*****************************

  private void buildLayout()
  {
    GridData gridData = new GridData();
    gridData.horizontalAlignment = GridData.FILL;
    gridData.horizontalSpan = 4;
    gridData.grabExcessHorizontalSpace = true;

    GridLayout gridLayout = new GridLayout();
    // Two columns: the label and the file field share the first row, and the preview spans both.
    gridLayout.numColumns = 2;
    gridLayout.marginWidth = 0;
    gridLayout.verticalSpacing = 13;

    setLayout(gridLayout);

    label = new PLabel(this, SWT.NONE);
    label.setText(parameterMessages.getString("importTemplateFile"));
    // The label does not grab space, so the file field takes the rest of the row width.
    GridData labelGD = new GridData(GridData.BEGINNING, GridData.CENTER, false, false);
    label.setLayoutData(labelGD);

    OperationParameter param = new OperationParameter();
    param.setValue((Object) "*.vpt");
    FileInputField filePicker = new FileInputField(this, 0, param);

    GridData fileGridData = new GridData();
    fileGridData.grabExcessHorizontalSpace = true;
    fileGridData.horizontalAlignment = GridData.FILL;
    fileGridData.verticalAlignment = GridData.FILL;
    fileGridData.grabExcessHorizontalSpace = true;

    filePicker.setLayoutData(fileGridData);

    GridData chooserGridData = new GridData();
    chooserGridData.grabExcessVerticalSpace = true;
    chooserGridData.horizontalAlignment = GridData.FILL;
    chooserGridData.verticalAlignment = GridData.FILL;
    chooserGridData.grabExcessHorizontalSpace = true;
    chooserGridData.horizontalSpan = 2;

    // The preview receives the operation's templates once, when it is built.
    fileChooser = new TemplatePreview(this, 0, this.operation.getTemplates());
    fileChooser.setLayoutData(chooserGridData);

    // Registered after fileChooser is assigned, so getFileChooser returns the preview whenever
    // this listener runs.
    filePicker.addModifyListener(new FilePathModifyListener(this, filePicker));
  }

  public void dispose()
  {
    // The preview is disposed explicitly before super.dispose tears down the panel.
    fileChooser.dispose();
    super.dispose();
  }

  // Accessors used by the file path listener
  static ImportTemplateOperation getOperation(TemplateImportPanel panel)
  {
    return panel.operation;
  }

  static TemplatePreview getFileChooser(TemplateImportPanel panel)
  {
    return panel.fileChooser;
  }
}
