/*
 * Creates a table of user-chosen size in an item group and appends it, with undo.
 * getParametersToShow offers column and row counts as strings that default to 2. doOperation
 * parses them, takes the anchor point from a third parameter, adds the table and remembers its
 * index. undo removes the item at that index from the table's parent group.
 */
package com.synezo.evc.operations.actions.tables;

import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.Table;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

public class NewTableOperationAfterBreak extends Operation {

    private ResourceBundle parametersBundle;
    private AbstractItemGroup itemGroup;
    private Table newTable;
    /**
     * Position of the table in its parent group's item list right after the add; undo removes by
     * this index, so the list order must not change in between.
     */
    private int tableIndex;

    OperationParameter columnsParameter;
    OperationParameter rowsParameter;

    public NewTableOperationAfterBreak(AbstractModel _model) {
        super(_model);
        itemGroup = (AbstractItemGroup) _model;
        parametersBundle = ResourceBundle.getBundle("locale.Parameters",SXDLocale.getCurrent());
    }

    /**
     * Besides the model, this also retargets the group that the next table is created in.
     */
    @Override
    public void setModel(AbstractModel _model) {
        model=_model;
        itemGroup = (AbstractItemGroup) _model;
    }

    @SuppressWarnings("unchecked")
    public int doOperation(List<OperationParameter> _params) {
        // The first two parameters are strings; Integer.valueOf throws NumberFormatException on
        // non-numeric text such as a blank field.
        int columns = Integer.valueOf((String) _params.get(0).getValue());
        int rows = Integer.valueOf((String) _params.get(1).getValue());
        newTable = new Table(itemGroup, columns, rows);
        // The look and feel is a clone of the canvas object's table template.
        newTable.setLookNFeel(itemGroup.getCanvasObject().getLnFTemplate().getTable().getClone());

        OperationParameter param = _params.get(2);
        // A new EVCPoint is built from the given one instead of handing the parameter's object to
        // the table.
        EVCPoint anchorPosition = new EVCPoint(((EVCPoint) param.getValue()));
        newTable.setPosition(anchorPosition);
        

        itemGroup.addIItem(newTable);
        tableIndex = newTable.getParentItemGroup().getIItems().indexOf(newTable);
        addRedoProperty(new PropertyChangeRecord(itemGroup, "add child"));
        addRedoProperty(new PropertyChangeRecord(newTable.getCanvasObject(), "_property"));
        return 0;
    }

    @SuppressWarnings("unchecked")
     public List<OperationParameter> getParametersToShow() {
        // Both parameters are required and editable and are named from the Parameters bundle;
        // their order matches indexes 0 and 1 read in doOperation. The anchor point at index 2 is
        // not among them and must be supplied by the caller.
        ArrayList parameters = new ArrayList();
        addParameter(
                parameters, parametersBundle.getString("numColumns"), String.class, new String("2"), true, false);
        addParameter(
                parameters, parametersBundle.getString("numRows"), String.class, new String("2"), true, false);

        return parameters;
    }

    /**
     * Local helper that fills one OperationParameter from its arguments and appends it to the
     * list.
     */
    private void addParameter(
            List<OperationParameter> parameters, String key,
            Class _type, Object _value, boolean _required, boolean _readonly) {

        OperationParameter param = new OperationParameter();
        param.setName(key);
        param.setType(_type);
        param.setValue(_value);
        param.setRequired(_required);
        param.setReadOnly(_readonly);
        parameters.add(param);
    }
    
    @SuppressWarnings("unchecked")
    public int undo() {
        newTable.getParentItemGroup().getIItems().remove(tableIndex);
        addUndoProperty(new PropertyChangeRecord(newTable.getCanvasObject(), "_property"));
        return 0;
    }

    public String getName() {
        return "newTable";
    }

    public int getType() {
        return 0;
    }

    @SuppressWarnings("unchecked")
    public List<AbstractModel> getSelectionModels() {
        List toRet = new ArrayList();        
        toRet.add(newTable);
        return toRet;
    }

    @SuppressWarnings("unchecked")
    public List<AbstractModel> getSelectionModelsUndo() {
        // After undo nothing is selected, and focus goes to the item group.
        return new ArrayList();
    }

    public AbstractModel getFocusModelUndo() {
        return itemGroup;
    }
}
