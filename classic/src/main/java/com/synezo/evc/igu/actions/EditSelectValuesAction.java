package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.dialogs.CategoryItemValuesDialog;
import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.businessObjects.style.DropDown;
import com.synezo.evc.model.businessObjects.style.NativeDropDown;
import com.synezo.evc.model.businessObjects.style.Style;
import com.synezo.evc.operations.actions.ModifySelectBOAttributeOperation;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;

/**
 * Open a dialog with all the values of the CategoryItem.
 * 
 */

public class EditSelectValuesAction extends Action {

    /**
     * The id of this action.
     */
    public static final String ID = "com.synezo.evc.igu.actions.nd";

    /**
     * The category item whose values are edited.
     */
    private CategoryItem categoryItem;

    /**
     * The bundle of messages containing the language-dependent strings.
     */
    private static final ResourceBundle bundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());

    /**
     * The type of the Select Bo that the user wants set.
     */
    private String attributeType;

    /**
     * The list of the values that the user wants to set for the Select Bo.
     */
    private String[] values;

    /**
     * The default value
     */
    private List<String> defaultValues = new ArrayList<String>();


    /**
     * Create the action.
     */
    public EditSelectValuesAction(CategoryItem categoryItem) {
        super(Messages2.getMessage("EditValuesSelectAction.title"), EditSelectValuesAction.AS_UNSPECIFIED);
        this.categoryItem = categoryItem;
        this.setId(ID);
    }


    public void run() {

        CategoryItemValuesDialog dialog = new CategoryItemValuesDialog(Application.getShell(), categoryItem);
        // Changes are applied only when the dialog returns 0 and reports a change; in every other
        // case the item is left as it was.
        if (dialog.openDialog() == 0 && dialog.hasChanged()) {
            // If we have modified something, we set the changes
            attributeType = dialog.getTypeName();
            values = dialog.getValues();
            // A drop down or native drop down may also have had its default values changed,
            // so we take them too.
            if (categoryItem.getAttributeStyle() instanceof DropDown || categoryItem.getAttributeStyle() instanceof NativeDropDown) {
                // For other styles defaultValues keeps its earlier value: an empty list on the
                // first run, or whatever a previous run set.
                defaultValues = dialog.getNewDefaultValues();
            }
            ModifySelectBOAttributeOperation modifySelectBOValuesOperation = new ModifySelectBOAttributeOperation(
                categoryItem);
            // attributeType, values and defaultValues must be set before createParameters reads
            // them.
            List l = createParameters();
            FilledOperationCommand cmd = new FilledOperationCommand(modifySelectBOValuesOperation, l);

            Application.commandStack.execute(cmd);
        }
    }


    /**
     * Creates a list with the new parameters of this dialog
     * 
     * @return the new list of parameters of the dialog
     */
    private List<OperationParameter> createParameters() {
        // Seven parameters in a fixed order. The first five are named through keys of the
        // Parameters bundle, the last two by literal names.
        List<OperationParameter> l = new ArrayList<OperationParameter>();
        OperationParameter opp = new OperationParameter();
        opp.setName(bundle.getString("attributeEditable"));
        opp.setType(Boolean.class);
        // The editable flag, style, orientation and position come from the item as it is now, not
        // from the dialog.
        opp.setValue(categoryItem.isEditable());
        l.add(opp);

        opp = new OperationParameter();
        opp.setName(bundle.getString("attributeType"));
        opp.setType(String.class);
        opp.setValue(attributeType);
        l.add(opp);

        opp = new OperationParameter();
        opp.setName(bundle.getString("value"));
        opp.setType(ArrayList.class);
        opp.setValue(values);
        l.add(opp);

        opp = new OperationParameter();
        opp.setName(bundle.getString("style"));
        opp.setType(Style.class);
        opp.setValue(categoryItem.getStyle());
        l.add(opp);

        opp = new OperationParameter();
        opp.setName(bundle.getString("Orientation"));
        opp.setType(Boolean.class);
        opp.setValue(categoryItem.isApiHorizontal());
        l.add(opp);

        opp = new OperationParameter();
        opp.setName("position"); //$NON-NLS-1$
        opp.setType(Integer.class);
        opp.setValue(categoryItem.getPosition());
        l.add(opp);

        opp = new OperationParameter();
        opp.setName("defaultValues"); //$NON-NLS-1$
        opp.setType(List.class);
        // Empty unless a drop down dialog has supplied new default values.
        opp.setValue(defaultValues);
        l.add(opp);

        return l;
    }
}
