/*
 * Copies a business object under a new name chosen by the user and adds the copy to the same
 * project's manager. getParametersToShow offers one name parameter preset to the source's name.
 * doOperation checks that name, trims it and builds the copy, returning -2 when no name is given,
 * -1 when validation fails and 0 on success. undo and redo act only on the copy held in
 * duplicateBO, so they need a successful doOperation first.
 */
package com.synezo.evc.operations.businessObjects;

import com.synezo.evc.igu.gef.generalUtilities.NameValidationResult;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.BusinessObjectsManager;
import com.synezo.evc.operations.actions.CreateTeamworkUnitOperation;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

public class DuplicateBoOperation extends CreateTeamworkUnitOperation {
  private BusinessObject sourceBO; //Selected BO
  private BusinessObjectsManager boManager;
  private BusinessObject duplicateBO;
  private ResourceBundle errorMessagesBundle, exceptionsBundle, parametersBundle, operationsBundle;

  public DuplicateBoOperation(AbstractModel selectedElement) {
    super(selectedElement);
    this.errorMessagesBundle = ResourceBundle.getBundle("locale.ErrorMessages",SXDLocale.getCurrent());
    this.exceptionsBundle = ResourceBundle.getBundle("locale.Exceptions",SXDLocale.getCurrent());
    this.parametersBundle = ResourceBundle.getBundle("locale.Parameters",SXDLocale.getCurrent());
    this.operationsBundle = ResourceBundle.getBundle("locale.Operations",SXDLocale.getCurrent());

    this.sourceBO = (BusinessObject)selectedElement;
    this.boManager = sourceBO.getProject().getBusiness_objects_manager();
  }

  public List getParametersToShow() {
    List<OperationParameter> result = new LinkedList<OperationParameter>();
    OperationParameter op;

    op = new OperationParameter();
    op.setName(parametersBundle.getString("name"));
    op.setMultiSelection(false);
    op.setVisible(true);
    op.setType(String.class);
    op.setDefaultValue((Object)sourceBO.getName());
    result.add(op);

    return result;
  }

  public int doOperation(List<OperationParameter> parameters) {
    clearValues(parameters);
    // -2 means no name was supplied at all; no error message is set in that case.
    if (parameters==null || parameters.isEmpty())
      return -2;

    String duplicatedBOName = (String)parameters.get(0).getValue();
    if (duplicatedBOName == null)
      return -2;

    //Name validation
    if (this.validateName(parameters))
      return -1;

    //Duplicating Business Object
    duplicatedBOName = duplicatedBOName.trim();
    this.duplicateBO = this.sourceBO.copy(duplicatedBOName);
    // The name is set again after copying, so the copy carries exactly the trimmed name.
    this.duplicateBO.setName(duplicatedBOName);
    this.boManager.addBusinessObject(duplicateBO);
    // The project is taken from the manager after the copy has been added to it.
    this.duplicateBO.setProject(this.boManager.getProject());

    return 0;
  }


  public String getName() {
    return "duplicate";
  }

  public int getType() {
    return 4;
  }

  public String getDescription() {
    return operationsBundle.getString("duplicateBODescription");
  }
  
  public int undo() {
    //undo duplicating of Business Object
    this.duplicateBO.unlinkAll();
    return 0;
  }

  public int redo() {
    //redo duplicating of Business Object
    this.duplicateBO.unregister();
    return 0;
  }

  public boolean canRedo() {
    return true;
  }

  private boolean validateName(List parameters){
    boolean error = false;
    // Clears the parameters again, reads only the first one and returns true when any check fails.
    clearValues(parameters);
    OperationParameter op = (OperationParameter)parameters.get(0);
    // The name is trimmed for validation. doOperation clones with the trimmed value too.
    String name = ((String)op.getValue()).trim();

    NameValidationResult status = GefUtilities.validateName(name);

    // Each failing check overwrites the message, so the last failure wins: a name "Other" that an
    // object already has ends with the same-name message, and error is true either way.
    switch(status) {
      case EMPTY:
	op.setErrorMessage(this.errorMessagesBundle.getString("nullName"));
	error = true;
	break;
      case TOO_LONG:
	op.setErrorMessage(this.errorMessagesBundle.getString("nameLength"));
	error = true;
	break;
      case UNSUPPORTED_XML:
	op.setErrorMessage(this.errorMessagesBundle.getString("invalidXMLChars"));
	error = true;
	break;
      default:
	break;
    }

    // "other" is refused in any letter case.
    if(name.equalsIgnoreCase("other")){
      op.setErrorMessage(this.errorMessagesBundle.getString("nameBOCantBeOther"));
      error = true;
    }
    //Validate (BO don't have same name).
    if (this.boManager.getBusinessObject(name)!=null){
      // The duplicate-name lookup uses the trimmed name.
      op.setErrorMessage(this.exceptionsBundle.getString("newBOSameName"));
      error = true;
    }

    return error;
  }

  public List<AbstractModel> getSelectionModels(){
    List<AbstractModel> result = new ArrayList<AbstractModel>();
    // duplicateBO is null until doOperation succeeds, so before that the list holds a null entry.
    result.add(this.duplicateBO);
    return result;
  }

  @Override
  public List<AbstractModel> getModelsUndo(){
    // No model is reported to undo.
    return new ArrayList<AbstractModel>();
  }
}
