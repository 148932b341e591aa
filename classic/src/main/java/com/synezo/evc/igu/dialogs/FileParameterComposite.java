/*
 * A two-column widget for a file parameter: a read-only path field that fills the width, and a
 * "..." button whose DirectoryBrowseListener receives this composite. The value lives only in the
 * field's text. setValue writes a File's absolute path, getValue rebuilds a File from that text,
 * and isApplicable treats empty text as unset. The read-only, required and index answers come from
 * ParameterControlFactory.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class FileParameterComposite extends Composite implements ParameterHolder {

  private Text pathText;
  OperationParameter parameter;

  public FileParameterComposite(final Composite parent,
                                final int style,
                                final OperationParameter parameter) {

    super(parent,
          style);
    // parameter must be non-null, since it is dereferenced here before being stored. A hidden
    // parameter disables the whole composite, including the browse button.
    if (!parameter.isVisible()) {
      this.setEnabled(false);
    }

    this.parameter = parameter;
    // The background colour is applied on every platform except Mac.
    if (!GefResources.isMacPlatform) {
      setBackground(GefResources.BUTTON_FACE);
    }

    final GridLayout layout = new GridLayout();
    layout.marginHeight = 0;
    layout.marginWidth = 0;

    layout.numColumns = 2;
    setLayout(layout);
    pathText = new Text(this,
                        SWT.BORDER);

    final GridData data = new GridData(GridData.FILL_HORIZONTAL);

    data.grabExcessHorizontalSpace = true;
    data.grabExcessVerticalSpace = true;

    pathText.setLayoutData(data);

    // Typing cannot change the path; the text changes through setValue or through code that uses
    // getPathText.
    pathText.setEditable(false);
    final Button browseDirButton = new Button(this,
                                              SWT.NONE);
    // The button keeps its natural size at the top-right of its cell, leaving the extra width to
    // the path field.
    final GridData dirButtonData = new GridData(GridData.END, GridData.BEGINNING, false, false);
    dirButtonData.grabExcessVerticalSpace = false;
    dirButtonData.grabExcessHorizontalSpace = false;

    browseDirButton.setLayoutData(dirButtonData);

    browseDirButton.addSelectionListener(new DirectoryBrowseListener(
                                                                     this));

    browseDirButton.setText("...");

  }

  @Override
  public void dispose() {
	  super.dispose();
  }

  @Override
  protected void checkSubclass() {
    // Disable the check that prevents subclassing of SWT components
    // allows this subclassability
  }

  /* (non-Javadoc)
   * @see com.synezo.evc.igu.dialogs.ParameterHolder#isApplicable()
   */
  @Override
  public boolean isApplicable() {
    // Empty text means no file was chosen, and getValue relies on this to return null.
    if (pathText.getText() != null && !pathText.getText().equals("")) {
      return true;
    }
    return false;
  }

  /* (non-Javadoc)
   * @see com.synezo.evc.igu.dialogs.ParameterHolder#setValue(java.lang.Object)
   */
  @Override
  public void setValue(final Object value) {
    // A null value is ignored and the current path is kept; a value that is not a File throws
    // ClassCastException.
    if (value != null) {
      pathText.setText(((File) value).getAbsolutePath());
    }
  }

  /* (non-Javadoc)
   * @see com.synezo.evc.igu.dialogs.ParameterHolder#getValue()
   */
  @Override
  public Object getValue() {
    if (isApplicable()) {
      // The File is built from the text as is; the path is not checked for existence.
      return new File(pathText.getText());
    }
    return null;
  }

  /* (non-Javadoc)
   * @see com.synezo.evc.igu.dialogs.ParameterHolder#isReadOnly()
   */
  @Override
  public boolean isReadOnly() {
    return ParameterControlFactory.isComplete(parameter,
                                              this);
  }

  /* (non-Javadoc)
   * @see com.synezo.evc.igu.dialogs.ParameterHolder#isRequired()
   */
  @Override
  public boolean isRequired() {
    return ParameterControlFactory.isCompleteOrOptional(parameter,
                                                        this);
  }

  /* (non-Javadoc)
   * @see com.synezo.evc.igu.dialogs.ParameterHolder#getParameter()
   */
  @Override
  public OperationParameter getParameter() {
    return parameter;
  }

  @Override
  public int getIndex() {
    // There is no per-instance index; every file composite reports the factory's unset index.
    return ParameterControlFactory.getUnsetIndex();
  }

  /**
   * Package-level access to the private path field for other classes in this package.
   */
  static Text getPathText(final FileParameterComposite composite) {
    return composite.pathText;
  }

}
