/*
 * Adds a named widget group at the front of a user widget library. doOperation checks that the
 * library may be edited and validates the name parameter. It then creates the group under
 * WidgetLibrary.USER_KEY, saves the whole library, marks the group expanded in the palette and
 * records a redo property for the new group. It returns 2 when editing is refused, -1 when the
 * name is rejected and 0 otherwise.
 */
package com.synezo.evc.operations.widgets;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteExpansionPreferences;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.evc.model.widgets.WidgetToolGroup;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;

public class CreateWidgetsGroupOperation extends AbstractUserWidgetsOperation
{

    public CreateWidgetsGroupOperation(AbstractModel model)
    {
        super(model);
        // The cast throws ClassCastException for any model that is not a UserWidgetLibrary.
        library = (UserWidgetLibrary) model;
    }

    public int doOperation(List<OperationParameter> parameterList)
    {
        if(!isNoteEnabled())
        {
            return 2;
        }
        OperationParameter parameter = parameterList.get(0);

        boolean isError = validateParameters(parameterList);
        if (isError)
        {
            return -1;
        }

        // The untrimmed value names the group, so "  Tools " passes validation as "Tools" but the
        // group is called "  Tools ".
        WidgetToolGroup widgetGroup = new WidgetToolGroup((String) parameter.getValue(), library, WidgetLibrary.USER_KEY);
        library.addGroupFirst(widgetGroup);
        try
        {
            // A save failure is rethrown unchecked after the group has already been added in
            // memory.
            persistLibrary(library);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
        // The palette key is "user_" plus the group name, for example "user_Tools".
        PaletteExpansionPreferences.setWidgetGroupExpanded("user_" + widgetGroup.getName(), true);
        addRedoProperty(new PropertyChangeRecord(library, "p_widget_group_create", null, widgetGroup));
        return 0;
    }

    public String getDescription()
    {
        return "";
    }

    public String getName()
    {
        return "newWidgetGroup";
    }

    public List<OperationParameter> getParametersToShow()
    {
        List<OperationParameter> params = new ArrayList<OperationParameter>();
        // A single hidden parameter with a localized label and a localized default group name.
        addParameter(params, Messages2.getMessage("CreateWidgetsGroupOperation.5"), String.class, Messages2.getMessage("CreateWidgetsGroupOperation.6"), true, false);
        return params;
    }

    public String getTitle()
    {
        return "newWidgetGroupTitle";
    }

    public int getType()
    {
        return 0;
    }

    private void addParameter(List<OperationParameter> params, String label, Class type, Object value, boolean validateEmpty, boolean show)
    {
        OperationParameter parameter = new OperationParameter();
        parameter.setName(label);
        parameter.setType(type);
        parameter.setValue(value);
        parameter.setValidateEmpty(validateEmpty);
        parameter.setVisible(show);
        params.add(parameter);
    }
}
