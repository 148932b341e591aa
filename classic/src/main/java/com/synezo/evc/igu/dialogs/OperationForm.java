/*
 * Lets the user fill in the parameters of one or more operations, each in an OperationInternalForm
 * inside a scrolling panel. Both constructors produce a map from operation to parameters, and the
 * map's first key supplies the title, image and shell text. OK or apply-all runs the operation of
 * every remaining form and merges their result codes, which open returns in place of the window
 * code.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import locale.SXDLocale;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Presents a dialog where the user can complete the parameters of some
 * operation. 
 * 
 */
public class OperationForm extends TitleAreaDialog {

  /**
   * One form per operation, in the map's key order; a form disposed after a successful OK is
   * skipped later.
   */
  OperationInternalForm[] internalForms;

  /**
   * Merged outcome of the operations, returned by open; 2 is the value used for a cancelled
   * dialog.
   */
  int result = 2;
  
  /**
   * Set by an apply-all press, so a later cancel keeps the applied result instead of resetting it
   * to 2.
   */
  boolean applied = false;

  List<OperationParameter> parameters;

  Button generateButton;

  boolean hasRequiredFields;

  Operation operation;
  
  /** Messages texts. */
  private ResourceBundle messages;

  private ResourceBundle images;

  private Map<Operation, List<OperationParameter>> parametersByOperation;

  /** Identifies the fact that the internal forms shall apply their changes. */
  private static final int APPLY_ALL_CODE = 0x402;
  
  /**
   * Blocks like Window.open, then returns the merged operation result instead of the window's
   * return code.
   */
  public int open() {
    super.open();

    return result;
  }


  private Image titleImage;
  
  /**
   * Creates a dialog to enter the parameters of an operation. 
   * 
   * @param parent
   *        The dialog parent.
   * @param operation
   *        The operation associated to the dialog.
   * @param parameters 
   */
  public OperationForm(Shell parent, Operation operation,
      List<OperationParameter> parameters) {
    super(parent);

    // A single operation is stored as a one-entry map, so createDialogArea handles both
    // constructors the same way.
    parametersByOperation = new HashMap<Operation, List<OperationParameter>>(); 
    parametersByOperation.put(operation, parameters); 
    this.operation = operation;
    messages = ResourceBundle.getBundle("locale.Operations",
        SXDLocale.getCurrent());
    images = ResourceBundle.getBundle("locale.OperationsImages",
    		SXDLocale.getCurrent());
    
    internalForms = new OperationInternalForm[1];
  }
  
  /**
   * Creates a dialog to enter the parameters of an operation. 
   * 
   * @param parent
   *        The dialog parent.
   * @param parametersByOperation 
   */
  public OperationForm(Shell parent, Map parametersByOperation) {
    super(parent);

    this.parametersByOperation = parametersByOperation; 
    // The first key in the map's iteration order becomes the main operation; an empty map throws
    // NoSuchElementException here.
    this.operation = (Operation)parametersByOperation.keySet().iterator().next();
    messages = ResourceBundle.getBundle("locale.Operations",
        SXDLocale.getCurrent());
    images = ResourceBundle.getBundle("locale.OperationsImages",
        SXDLocale.getCurrent());
    
    internalForms = new OperationInternalForm[parametersByOperation.size()];
  }

  
  protected Control createDialogArea(Composite parent) {
    Composite area = (Composite) super.createDialogArea(parent);
    
    ScrolledComposite scrolledForm = new ScrolledComposite(area, SWT.H_SCROLL | SWT.V_SCROLL);
    scrolledForm.setLayoutData(new GridData(GridData.FILL_BOTH));
    scrolledForm.setExpandVertical(true);
    scrolledForm.setExpandHorizontal(true);
    
    Composite panel = new Composite(scrolledForm, SWT.NONE);
    GridLayout layout = new GridLayout();
    panel.setLayout(layout);
    GridData data;
    panel.setBackground(GefResources.BUTTON_FACE);
    // Set when any internal form needs the Generate button
    hasRequiredFields = false;
    int iPos = 0;
    Set operationKeys = parametersByOperation.keySet(); 
    for (Iterator iter=operationKeys.iterator(); iter.hasNext();) {
      Operation operationInternal = (Operation)iter.next();
      internalForms[iPos] = new OperationInternalForm(panel, operationInternal, (List)parametersByOperation.get(operationInternal), SWT.NONE, this);
      data = new GridData(GridData.FILL_BOTH);
      internalForms[iPos].setLayoutData(data);
      internalForms[iPos].setBackground(GefResources.BUTTON_FACE);
      if (internalForms[iPos].hasRequiredField()) hasRequiredFields = true;
      iPos++;
    }

    setTitle(messages.getString(operation.getTitle()));
    setMessage(operation.getDescription());
    ImageDescriptor imageDescriptor;
    try {
      // The image name comes from the images bundle, keyed by operation name; if this fails, types
      // 0 and 15 fall back to the new and properties keys, and any other type throws.
      imageDescriptor = EVCPlugin.getImageDescriptor("icons" + File.separator + 
          "Dialogs images" + File.separator + images.getString(operation.getName()));
    } catch (Exception e) {
      if (operation.getType() == 0) // New
        imageDescriptor = EVCPlugin.getImageDescriptor("icons" + File.separator + 
            "Dialogs images" + File.separator + images.getString("new"));
      else if (operation.getType() == 15) // Properties
        imageDescriptor = EVCPlugin.getImageDescriptor("icons" + File.separator + 
            "Dialogs images" + File.separator + images.getString("properties"));
      else
        throw new RuntimeException("Missing image descriptor: " + operation.getName());
    }
    titleImage = ResourceManager.getImage(imageDescriptor);
  
    setTitleImage(titleImage);
    scrolledForm.setContent(panel);
    // The minimum size equals the panel's preferred size, so scroll bars appear once the dialog is
    // smaller than its forms.
    scrolledForm.setMinSize(panel.computeSize(SWT.DEFAULT, SWT.DEFAULT));

    return area;
  }


  protected void createButtonsForButtonBar(Composite parent) {
    if (hasRequiredFields)
      generateButton = createButton(parent, 0x401, "Generate", false);
    createButton(parent, Dialog.OK, messages.getString("dialogOk"), true);
    createButton(parent, Dialog.CANCEL, messages.getString("dialogCancel"),
        false);
    parent.setBackground(GefResources.BUTTON_FACE);
  }


  protected Point getInitialSize() {
    // Clamps the preferred size to 550..850 wide and 375..600 high; a preferred 900 by 300 opens
    // at 850 by 375.
    Point p = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
    if (p.x > 850)
      p.x = 850;
    else if (p.x < 550)
      p.x = 550;
    if (p.y > 600)
      p.y = 600;
    else if (p.y < 375)
      p.y = 375;
    return p;
  }


  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    // The operation name is also a key into the messages bundle, so an unknown name throws
    // MissingResourceException.
    newShell.setText(messages.getString(operation.getName()));
  }

  protected void buttonPressed(int buttonId) {
    // Id 11 first asks for a .mod file to save to; choosing one turns the press into OK, while
    // cancelling the file dialog leaves 11 to reach super.buttonPressed.
    if (buttonId == 11){
      FileDialog fd = new FileDialog(this.getShell(), SWT.SAVE);
      fd.setFileName("module.mod");
      fd.setFilterExtensions(new String[]{"*.mod"});
      String selectedFile = fd.open();
      if (selectedFile != null)
        buttonId = Dialog.OK;
    }
    if (buttonId == Dialog.OK || buttonId == APPLY_ALL_CODE) { // intermediate button "Apply"
      // The combined code starts at OK. With OK, forms returning OK, 3 or CANCEL are disposed, and
      // 3 or CANCEL also set the code. Codes -2, 5 and 2 always overwrite it, while -1 and 4 are
      // kept only while it is still OK. So OK then -1 gives -1, and -1 then 4 stays -1.
      int operationResult = Window.OK;
      for (int parametersSet = 0; parametersSet < internalForms.length; parametersSet++) {
        if (internalForms[parametersSet].isDisposed())
          continue;
        int result = internalForms[parametersSet].doOperation();
        if ((result == Window.OK) && (buttonId == Dialog.OK))
          internalForms[parametersSet].dispose();
        else if ((result == 0x3) && (buttonId == Dialog.OK)){
          operationResult = result;
          internalForms[parametersSet].dispose();
        } else if ((result == Window.CANCEL) && (buttonId == Dialog.OK)){
          operationResult = result;
          internalForms[parametersSet].dispose();
        } else if (result == -2)
          operationResult = -2;
        else if (result == 5)
          operationResult = 5;
        else if (result == 2)
          operationResult = 2;
        else if ((operationResult == Window.OK) && (result == -1))
          operationResult = -1;
        else if ((operationResult == Window.OK) && (result == 0x4))
          operationResult = 0x4;
      }
      result = operationResult;
      // Apply-all leaves the dialog and its forms open and marks it as applied.
      if (buttonId == APPLY_ALL_CODE){
        applied = true;
        return;
      }
      // -1 means a form was unfilled or its operation failed, so the dialog stays open for
      // corrections.
      if (operationResult == -1){
        return;
      }
      // 4 means a form rebuilt its controls, so the shell is resized to the recomputed initial
      // size, kept on screen by getConstrainedShellBounds, and stays open.
      if (operationResult == 0x4){
        Rectangle rect = getShell().getBounds();
        Point point = getInitialSize();
        getShell().setBounds(getConstrainedShellBounds(new Rectangle(rect.x, rect.y, point.x, point.y)));
        return;
      }
    }
    // Generate copies each remaining form's values into its parameters without executing, and the
    // dialog stays open.
    if (buttonId == 0x401) {
      for (int parametersSet = 0; parametersSet < internalForms.length; parametersSet++) {
        if (!internalForms[parametersSet].isDisposed())
          internalForms[parametersSet].apply();
      }
      return;
    }

    // The cancel id, or 12, resets result to 2 unless an apply-all already ran; the superclass
    // then closes the dialog for the OK and cancel ids.
    if ((buttonId == Dialog.CANCEL || buttonId == Dialog.CANCEL + 11) && (!applied))
      result = 2;
    super.buttonPressed(buttonId);
  }
  protected Control createButtonBar(Composite parent) {
    Control control = super.createButtonBar(parent);
    control.setBackground(GefResources.BUTTON_FACE);
    return control;
  }
}
