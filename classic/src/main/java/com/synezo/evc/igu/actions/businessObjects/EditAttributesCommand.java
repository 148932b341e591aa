/*
 * Lets the user import attribute rows for the owner's business object through a CSV import dialog
 * and applies them as an undoable operation. execute reads each attribute's type, values and name
 * into parallel lists, opens the dialog, and on OK passes the rows, the attribute names and the
 * replace flag to the owner's operation. undo and redo delegate to that same operation, and
 * dialogResult records the dialog outcome so canUndo can report whether anything was applied.
 */
package com.synezo.evc.igu.actions.businessObjects;

import com.synezo.evc.gui.dialogs.CsvImportDialog;
import com.synezo.evc.gui.dialogs.StringList;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.util.siteorg.sitexmldef.commands.UpdateLastDateCommand;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.window.Window;

public class EditAttributesCommand extends UpdateLastDateCommand {

    /**
     * Outcome of the last dialog opening, compared with Window.OK both in execute and in canUndo.
     */
    int dialogResult;
    
    /**
     * Action that supplies the business object, the parent shell and the operation through
     * ImportRecordsAction's static accessors.
     */
    final ImportRecordsAction owner;

    public EditAttributesCommand(ImportRecordsAction owner) {
        super ();

        this.owner = owner;
    }

    @Override
    public void execute() {

        // The parent command's execute runs first, before the dialog opens, so it also runs when
        // the user cancels.
        super.execute ();

        BusinessObject businessObject = ImportRecordsAction.getBusinessObject (owner);

        List<ObjectAttribute> listObjectAttribute = businessObject.getlistObjectAttribute ();

        List attributeTypes = null;
        List<List<String>> attributeValues;

        // We set the correspondent values
        attributeTypes = new ArrayList();
        attributeValues = new ArrayList<List<String>>();

        //We set the Object properties values
        for (ObjectAttribute objectAttribute : listObjectAttribute) {

            // Index i of attributeTypes and attributeValues refers to the same attribute, in the
            // order that getAttributeNames also uses.
            attributeTypes.add (objectAttribute.getAttType ());
            
            // If getValues throws NullPointerException, the attribute gets an empty list so the two
            // lists stay the same length.
            try {
                attributeValues.add (objectAttribute.getValues ());
            }
            catch (NullPointerException e) {
                attributeValues.add (new ArrayList<String>());
            }
        }

        // The dialog receives three parallel lists (types, current values, names) built from the
        // same attribute order; for two attributes it gets two entries in each list.
        CsvImportDialog dialog = new CsvImportDialog(ImportRecordsAction.getShellOf (owner),
                attributeTypes,
                attributeValues, getAttributeNames (), null);

        dialogResult = dialog.openDialog ();

        if (dialogResult == Window.OK) {
            // Each dialog row is turned into a plain list of strings, so the operation receives
            // one inner list per row.
            List<List<String>> importedValues = new ArrayList<List<String>>();
            for (StringList row : dialog.getRows ()) {
                importedValues.add (row.getValues ());
            }
            List<String> importedNames = new ArrayList<String>();
            
            // Names are collected in the same order as the columns offered to the dialog.
            for (ObjectAttribute objectAttribute : listObjectAttribute) {

                importedNames.add (objectAttribute.getName ());
            }
            
            boolean replaceExisting = dialog.isReplaceExisting ();
            
            ImportRecordsAction.getOperation (owner).doOperation (buildParameters (importedValues, importedNames,
                    replaceExisting));
        } else {
            return;
        }
    }

    @Override
    public void undo() {

        // Undo and redo act on the operation object held by the owner, so they reverse or repeat
        // what doOperation applied in execute.
        ImportRecordsAction.getOperation (owner).undo ();
    }

    @Override
    public boolean canUndo() {
        // Only an accepted dialog leads to doOperation, so a cancelled import reports nothing to
        // undo.
        if (dialogResult == Window.OK) {
            return true;
        }
        return false;
    }

    public boolean isEditable() {
        return true;
    }

    @Override
    public void redo() {
        
        ImportRecordsAction.getOperation (owner).redo();

    }

    /**
     * Wraps the three values as typed OperationParameter entries in a fixed order: row values,
     * attribute names, then the replace flag typed as boolean.
     */
    private List buildParameters(List<List<String>> values, List<String> names, boolean replaceExisting) {

        List<OperationParameter> parameters = new ArrayList<OperationParameter>();

        // We add the parameters
        OperationParameter opParameter = new OperationParameter();
        opParameter.setType(List.class);
        opParameter.setValue(values);
        parameters.add(opParameter);

        opParameter = new OperationParameter();
        opParameter.setType(List.class);
        opParameter.setValue(names);
        parameters.add(opParameter);

        opParameter = new OperationParameter();
        opParameter.setType(boolean.class);
        opParameter.setValue(replaceExisting);
        parameters.add(opParameter);

        return parameters;
    }

    /**
     * Reads the attribute names afresh from the owner's business object, one per attribute, in
     * list order.
     */
    private List<String> getAttributeNames() {

        BusinessObject businessObject = ImportRecordsAction.getBusinessObject (owner);
        List<ObjectAttribute> objectAttributes = businessObject.getlistObjectAttribute ();

        List<String> attributeNames = new ArrayList<String>();

        for (ObjectAttribute objectAttribute : objectAttributes) {

            attributeNames.add (objectAttribute.getName ());
        }

        return attributeNames;
    }
}
