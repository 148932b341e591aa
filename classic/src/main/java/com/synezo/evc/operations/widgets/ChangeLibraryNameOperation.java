/*
 * Renames a user widget library and saves its info. The constructor keeps the model as the library
 * only when it is a UserWidgetLibrary. doOperation returns 2 without changes if the library may
 * not be edited or the model is of another type. Otherwise it sets the first parameter's value as
 * the name and writes it with WidgetLibraryWriter.saveInfo. A failed save is logged and reported
 * as fatal, but the new name stays set in memory and doOperation still returns 0.
 */
package com.synezo.evc.operations.widgets;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.persistence.widgets.WidgetLibraryWriter;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.JDOMException;

public class ChangeLibraryNameOperation extends AbstractUserWidgetsOperation
{
    boolean renamed=false;

    public ChangeLibraryNameOperation(AbstractModel model)
    {
        super(model);
        if (model instanceof UserWidgetLibrary)
        {
            library = (UserWidgetLibrary) model;
        }
    }

    public int doOperation(List<OperationParameter> parameterList)
    {
        // isNoteEnabled returns false for a null library, so a model that is not a
        // UserWidgetLibrary already stops here, before the type check below.
        if(!isNoteEnabled())
        {
            return 2;
        }

        if(!(model instanceof UserWidgetLibrary))
        {
            return 2;
        }

        // The name is taken as given, without validateParameters or trimming.
        String name = (String) parameterList.get(0).getValue();
        renameLibrary(library, name);
        return 0;

    }

    private void renameLibrary(UserWidgetLibrary library, String name)
    {
        library.setName(name);
        try
        {
            persistRenamedLibrary(library);
        }
        catch (Exception e)
        {
            GefUtilities.EditorLogger.error("", e);
            ErrorReporter.reportFatalError(e);
        }
    }

    /**
     * Only the library's info is written here, not the whole library as persistLibrary writes it.
     */
    protected void persistRenamedLibrary(UserWidgetLibrary library) throws JDOMException, IOException, MalformedSiteXml
    {
        WidgetLibraryWriter.saveInfo(library);
    }

    private void addParameter(List params, String label, Class type, Object value, boolean validateEmpty, boolean show)
    {
        OperationParameter parameter = new OperationParameter();
        parameter.setName(label);
        parameter.setType(type);
        parameter.setValue(value);
        parameter.setValidateEmpty(validateEmpty);
        parameter.setVisible(show);
        params.add(parameter);
    }

    public String getDescription()
    {
        return "";
    }

    public String getTitle()
    {
        return "propertiesTextbox";
    }

    public int getType()
    {
        return 15;
    }

    public String getName()
    {
        return "properties";
    }

    public List getParametersToShow()
    {
        List params = new ArrayList();
        // One hidden parameter with an empty label and an empty default, marked to be checked for
        // emptiness.
        addParameter(params, "", String.class, "", true, false);
        return params;
    }

}
