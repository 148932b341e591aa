/*
 * Creates a business object from named parameters that a viewer dialog collects, can generate up
 * to five screens for it, and makes the creation undoable. getParametersToShow supplies the
 * parameters. doOperation reads them back by their localized names and checks them through
 * isInvalidBo. It then builds the attributes, the instances and the screens, and only after that
 * registers the object with the manager. undo deletes the generated screens and the variable by
 * running delete-page and remove-variable commands, and keeps those operations so redo can reverse
 * them. detachModels and reattachModels share the expressionValues list, which removes and later
 * restores expression references to the object's attributes.
 */
package com.synezo.evc.operations.businessObjects;

import com.synezo.evc.gui.dialogs.StringList;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.NameValidationResult;
import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.businessLogic.values.ObjectAttributeExpressionValue;
import com.synezo.evc.model.businessObjects.AttributeType;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.style.Style;
import com.synezo.evc.model.businessObjects.style.StyleUtils;
import com.synezo.evc.operations.actions.DeletePageActionOperation;
import com.synezo.evc.operations.variables.RemoveVariableOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

public class NewBoOperation extends BOOperation {

    /**
     * The nine ...ParamKey fields hold parameter names that the constructor reads from the
     * locale.Parameters bundle. doOperation compares incoming parameter names against them with
     * equals, so a parameter is recognized only under its display name in the locale that was
     * current at construction.
     */
    private String nameParamKey;

    private String iconPathParamKey;

    private String attributesParamKey;

    private String newActionParamKey;

    private String deleteActionParamKey;

    private String modifyActionParamKey;

    private String viewListActionParamKey;

    private String viewActionParamKey;

    private String instancesParamKey;

    /**
     * Assigned by doOperation only after validation passes; undo, redo, detachModels and the model
     * getters all work on this instance, so they assume a successful doOperation ran first.
     */
    private BusinessObject businessObject;

    private ResourceBundle parameterMessages;

    /**
     * Delete-page operations run during undo, in the order undo deleted the screens; redo undoes
     * them from last to first and then clears the list.
     */
    private List<Operation> deletePageOperations = new ArrayList<Operation>();

    /**
     * Remove-variable operations run during undo; redo undoes them in list order and then clears
     * the list.
     */
    private List<Operation> removeVariableOperations = new ArrayList<Operation>();

    /**
     * Expression values removed by detachModels, kept in removal order so that reattachModels can
     * restore them in reverse.
     */
    private List<ObjectAttributeExpressionValue> expressionValues = new ArrayList<ObjectAttributeExpressionValue>();

    private ResourceBundle exceptionMessages;

    public NewBoOperation(AbstractModel boManager) {

        super(boManager);

        // Both bundles are loaded once, for the locale current at construction; a later locale
        // change does not alter the keys or the error text this operation uses.
        parameterMessages = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
        exceptionMessages = ResourceBundle.getBundle("locale.Exceptions", SXDLocale.getCurrent());
        nameParamKey = parameterMessages.getString("boName");
        iconPathParamKey = parameterMessages.getString("boIconPath");
        attributesParamKey = parameterMessages.getString("boObjAttName");
        newActionParamKey = parameterMessages.getString("boTypeActionNew");
        deleteActionParamKey = parameterMessages.getString("boTypeActionDelete");
        modifyActionParamKey = parameterMessages.getString("boTypeActionModify");
        viewListActionParamKey = parameterMessages.getString("boTypeActionViewlist");
        viewActionParamKey = parameterMessages.getString("boTypeActionView");
        instancesParamKey = parameterMessages.getString("listInstances");
    }

    @Override
    public List getParametersToShow() {

        // Builds eight parameters: name (String), attribute list (List), the five action flags
        // (Boolean, preset to false) and the instance list, which is the only one not user
        // defined. doOperation finds parameters by name and not by position, so it does not depend
        // on this order. It also accepts an icon path parameter, which is not offered here.
        List parameters =  new Vector();
        OperationParameter parameter;

        //bo name
        parameter = new OperationParameter();
        parameter.setName(nameParamKey);
        parameter.setReadOnly(true);
        parameter.setUserDefined(true);
        parameter.setType(String.class);
        parameters.add(parameter);

        parameter = new OperationParameter();
        parameter.setName(attributesParamKey);
        parameter.setReadOnly(true);
        parameter.setUserDefined(true);
        parameter.setType(List.class);
        parameters.add(parameter);

        parameter = new OperationParameter();
        parameter.setName(newActionParamKey);
        parameter.setReadOnly(true);
        parameter.setValue(new Boolean(false));
        parameter.setUserDefined(true);
        parameter.setType(Boolean.class);
        parameters.add(parameter);

        parameter = new OperationParameter();
        parameter.setName(deleteActionParamKey);
        parameter.setReadOnly(true);
        parameter.setValue(new Boolean(false));
        parameter.setUserDefined(true);
        parameter.setType(Boolean.class);
        parameters.add(parameter);

        parameter = new OperationParameter();
        parameter.setName(modifyActionParamKey);
        parameter.setReadOnly(true);
        parameter.setUserDefined(true);
        parameter.setValue(new Boolean(false));
        parameter.setType(Boolean.class);
        parameters.add(parameter);

        parameter = new OperationParameter();
        parameter.setName(viewActionParamKey);
        parameter.setReadOnly(true);
        parameter.setUserDefined(true);
        parameter.setValue(new Boolean(false));
        parameter.setType(Boolean.class);
        parameters.add(parameter);

        parameter = new OperationParameter();
        parameter.setName(viewListActionParamKey);
        parameter.setReadOnly(true);
        parameter.setUserDefined(true);
        parameter.setValue(new Boolean(false));
        parameter.setType(Boolean.class);
        parameters.add(parameter);

        parameter = new OperationParameter();
        parameter.setName(instancesParamKey);
        parameter.setReadOnly(true);
        parameter.setUserDefined(false);
        parameter.setType(List.class);
        parameters.add(parameter);

        return parameters;
    }

    @Override
    public int doOperation(List<OperationParameter> userInputList) {

        //clear values
        clearValues(userInputList);

        // A null or empty list returns -2 before any model is created.
        if (userInputList == null || userInputList.isEmpty()) {
            return -2;
        } else {

            // These defaults apply when a parameter is missing: no name, no screens, no attributes
            // and no instances. The loop below can only switch a flag on, never back off.
            String boName = null;
            String boIconPath = null;
            boolean createNew = false;
            boolean createModify = false;
            boolean createView = false;
            boolean createDelete = false;
            boolean createViewlist = false;
            List attList = new ArrayList();
            List instances = new ArrayList();

            Iterator iterator = userInputList.iterator();
            OperationParameter parameter;

            // Parameters may come in any order, and unknown names are ignored. If a name, icon
            // path, attribute list or instance list parameter appears twice, the later value wins.
            while (iterator.hasNext()) {

                parameter = (OperationParameter) iterator.next();
                String paramName = parameter.getName();

                // A parameter without a name aborts with -1, before any model is created.
                if (paramName == null) {
                    return -1;
                }

                if (paramName.equals(nameParamKey)) {

                    // The name is trimmed, so " Client " is checked and stored as "Client". A null
                    // value throws NullPointerException at the trim call.
                    boName = ((String) parameter.getValue()).trim();
                } else if (paramName.equals(iconPathParamKey)) {

                    boIconPath = (String) parameter.getValue();
                } else if (paramName.equals(newActionParamKey)) {

                    // Only a true value sets the flag, so a flag left at its preset false means
                    // the matching screen is not generated.
                    if (((Boolean) parameter.getValue()).booleanValue()) {

                        createNew = true;
                    }
                } else if (paramName.equals(deleteActionParamKey)) {

                    if (((Boolean) parameter.getValue()).booleanValue()) {

                        createDelete = true;
                    }
                } else if (paramName.equals(modifyActionParamKey)) {

                    if (((Boolean) parameter.getValue()).booleanValue()) {

                        createModify = true;
                    }
                } else if (paramName.equals(viewActionParamKey)) {

                    if (((Boolean) parameter.getValue()).booleanValue()) {

                        createView = true;
                    }
                } else if (paramName.equals(viewListActionParamKey)) {

                    if (((Boolean) parameter.getValue()).booleanValue()) {

                        createViewlist = true;
                    }
                } else if (paramName.equals(attributesParamKey)) {

                    // Replaces the empty default. The value may be null, which both addAttributes
                    // and removeEventActions accept.
                    attList = (List) parameter.getValue();
                } else if (paramName.equals(instancesParamKey)) {

                    // Replaces the empty default. A null or empty list makes addInstances generate
                    // sample data instead.
                    instances = (List) parameter.getValue();
                }
            }

            // Validation covers the object name and the attribute names. On failure nothing has
            // been created yet and -2 is returned.
            if (isInvalidBo(boName, attList)) {
                return -2;
            } else {

                // Attributes must be added before instances, because addInstances assigns each
                // value to the attribute at the same position in the object's attribute list.
                businessObject = new BusinessObject(boName, businessObjectsManager.getProject());
                addAttributes(businessObject, attList);
                addInstances(businessObject, instances);

                // Screens are generated in the order view list, new, delete, modify, view, each
                // for the same business object.
                if (createViewlist) {
                    createViewListScreen(businessObject);
                }

                if (createNew) {
                    createNewScreen(businessObject);
                }

                if (createDelete) {
                    createDeleteScreen(businessObject);
                }

                if (createModify) {
                    createModifyScreen(businessObject);
                }

                if (createView) {
                    createViewScreen(businessObject);
                }

                // The view list is filled only after every requested screen exists. If filling
                // throws, the error is logged, errorMessage gets the localized fileNotFound text
                // and -2 is returned. At that point the object has not yet been added to the
                // manager.
                if (createViewlist) {
                    try {
                        populateViewList(businessObject);
                    } catch (Exception e) {
                        GefUtilities.prototyperLogger.error(this, e);
                        errorMessage = exceptionMessages.getString("fileNotFound");
                        return -2;
                    }
                }

                // A refresh of the project's root folder is recorded only when at least one screen
                // flag was set.
                if (createNew || createDelete || createModify || createView  || createViewlist) {
                    addRedoProperty(new PropertyChangeRecord(businessObjectsManager.getProject().getFolderManager().getRootFolder(),
                                                        "refreshFolder"));
                }

                // Registration with the manager comes after every step that can return an error
                // code, so a failed call never registers the object.
                businessObjectsManager.addBusinessObject(businessObject);

                addRedoProperty(new PropertyChangeRecord(businessObjectsManager.getProject(),
                                        "create_element",
                                        businessObject, null));

                EditorManager.markUsed(EditorType.USER_INTERFACE);

                return 0;
            }
        }
    }

    /**
     * Adds the attributes to the business object.
     * @param bo The business objects
     * @param attList The list of attributes.
     */
    private void addAttributes(BusinessObject bo, List attList) {

        // Each entry of attList is itself a List of OperationParameter, read by position: 0 is the
        // attribute name (trimmed), 1 the type as its translated display name, 2 the category
        // values and 3 the default Style. Each attribute is appended both to the field list and to
        // the descriptor, in list order.
        if (attList != null) {
            Iterator iAttList = attList.iterator();

            while (iAttList.hasNext()) {

                List attPar = (List) iAttList.next();

                String attName = ((String) ((OperationParameter) attPar.get(0)).getValue()).trim();
                String attriubteType = (String) ((OperationParameter) attPar.get(1)).getValue();
                Style style = (Style) ((OperationParameter) attPar.get(3)).getValue();

                AttributeType attType = StyleUtils.getTypeFromTranslatedName(attriubteType);
                ObjectAttribute objAtt = new ObjectAttribute(attName, attType, bo);

                objAtt.setDefaultStyle(style);
                bo.addField(objAtt);

                bo.addObjectAttributeToDescriptor(objAtt);

                // Values are set only when the translated type name equals the localized category
                // or multicategory name; for any other type, position 2 is never read.
                if (attriubteType.equals(parameterMessages.getString("objAttTypeCategory"))
                    || attriubteType.equals(parameterMessages.getString("objAttTypeMulticategory"))) {

                    objAtt.setValuesOrCreate((List) ((OperationParameter) attPar.get(2)).getValue());
                }
            }
        }
    }

    /**
     * Checks that the attribute names are not empty and not repeated.
     * @param eventAList The list of attribute parameter lists.
     * @return True = OK; False = ERROR.
     */
    private boolean removeEventActions(List eventAList) {

        // A null list counts as valid. Names are trimmed and then compared with equals, so "Age"
        // and " Age" collide while "Age" and "age" are both accepted. The first empty or repeated
        // name returns false at once.
        if (eventAList != null) {

            List eventNames = new ArrayList();
            Iterator iEventList = eventAList.iterator();

            while (iEventList.hasNext()) {

                List eventElement = (List) iEventList.next();
                String name = ((String) ((OperationParameter) eventElement.get(0)).getValue()).trim();

                if (name.equalsIgnoreCase("")) {
                    return false;
                } else {

                    if (eventNames.contains(name) && (!eventNames.isEmpty())) {
                        return false;
                    }else {
                        eventNames.add(name);
                    }
                }
            }
        }

        return true;
    }

    /**
     * Adds the given instances to the business object, or the default instances if none are given.
     * @param bo The business object.
     * @param instances The list of instance values.
     */
    private void addInstances(BusinessObject bo, List instances) {

         // Each instance is a StringList whose values are read by attribute position: value j goes
         // to attribute j, so every list needs at least as many values as the object has
         // attributes. A null attribute entry is skipped but still uses up its position.
         if (instances != null && !instances.isEmpty()) {

             for (int i = 0; i < instances.size(); i++) {

                 List valueArray = ((StringList) instances.get(i)).getValues();
                 BusinessObjectInstance instnace = new BusinessObjectInstance(bo);

                 for (int j = 0; j < bo.getlistObjectAttribute().size(); j++) {

                     ObjectAttribute attr = bo.getlistObjectAttribute().get(j);

                     if (attr != null) {
                         instnace.setAtribute(attr, (String) valueArray.get(j));
                     }
                 }

                 bo.addRecord(instnace);
             }
         } else {
             // With no instances given, the business object generates its own sample data.
             bo.addSampleData();
         }
    }

    /**
     * Checks if the specified name does not conflict with other businessobjects' names
     * and if the attribute names are valid.
     * @param name the business object name
     * @param attrList The attribute list.
     * @return false if the business object is valid
     */
    private boolean isInvalidBo(String name, List attrList) {

        // All three checks always run, with no early return; the object is invalid if any one of
        // them fails.
        boolean invalidBo = false;

        NameValidationResult validationResult = GefUtilities.validateName(name);

        // EMPTY, TOO_LONG and UNSUPPORTED_XML reject the name; any other result of validateName
        // lets it pass this check.
        switch (validationResult) {

            case EMPTY:
                invalidBo = true;
                break;

            case TOO_LONG:
                invalidBo = true;
                break;

            case UNSUPPORTED_XML:
                invalidBo = true;
                break;

            default:
                break;
        }

        // A name that the manager already resolves to a business object makes the new one invalid.
        if (businessObjectsManager.getBusinessObject(name) != null) {

            invalidBo = true;
        }

        if (!removeEventActions(attrList)) {

            invalidBo = true;
        }

        return invalidBo;
    }

    @Override
    public String getName() {
        return "newBO";
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public int undo() {

        // The base class undo runs first. Screens, links, expression values and the variable are
        // removed only if it returns 0, and that result is passed back unchanged.
        int result = super.undo();

        if (result == 0) {

            //Delete all actions
            if (newScreen != null) {
                // Each screen is deleted through its own command on the application command stack.
                // executeDeletePage keeps the operation so that redo can reverse it.
                executeDeletePage(newScreen);
            }

            if (deleteScreen != null) {
                executeDeletePage(deleteScreen);
            }

            if (modifyScreen != null) {
                executeDeletePage(modifyScreen);
            }

            if (viewScreen != null) {
                executeDeletePage(viewScreen);
            }

            if (viewListScreen != null) {
                executeDeletePage(viewListScreen);
            }

            this.businessObject.unlinkAll();

            detachModels();

            // The variable is removed only when variableCreated is set. It is looked up from the
            // business object, so that lookup must still resolve after unlinkAll and detachModels.
            if (variableCreated) {
                executeRemoveVariable(getBusinessObjectVariable(businessObject));
            }

            addUndoProperty(new PropertyChangeRecord(businessObjectsManager.getProject(),
                    "delete_element",
                    businessObject, null));
        }

        return result;
    }

    /**
     * Removes the expression values that reference the attributes of the business object.
     *
     */
    @Override
    protected void detachModels() {

        // expressionValues is cleared first, so values saved by an earlier undo are not restored
        // twice. Values are gathered from every attribute into a separate list before any is
        // removed, so the removal loop walks that copy and not the attributes' own lists.
        super.detachModels();

        //Delete expression values
        expressionValues.clear();
        List objAttributeExpressionValue = new ArrayList();

        //Collect the expression values that reference the attributes of the business object
        for (ObjectAttribute param : (List<ObjectAttribute>) this.businessObject.getlistObjectAttribute()) {
            objAttributeExpressionValue.addAll(param.getExpressionValues());
        }

        Iterator iterator = objAttributeExpressionValue.iterator();

        while (iterator.hasNext()) {

            ObjectAttributeExpressionValue expVal = (ObjectAttributeExpressionValue) iterator.next();
            expressionValues.add(expVal);
            expVal.remove();
        }

    }

    /**
     * Restores the expression values removed by detachModels.
     *
     */
    @Override
    protected void reattachModels() {
        super.reattachModels();

        // Restoring runs from the last removed value back to the first, the reverse of
        // detachModels. Clearing afterwards means a second call restores nothing.
        for (int i = expressionValues.size() - 1; i >= 0; i--) {
            ObjectAttributeExpressionValue expVal = expressionValues.get(i);
            expVal.restore();
        }

        expressionValues.clear();
    }

    @Override
    public int redo() {

        // The undo work is reversed only when the base class redo returns 0; otherwise its result
        // is returned and nothing else changes.
        int result = super.redo();

        if (result == 0) {

            // Deleted screens come back from last to first, the reverse of the order undo deleted
            // them. This undoes the saved operations directly and does not push new commands.
            for (int i = deletePageOperations.size() - 1; i >= 0; i--) {
                deletePageOperations.get(i).undo();
            }

            for (Operation op : removeVariableOperations) {
                op.undo();
            }

            // Both lists are emptied so that the next undo records a fresh set of operations.
            deletePageOperations.clear();
            removeVariableOperations.clear();

            businessObject.unregister();

            reattachModels();

            addRedoProperty(new PropertyChangeRecord(businessObjectsManager.getProject(),
                    "create_element",
                    businessObject, null));

        }

        return result;
    }

    /**
     * Executes a command that deletes the given screen.
     * @param screen Screen to delete.
     */
    private void executeDeletePage(Screen screen) {

        // The operation is stored before the command runs, so redo can call its undo directly.
        Operation operation = new DeletePageActionOperation(screen);
        deletePageOperations.add(operation);

        //Create command
        List parametersToShow = operation.getParametersToShow();
        // The command is filled with the parameter list that the operation itself supplies.
        FilledOperationCommand command = new FilledOperationCommand(operation, parametersToShow);

        //Execute command
        Application.commandStack.execute(command);
    }

    /**
     * Executes a command that removes the given variable.
     * @param variable Variable to remove.
     */
    private void executeRemoveVariable(Variable variable) {

        Operation operation = new RemoveVariableOperation(variable);
        // Stored before execution, as in executeDeletePage, so redo can undo it directly.
        removeVariableOperations.add(operation);

        //Create command
        List parametersToShow = operation.getParametersToShow();
        FilledOperationCommand command = new FilledOperationCommand(operation, parametersToShow);

        //Execute command
        Application.commandStack.execute(command);
    }

    public BusinessObject getBusinessObject() {

        return this.businessObject;
    }

    @Override
    public List<AbstractModel> getSelectionModels() {
        List<AbstractModel> list = new ArrayList<AbstractModel>();
        list.add(businessObject);
        return list;
    }

    @Override
    public List<AbstractModel> getModelsCreated() {
        // Always holds the object and the five screen fields, plus the variable when one was
        // created. The screen fields are added without the null checks that undo applies to them.
        List<AbstractModel> list = new ArrayList<AbstractModel>();

        list.add(businessObject);
        list.add(viewListScreen);
        list.add(newScreen);
        list.add(deleteScreen);
        list.add(modifyScreen);
        list.add(viewScreen);

        if (variableCreated) {
            // The variable is looked up by the business object's current name among the project's
            // global variables.
            list.add(businessObject.getProject().getGlobalVariablesManager().getVariable(businessObject.getName()));
        }

        return list;
    }

}
