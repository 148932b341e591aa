package com.synezo.evc.igu.dialogs;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.viewer.EditorViewer;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.util.Pair;
import com.synezo.util.siteorg.sitexmldef.operations.common.ExtendedOperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.ViewerParametersOperation;
import com.swtdesigner.ResourceManager;
import com.swtdesigner.SWTResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * Group holding one operation's parameters in a five-column grid: error icon, name label spanning
 * three columns, then the value control.
 */
public class OperationInternalForm extends Group {


  /**
   * The parameter fields. Each field entry is a <code>ParameterHolder</code>.
   */
  private List fields;

  /**
   * The list of pairs of parameter labels. The second element of each pair is
   * the label with the parameter name.
   */
  private List<Pair<Label, Label>> labelPairs;

  /**
   * The parameter labels. Each field label entry is a <code>Label</code>.
   */
  private List labels;

  /**
   * The dialog parameters. Each parameter entry is a
   * <code>OperationParameter</code>.
   */
  private final List<OperationParameter> parameters;

  /**
   * The operation for which the dialog is being created.
   */
  private final Operation operation;

  /**
   * Indicates if there are any required fields or not
   */
  boolean hasRequiredField;


  /**
   * Maps each name label to its error icon label; only parameters that are not object attributes
   * get an entry.
   */
  private Map labelToErrorIcon;

  /**
   * Messages texts.
   */
  private final ResourceBundle messages = ResourceBundle.getBundle(
  	"locale.GeneralMessages",
    SXDLocale.getCurrent());

/**
 * Receives the combined error message from refreshErrors.
 */
private final TitleAreaDialog dialog;
  

  final GridLayout layout;
  
  /**
   * Creates a form to enter the parameters of an operation. Each parameter
   * gets a label and a <code>ParameterHolder</code> control created by the
   * <code>ParameterControlFactory</code> class.
   * 
   * @param parent
   *          The parent of the dialog.
   * @param operation
   *          The operation associated to the dialog.
   * @param parameters
   * @param style
   * @param dialog 
   */
  public OperationInternalForm(Composite parent, Operation operation, List parameters, int style, TitleAreaDialog dialog 
      ) {
    super(parent, style);
    this.dialog = dialog;
    if (!GefResources.isMacPlatform){
      setBackground(GefResources.BUTTON_FACE);
    }
    this.operation = operation;
    if (operation.getModel3() != null) this.setText("");
    layout = new GridLayout();
    layout.numColumns = 5;
    layout.marginWidth = 0;
    layout.marginRight = 5;
    setLayout(layout);
    GridData data = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
    setLayoutData(data);
    this.parameters = parameters;
    // Controls must exist before refreshErrors, which decorates their labels.
    reset();
    refreshErrors();
  }
  
  /**
   * Rebuilds the field lists and adds new controls; old children must be disposed first (see
   * clearChildren) or they stay in the grid.
   */
  public void reset(){
    hasRequiredField = false;

    fields = new Vector();
    labels = new Vector();
    labelPairs = new Vector();

    labelToErrorIcon = new HashMap();
    // Dynamically create the fields for the dialog based on the parameters
    for (Iterator i = parameters.iterator(); i.hasNext();) {
      OperationParameter operationParameter = (OperationParameter) i.next();
      addParameter(operationParameter);
    }

    loadValuesFromParameters();
    
    // Packing the parent too lets the scrolled panel pick up the new size.
    pack();
    this.getParent().pack();
  }
  
  public void clearChildren(){
    Control[] toDelete = this.getChildren();
    for(int iPos = 0; iPos < toDelete.length; iPos++)
      toDelete[iPos].dispose();
  }

  /**
   * Indicates if there are any required fields or not
   * @return true if there are any required fields. False otherwise.
   */
  public boolean hasRequiredField(){
    return hasRequiredField;
  }

  /**
   * Last parameter added; refreshErrors skips decorating labels when it is null or an object
   * attribute.
   */
  OperationParameter currentParameter;
  
  /**
   * Adds the given parameter to the internal state of the dialog form. 
   * If the parameter is a toggle parameter (a parameter that shows or hides a group of parameters) 
   * the sub-parameters are shown or hidden with the toggle.
   * @param operationParameter 
   */
  public void addParameter(final OperationParameter operationParameter){
    
    currentParameter = operationParameter;
    Label parameterLabel = null;
    Label errorLabel = null;
    // If it is a "toggle" parameter
    if (operationParameter instanceof ExtendedOperationParameter){
      ExtendedOperationParameter extendedOperationParameter = (ExtendedOperationParameter)operationParameter;
      
      // First add the toggle parameter
      addParameter(extendedOperationParameter.getCheckParameter());
      
      // The toggle's field is the last one added
      final int firstSubFieldIndex = fields.size() - 1; 
      // The toggle's control must be a ParameterCheckBox, otherwise this cast throws.
      ParameterCheckBox toggle = (ParameterCheckBox) fields.get(firstSubFieldIndex);
      // Label pairs exist only for non object attribute parameters, so they are indexed apart
      final int firstSubLabelIndex = labelPairs.size();

      // After this, add the subparameters
      List<OperationParameter> subParameters = extendedOperationParameter.getChildParameters();
      for (Iterator i = subParameters.iterator(); i.hasNext();) {
        OperationParameter subOperationParameter = (OperationParameter) i.next();

        addParameter(subOperationParameter);
      }
      
      // Only wires visibility when the subparameters added at least one control.
      if (fields.size() > firstSubFieldIndex + 1) {
        // Get the components associated to each sub parameter
        final List subFields = new ArrayList(fields.subList(firstSubFieldIndex + 1, fields.size()));
        final List subLabelPairs = new ArrayList(labelPairs.subList(firstSubLabelIndex,
            labelPairs.size()));
  
        for (Iterator iterator = subFields.iterator(); iterator.hasNext();) {
          ParameterHolder holder = (ParameterHolder) iterator.next();
          // Initial visibility follows the toggle's value, which must be a non-null Boolean or
          // unboxing throws.
          holder.setVisible((Boolean) toggle.getValue());
        }
        for (Iterator iterator = subLabelPairs.iterator(); iterator.hasNext();) {
          Pair pair = (Pair) iterator.next();
          ((Label) pair.getSecond()).setVisible((Boolean) toggle.getValue());
        }
        // Only the name label of each pair is shown or hidden; the error icon stays visible.
        toggle.addSelectionListener(new SelectionListener() {

          // Both plain and default selection make the subcontrols follow the check state.
          public void widgetSelected(SelectionEvent event) {
            ParameterCheckBox check = (ParameterCheckBox) event.getSource();

            for (Iterator iterator = subFields.iterator(); iterator.hasNext();) {
              ParameterHolder holder = (ParameterHolder) iterator.next();
              holder.setVisible(check.getSelection());
            }
            for (Iterator iterator = subLabelPairs.iterator(); iterator.hasNext();) {
              Pair pair = (Pair) iterator.next();
              ((Label) pair.getSecond()).setVisible(check.getSelection());
            }

          }

          public void widgetDefaultSelected(SelectionEvent event) {
            ParameterCheckBox check = (ParameterCheckBox) event.getSource();

            for (Iterator iterator = subFields.iterator(); iterator.hasNext();) {
              ParameterHolder holder = (ParameterHolder) iterator.next();
              holder.setVisible(check.getSelection());
            }
            for (Iterator iterator = subLabelPairs.iterator(); iterator.hasNext();) {
              Pair pair = (Pair) iterator.next();
              ((Label) pair.getSecond()).setVisible(check.getSelection());
            }
          }
        });
      }

      return;
    }
    
    // For parameters other than object attributes, create a label for error indicator
    if (operationParameter.getType() != ObjectAttribute.class) {
      // Create the error label
      errorLabel = new Label(this, SWT.NONE);
      GridData data = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
      data.verticalIndent = 10;
      errorLabel.setLayoutData(data);

      // Create the title label
      parameterLabel = new Label(this, SWT.NONE);
      if (operationParameter.isRequired()) {
        hasRequiredField = true;
      }
      
      Pair <Label, Label> pair = new Pair <Label, Label>(null, parameterLabel);
      labelPairs.add(pair);
      String text = operationParameter.getName();
      // Wrap the name every 60 characters
      int ini = 60;
      while((text.length()-text.lastIndexOf("\n"))>60){
        text = text.substring(0, ini) + "\n" + text.substring(ini, text.length());
        ini = ini+60; 
      }
      // The required marker is added after wrapping, so it never counts toward the 60.
      if (operationParameter.isRequired())
          text += "*";
      parameterLabel.setText(text);
      // Spans three columns so icon, label and control fill the five-column grid.
      GridData gData = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 3, 1);
      gData.verticalIndent = 10;
      gData.horizontalIndent = 12;
      
      parameterLabel.setLayoutData(gData);
      if (!GefResources.isMacPlatform){
        parameterLabel.setBackground(GefResources.BUTTON_FACE);
      }
    }

    ParameterHolder parameterWidget;
    // The factory's result must be both a ParameterHolder and a Control; it is cast to Control
    // below.
    parameterWidget = ParameterControlFactory.createControl(this, SWT.NONE, operationParameter);

    // Define layout data depending on the parameter type
    GridData lData;
    // List controls fill vertically with no indent, object attribute controls are centred, and the
    // rest fill horizontally with the same 10-pixel indent as the labels.
    if ((operationParameter.getType()!=List.class) && (operationParameter.getType()!=ObjectAttribute.class)) {
      lData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
      lData.verticalIndent = 10; 
    }
    else if (operationParameter.getType() == List.class) {
      lData = new GridData(SWT.FILL, SWT.FILL, true, false);
      lData.verticalIndent = 0;
    }
    else
    {
      lData = new GridData(SWT.CENTER, SWT.BEGINNING, true, false);
      lData.verticalIndent = 10;
    }
    ((Control) parameterWidget).setLayoutData(lData);

    // Add the parameter to the lists
    fields.add(parameterWidget);
    // labels and labelToErrorIcon only get entries for parameters that have labels.
    if (operationParameter.getType() != ObjectAttribute.class){
      labels.add(parameterLabel);
      labelToErrorIcon.put(parameterLabel, errorLabel);
    }
  }

  /**
   * Applies the current settings of the dialog to the parameters of the operation
   */
  public void apply(){
    String errorMsg = "";
    
    for (Iterator i = fields.iterator(); i.hasNext();) {
      ParameterHolder parameter = (ParameterHolder) i.next();
      if (!parameter.isRequired()){
        errorMsg = messages.getString("msgFieldsNotAutoFilled");
        break;
      }
    }
    
    if (errorMsg!=""){
      //Indicates that something is missing and it must be completed
      MessageDialogs.showMessage(getShell(), "", errorMsg);
      return;
    }
    // Values are copied before applying; afterwards errors are refreshed and controls reloaded to
    // show what the operation changed.
    copyValuesToParameters();
    operation.clearParameters(parameters);
    refreshErrors();
    loadValuesFromParameters();
  }
  
  /**
   * Treats each top-level parameter's description as an error: icon, tooltips and a line in the
   * dialog message. Labels and parameters are paired by position up to the shorter list.
   */
  public void refreshErrors(){
    String msgLabel = "";
      if (currentParameter != null && currentParameter.getType()!= ObjectAttribute.class){
        for (Iterator i = labels.iterator(), j=parameters.iterator(); i.hasNext() && j.hasNext();) {
          OperationParameter parameter = (OperationParameter)j.next();
          Label attrLabel = (Label) i.next();
          if ((parameter.getDescription()!=null) && (!"".equals(parameter.getDescription()))){
            attrLabel.setToolTipText(parameter.getDescription());
            ImageDescriptor imageDescriptor = EVCPlugin.getImageDescriptor("icons" + File.separator + 
                "Dialogs images" + File.separator + "error.gif");
            ((Label)labelToErrorIcon.get(attrLabel)).setImage(ResourceManager.getImage(imageDescriptor));
            ((Label)labelToErrorIcon.get(attrLabel)).setToolTipText(parameter.getDescription());
            msgLabel += parameter.getDescription(); 
            msgLabel += "\n";
            ((Label)labelToErrorIcon.get(attrLabel)).pack();
            attrLabel.pack();
          } else {
            attrLabel.setToolTipText("");
            ((Label)labelToErrorIcon.get(attrLabel)).setImage(null);
            ((Label)labelToErrorIcon.get(attrLabel)).setToolTipText("");
            ((Label)labelToErrorIcon.get(attrLabel)).pack();
            attrLabel.pack();
          }
      }
      
      // A null message clears the error area of the title dialog.
      if (msgLabel.equals("")){
        msgLabel = null;
      }
      
      dialog.setErrorMessage(msgLabel);
    }
  }
  
  /**
   * Checks that all fields are filled, copies their values into the
   * parameters and runs the operation.
   * 
   * @return The result of the operation, or -1 if some field is unfilled.
   */
  public int doOperation() {
    // Disables the shell while running; every return path must call clearBusyCursor or the shell
    // stays disabled.
    setBusyCursor();

    String errorMsg = "";
    
    for (Iterator i = fields.iterator(); i.hasNext();) {
      ParameterHolder parameter = (ParameterHolder) i.next();
      if (!parameter.isReadOnly()) {
        errorMsg = messages.getString("msgFieldsUnfilled");
        break;
      }
    }
    
    if (errorMsg!=""){
      //Indicates that something is missing and it must be completed
      MessageDialogs.showMessage(getShell(), "", errorMsg);
      clearBusyCursor();
      return -1;
    }

    copyValuesToParameters();

    // Viewer operations get Point and Size appended before running.
    if (operation instanceof ViewerParametersOperation)
      addPointAndSize();
    
    // -1 shows the parameters' errors; 4 rebuilds the controls, which OperationForm follows by
    // resizing.
    int operationResult = operation.execute2(parameters, true);
    // if the operation failed, it shows the errors and lets the user choose
    // again
    if (operationResult == -1) {
      refreshErrors();
    }
    if (operationResult == 4){
      // Old controls are disposed before reset adds new ones, so none are duplicated.
      clearChildren();
      reset();
    }
    clearBusyCursor();
    return operationResult;
  }


  /**
   * Copies the current value of the screen controls into the operation
   * parameters.
   */
  private void copyValuesToParameters() {

    // Parameters can outnumber fields, because addPointAndSize appends Point and Size without
    // controls.
    int numberParameters = Math.min(parameters.size(), fields.size());

    // For each parameter, it sets the value of its field.
    int offset = 0;
    for (int i = 0; i < numberParameters && i + offset < fields.size(); i++) {
      OperationParameter operationParameter = parameters
          .get(i);
      ParameterHolder parameterHolder = (ParameterHolder) fields.get(i + offset);

      // Special case when it's a ExtendedOperationParameter: it must set
      // also the subparameters. It's assumed that the order of the fields
      // for the dialog corresponds to the order of the parameters.
      if (operationParameter instanceof ExtendedOperationParameter) {
        ExtendedOperationParameter param = (ExtendedOperationParameter) operationParameter;
        param.getCheckParameter().setValue(parameterHolder.getValue());
        List<OperationParameter> subParameters = param.getChildParameters();
        for (Iterator iter = subParameters.iterator(); iter.hasNext();) {
          OperationParameter subParam = (OperationParameter) iter.next();
          offset++;
          subParam.setValue(((ParameterHolder) fields.get(i + offset)).getValue());
        }
      } else {
        operationParameter.setValue(parameterHolder.getValue());
      }
    }
  }

  /**
   * Loads values from the operation's parameters and sets it in the screen
   * controls. Also shows or hides the controls of the sub-parameters
   * according to the value of their toggle parameter.
   */
  public void loadValuesFromParameters() {
    // For each parameter, it sets the value in its field.
    Iterator it = parameters.iterator();
    ParameterHolder parameterHolder;
    // One parameter is read per top-level field; for an extended parameter the inner loop also
    // consumes one field per subparameter. Parameters beyond the fields are not visited.
    for (Iterator i = fields.iterator(); i.hasNext();) {
      OperationParameter operationParameter = (OperationParameter) it.next();
      parameterHolder = (ParameterHolder) i.next();

      // Special case when it's a ExtendedOperationParameter: it must set
      // also the subparameters. It's assumed that the order of the fields
      // for the dialog corresponds to the order of the parameters.
      if (operationParameter instanceof ExtendedOperationParameter) {
        ExtendedOperationParameter param = (ExtendedOperationParameter) operationParameter;
        parameterHolder.setValue(param.getCheckParameter().getValue());

        List subParameters = param.getChildParameters();
        for (Iterator iter = subParameters.iterator(); iter.hasNext();) {
          OperationParameter subParam = (OperationParameter) iter.next();
          parameterHolder = (ParameterHolder) i.next();
          parameterHolder.setValue(subParam.getValue());
          // Visibility is only changed for a non-null Boolean toggle; otherwise it stays as
          // addParameter set it.
          if (param.getCheckParameter().getType().equals(Boolean.class)
              && param.getCheckParameter().getValue() != null) {
            parameterHolder.setVisible(((Boolean) param.getCheckParameter()
                .getValue()).booleanValue());
          }
        }
      } else {
        parameterHolder.setValue(operationParameter.getValue());
      }
    }
  }

  /**
   * Adds the Point and Size parameters to the parameters list. Useful when
   * adding visual objects like buttons or textfields.
   */
  private void addPointAndSize() {
    // If Size is already last, Point and Size were appended by an earlier run and are not added
    // twice.
    if ((parameters.size() >= 2)
        && parameters.get(parameters.size() - 1).getName().equals(
            "Size"))
      return;
    // Needs the user interface editor active and drop data holding at least one point and one
    // size; only the first of each is used.
    if (EditorManager.isEditorActive(EditorType.USER_INTERFACE)) {
      EditorViewer viewer = (EditorViewer) EditorManager.getMainViewer2();
      Pair auxPair = viewer.getDropData();
      if ((auxPair == null) || (((List) ((Pair) auxPair.second).first).size() == 0)
          || (((List) ((Pair) auxPair.second).second).size() == 0))
        return;
      OperationParameter point = new OperationParameter();
      point.setName("Point");
      point.setType(EVCPoint.class);
      // A new EVCPoint is built from the drop point's coordinates rather than storing the drop
      // point itself.
      point.setValue(new EVCPoint(((EVCPoint) ((List) ((Pair) auxPair.second).first).get(0)).x, ((EVCPoint) ((List) ((Pair) auxPair.second).first).get(0)).y));
      point.setRequired(false);
      point.setReadOnly(false);
      parameters.add(point);
      OperationParameter size = new OperationParameter();
      size.setName("Size");
      size.setType(EVCDimension.class);
      ArrayList sizeE = (ArrayList) ((Pair) auxPair.second).second;
      size.setValue(new EVCDimension(((EVCDimension) sizeE.get(0)).width, ((EVCDimension) sizeE.get(0)).height));
      size.setRequired(false);
      size.setReadOnly(false);
      parameters.add(size);
    }
  }

  /**
   * Allows this widget to be subclassed.
   */
  protected void checkSubclass() {
    // Do not perform any check.
  }


  // ********************************* //
  // Busy Cursor //
  // ********************************* //

  private void setBusyCursor() {
   
    // The wait cursor and disabled shell keep input out while the operation runs.
    getShell().setCursor(SWTResourceManager.getCursor(SWT.CURSOR_WAIT));
    
    getShell().setEnabled(false);
  }

  private void clearBusyCursor() {
    getShell().setCursor(SWTResourceManager.getCursor(SWT.CURSOR_ARROW));
    getShell().setEnabled(true);
  }

  public List getParameters() {
    
    return parameters;
  }
}
