/*
 * Sets a radio button's editable flag and default value. When the button becomes the default, the
 * default is cleared on the other radio buttons in its container. The constructor stores the
 * button's own settings and, inside a group container, each sibling's default value, so undo can
 * restore all of them. doOperation stores the new values and delegates to redo, which applies
 * them. undo writes back every stored value, whether or not redo cleared it.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.RadioButtonDataView;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;

public class ModifyRadioButtonDataViewOperation extends Operation {

    private boolean originalEditable;
    private boolean editable;
    private String originalDefaultValue;
    private String defaultValue;
    /**
     * Each sibling radio button paired with its default value at construction; stays empty outside
     * a GroupContainer or when there is no container parent.
     */
    private List<Pair<RadioButtonDataView, String>> originalValues = new ArrayList<Pair<RadioButtonDataView, String>>();

    public ModifyRadioButtonDataViewOperation(AbstractModel model) {
        super(model);
        originalEditable = ((RadioButtonDataView) model).isEditable();
        originalDefaultValue = ((RadioButtonDataView) model).getDefaultValue();
        // Siblings are gathered only when returnItemByClass finds a GroupContainer for this model.
        if (Utils.returnItemByClass(model, GroupContainer.class) != null) {
            IItemContainer container = ((RadioButtonDataView) model).getContainerParent();
            if (container != null) {
                for (IItem item : (List<IItem>) (List) container.getIItems()) {
                    if (item instanceof RadioButtonDataView) {
                        // The button itself is left out, since its own default is kept in
                        // originalDefaultValue.
                        if (!item.equals(model)) {
                            Pair<RadioButtonDataView, String> p = new Pair<RadioButtonDataView, String>((RadioButtonDataView) item, ((RadioButtonDataView) item).getDefaultValue());
                            originalValues.add(p);
                        }
                    }
                }
            }
        }
    }

    @Override
    public int doOperation(List<OperationParameter> parameters) {
        // Parameter 0 must hold a Boolean and parameter 1 a String, and the String must be
        // non-null because redo calls equals on it.
        this.editable = (Boolean) parameters.get(0).getValue();
        this.defaultValue = (String) parameters.get(1).getValue();

        this.redo();

        return 0;
    }

    @Override
    public int undo() {
        ((RadioButtonDataView) model).setEditable(this.originalEditable);
        ((RadioButtonDataView) model).setDefaultValue(originalDefaultValue);

        // Each sibling gets back its captured default, with a layout record so its display
        // refreshes.
        for (Pair<RadioButtonDataView, String> p : originalValues) {
            (p.first).setDefaultValue(p.second);
            this.addUndoProperty(new PropertyChangeRecord(p.first, "_layout"));
        }

        this.addUndoProperty(new PropertyChangeRecord(model, "_refresh_properties"));

        return 0;
    }

    @Override
    public int redo() {

        ((RadioButtonDataView) model).setEditable(this.editable);
        ((RadioButtonDataView) model).setDefaultValue(defaultValue);

        // Only the exact string "true" clears the siblings; for example "false" or "TRUE" leaves
        // them unchanged.
        if (defaultValue.equals("true")) {
            clearOtherDefaults();
        }

        this.addRedoProperty(new PropertyChangeRecord(model, "_refresh_properties"));

        return 0;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public String getName() {
        return "properties";
    }

    @Override
    public boolean canRedo() {
        return true;
    }

    // Desmarca como valor por defecto el resto de radio buttons del grupo
    private void clearOtherDefaults() {

        // Every captured sibling is set to "false", not only the ones that were "true", and each
        // gets a layout record.
        for (Pair<RadioButtonDataView, String> p : originalValues) {
            (p.first).setDefaultValue("false");
            this.addRedoProperty(new PropertyChangeRecord(p.first, "_layout"));

        }

    }
}
