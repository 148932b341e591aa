/*
 * Creates a new custom component in a project from a user-entered name and description.
 * getParametersToShow supplies two string entries, one for the name and one for the description.
 * doOperation validates the trimmed name and returns -1 when it is rejected, with the reason
 * attached to the name parameter. Otherwise it builds the component and hands off to redo. undo
 * frees the component's id and removes it from the project, while redo adds it back and then
 * restores the id, so one instance moves in and out of the project.
 */
package com.synezo.evc.operations.customComponents;

import com.synezo.evc.igu.gef.generalUtilities.a;
import com.synezo.evc.igu.gef.generalUtilities.b;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

public class CreateCustomComponentOperation extends Operation{

    private CustomComponent customComponent;
    private EVCProjectModel project;
    private ResourceBundle errorMessagesBundle = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());
    private ResourceBundle parametersBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());

    private ResourceBundle operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());

    public CreateCustomComponentOperation(AbstractModel model) {
        super(model);
        this.project=(EVCProjectModel)model;
    }

    public List getParametersToShow() {
        List<OperationParameter> parameters = new ArrayList<OperationParameter>();

        addParameters(parameters, parametersBundle.getString("name"),
        parametersBundle.getString("description"),
        String.class, "", true, false);

        return parameters;
    }


    /**
     * Two entries are built. The first carries name and the caller's required flag. The second
     * carries label with the same type and hidden flag, and false where the first gets required.
     */
    private void addParameters(List parameters, String name, String label, Class type, Object parameterValue, boolean required, boolean hidden){
        OperationParameter parameter = new OperationParameter();
        parameter.b(name);
        parameter.a(type);
        parameter.b(required);
        parameter.a(hidden);
        parameters.add(parameter);

        parameter = new OperationParameter();
        parameter.b(label);
        parameter.a(type);
        parameter.b(false);
        parameter.a(hidden);
        parameters.add(parameter);

    }

    public int doOperation(List parameters) {
        // validateName returns true for a rejected name, so true here means failure.
        if (validateName(parameters)) return -1;

        OperationParameter parameter = (OperationParameter) parameters.get(0);
        OperationParameter parameter2 = (OperationParameter) parameters.get(1);

        // Leading and trailing blanks are dropped, so " Header " becomes "Header".
        String name = ((String) parameter.h()).trim();
        String description="";

        // A missing description becomes an empty string.
        if (parameter2.h()==null){
            description="";
        } else {
            description = (String) parameter2.h();
        }

        customComponent = new CustomComponent(name,description,project);
        return redo();
    }

    private boolean validateName(List parameters){
        boolean isParameterInvalid = false;
        c(parameters);
        OperationParameter parameter = (OperationParameter) parameters.get(0);
        String name = ((String) parameter.h()).trim();
        // The check result picks one of four localized messages. Any other result leaves the name
        // accepted so far.
        a result = b.c(name);

        switch(result) {
            case EMPTY :
                parameter.a(errorMessagesBundle.getString("nullName"));
                isParameterInvalid = true;
                break;
            case TOO_LONG :
                 parameter.a(errorMessagesBundle.getString("nameLength"));
                 isParameterInvalid = true;
                 break;
            case INVALID_FILENAME :
                 parameter.a(errorMessagesBundle.getString("invalidFilenameChars"));
                 isParameterInvalid = true;
                 break;
            case UNSUPPORTED_XML :
                parameter.a(errorMessagesBundle.getString("invalidXMLChars"));
                isParameterInvalid = true;
                break;
            default:
                break;
        }
        //Comprobar que el nombre no exista ya.
        if ( project.existsCustomComponent(name)) {
            // This test runs even when the format check already failed, and it receives the
            // trimmed name. Both failures pass their message to the same parameter.
            parameter.a(errorMessagesBundle.getString("existingMaster"));
            isParameterInvalid = true;
        }

       return isParameterInvalid;

    }

    public String getName() {
        return "newComponent";
    }

    public String getTitle() {
        return "newComponentTitle";
    }

    public String getDescription() {
        return operationsBundle.getString("newComponentDescription");
    }

    public int undo() {

        // The id is freed before removal. redo reverses the order, adding first and restoring the
        // id after.
        customComponent.freeId();
        project.removeCustomComponent(customComponent);
        return 0;

    }

    public boolean canRedo() {
        return true;
    }

    public int redo() {
        project.addCustomComponent(customComponent);
        customComponent.restoreId();
        // The selected event lets listeners pick up the newly created or restored component.
        customComponent.firePropertyChange("selected", null, null);
        return 0;
    }

    public AbstractModel i() {
        return this.customComponent;
    }

}
