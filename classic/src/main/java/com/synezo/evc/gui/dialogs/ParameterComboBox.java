package com.synezo.evc.gui.dialogs;

import com.synezo.evc.Messages2;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.Screen;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

/**
 * A combo box configured for parameter editing that has special handling for values that represent EVC models
 */
public class ParameterComboBox extends FontStyleComposite implements ParameterEditor2 {

    OperationParameter parameter;
    Hashtable valueMap;
    private Color color;

    // allow subclassing of the widget
    protected void checkSubclass() {
    }

    public String toDisplayText(Object value) {

        if (value == null) {
            return "";
        } else if (value instanceof String) {
            return (String)value;
        } else if (value instanceof Screen) {
            return ((Screen)value).getName();
        } else if (value instanceof AbstractCanvas.Orientation) {
            if (((AbstractCanvas.Orientation)value).equals(AbstractCanvas.Orientation.PORTRAIT)) {
                return Messages2.getMessage("CanvasCompo.10"); //$NON-NLS-1$
            }

            return Messages2.getMessage("CanvasCompo.11"); //$NON-NLS-1$
        } else if (value instanceof AbstractModel) {
            return ((AbstractModel)value).getId();
        } else if (value instanceof OperationParameter) {
            return ((OperationParameter)value).getName();
        }

        return String.valueOf(value);
    }

    /**
     * Editable only when the values include null and the type is String or Integer. Values [null,
     * "a"] of type String give a free-text combo. SWT.NULL is 0, so no READ_ONLY bit is set.
     */
    private static int choiceStyle(OperationParameter parameter) {
        // Editable combo when a String or Integer parameter also accepts a null value
        int ret = SWT.READ_ONLY;
        if (!parameter.getPossibleValues().isEmpty() && parameter.getPossibleValues().contains(null)
                        && (parameter.getType().equals(String.class) || parameter.getType().equals(
                                        Integer.class))) {
            ret = SWT.NULL;
        }
        return ret;
    }

    public ParameterComboBox(Composite parent, int style, OperationParameter pk) {

        super(parent, choiceStyle(pk));

        if (!pk.isEnabled()) {
            setEnabled(false);
        }

        this.parameter = pk;
        valueMap = new Hashtable();

        List objectValues = this.parameter.getPossibleValues();
        List auxItems = new LinkedList();

        Object bo = null;
        for (Iterator it = objectValues.iterator(); it.hasNext();) {
            bo = it.next();
            // Null values become no item. They only matter to choiceStyle.
            if (bo == null) {
                continue;
            }
            // The display text is also the key back to the value. When two values share a text,
            // the later one wins in the map, though both texts are listed. Values of other types
            // are shown by their string form.
            String text = toDisplayText(bo);
            auxItems.add(text);
            if (bo != null) { // do not put nulls in hashtables
                valueMap.put(text, bo);
            }
        }
        // Sort the items
        Collections.sort(auxItems);
        for (Iterator it = auxItems.iterator(); it.hasNext();) {
            String abstractModel = (String)it.next();
            addItem(abstractModel);
        }
    }

    /** returns true if this widget has a valid value **/
    @Override
    public boolean isValid() {
        // Valid when an item is selected or the typed text is non-empty.
        if (getSelectionIndex() == -1 && (getText2() == null || getText2().equals(""))) {
            return false;
        }
        return true;
    }

    /**
     * Returns the first item whose text matches exactly, or -1.
     */
    public int indexOfItem(String text) {
        List l = getItems();
        for (int i = 0; i < l.size(); i++) {
            if (text.equals(((com.synezo.pcontrols.pcombo.ListItem)l.get(i)).getText())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void setValue(Object object) {
        // A null value leaves the current selection unchanged.
        if (object != null) {
            String name = toDisplayText(object);
            if (name != null && name != "") {
                selectIndex(indexOfItem(name));
            }
        }
    }

    @Override
    public Object getValue2() {
        // Maps the shown text back to the original value object. Text typed by the user is
        // returned as a String, even for Integer parameters.
        if (isValid()) {
            String option = getText2();
            Object bo = valueMap.get(option);
            if (bo != null) {
                return bo;
            } else {
                return option; // This is a string not in the list, it's written by user
            }
        }

        return null;
    }

    @Override
    public boolean isModified() {
        return ControlFactory.validateParameter(parameter, this);
    }

    @Override
    public boolean isEditable() {
        return ControlFactory.isRequiredUnfilled(parameter, this);
    }

    @Override
    public OperationParameter getParameter() {
        return parameter;
    }

    public int getUnsetValue() {
        return ControlFactory.getUnsetValue();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

    }

    @Override
    public void setRequired(boolean value) {
        // Required state is shown only through the border colour.
        if(value){
            setBaseBackground(ThemeResources.errorBorderColor);
        }
        else{
            setBaseBackground(ThemeResources.defaultBorderColor);
        }
    }

    public String getText() {
        return getText2();
    }
}
