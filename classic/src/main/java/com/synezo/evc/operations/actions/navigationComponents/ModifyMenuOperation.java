/*
 * Edits a Menu's orientation through a properties dialog. The constructor snapshots the current
 * orientation and size. getParametersToShow offers the orientation as the only editable value,
 * next to read-only width and height. doOperation applies just the first parameter and queues
 * property-change records to fire. undo puts back the snapshot and adds a dimension record only
 * when the size actually differs.
 */
package com.synezo.evc.operations.actions.navigationComponents;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.actions.navigationComponents.Menu;
import com.synezo.evc.model.lookAndFeel.CssStyle.CssStylePropertyType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

public class ModifyMenuOperation extends Operation {

    Menu menu;
    boolean horizontal;
    /**
     * Size at construction time; undo compares the menu's current size against it.
     */
    EVCDimension size;

    protected ResourceBundle parametersBundle;
    protected ResourceBundle exceptionsBundle;
    protected ResourceBundle operationsBundle;
    protected ResourceBundle errorMessagesBundle;


    public ModifyMenuOperation(AbstractModel model) {
        super(model);
        menu = (Menu) model;
        horizontal = menu.isHorizontal();
        size = menu.getLookNFeel().getSize();
        parametersBundle =
                ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
        exceptionsBundle =
                ResourceBundle.getBundle("locale.Exceptions", SXDLocale.getCurrent());
        operationsBundle =
                ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
        errorMessagesBundle =
                ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());
    }


    @Override
    public int doOperation(List parameterList) {
        // General checks
        clearValues(parameterList);
        // A null or empty list sets a localized error message and returns -2 before the menu is
        // touched.
        if (parameterList == null || parameterList.isEmpty()) {
            errorMessage = this.exceptionsBundle.getString("wrongOpList");
            return -2;
        }
        // Specific checks
        OperationParameter op;
        op = (OperationParameter) parameterList.get(0); // horizontal orientation
        // The value is expected to be a Boolean, as getParametersToShow supplies; the width and
        // height at indices 1 and 2 are ignored.
        menu.setIsHorizontal((Boolean) op.getValue());
        // Style properties
        addRedoProperty(new PropertyChangeRecord(menu,
                CssStylePropertyType.P_DIMENSION_STYLE.getName()));
        // Besides the dimension-style record above, a refresh record is queued on every successful
        // run, whether or not the orientation value changed.
        addRedoProperty(new PropertyChangeRecord(menu, "_refresh_properties"));

        return 0;
    }


    /**
     * Builds one dialog parameter; editable is stored inverted as read-only, so editable=false
     * yields a read-only field.
     */
    private void addParameter(List parameters, String propertyName, Class type,
            Object initialValue, boolean required, boolean editable) {
        OperationParameter o = new OperationParameter();
        o.setName(propertyName);
        o.setType(type);
        o.setValue(initialValue);
        o.setRequired(required);
        o.setReadOnly(!editable);
        parameters.add(o);
    }


    @Override
    public String getDescription() {
        return this.operationsBundle.getString("propertiesMenuDescription");
    }


    @Override
    public String getName() {
        return "properties";
    }


    @Override
    public String getTitle() {
        return "propertiesMenu";
    }


    @Override
    public List getParametersToShow() {
        List params = new ArrayList();
        // Order matters: doOperation reads index 0 as the orientation. Width and height are shown
        // as strings, so a width of 120 becomes "120", and they are required but not editable.
        addParameter(params, parametersBundle.getString("isHorizontal"), Boolean.class, menu
                .isHorizontal(), true, true);
        addParameter(params, parametersBundle.getString("Width"), String.class,
                Integer.toString(menu.getLookNFeel().getSize().width), true, false);
        addParameter(params, parametersBundle.getString("Height"), String.class,
                Integer.toString(menu.getLookNFeel().getSize().height), true, false);
        return params;
    }


    @Override
    public int getType() {
        return 2;
    }


    @Override
    public int undo() {
        menu.setIsHorizontal(horizontal);
        // Size is restored only when it differs from the snapshot, so the dimension record is
        // fired only then; orientation is reset on every undo.
        if (!menu.getSize().equals(size)) {
            menu.setSize(size);
            addUndoProperty(new PropertyChangeRecord(menu, CssStylePropertyType.P_DIMENSION_STYLE
                    .getName()));
        }
        addUndoProperty(new PropertyChangeRecord(menu, "_refresh_properties"));
        return 0;
    }
}
