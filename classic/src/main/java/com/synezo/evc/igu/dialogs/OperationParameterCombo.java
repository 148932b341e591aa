/*
 * Drop-down that edits one OperationParameter: it lists the non-null possible values by display
 * text, sorted, and maps the chosen text back to the original value object. The style fixed at
 * construction decides whether free text may be typed. getValue returns the mapped object, the
 * typed text when no mapping exists, or null when the combo is empty.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.model.actions.Screen;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

public class OperationParameterCombo extends Combo implements ParameterHolder {
    OperationParameter parameter;
    /**
     * Keys are display texts and values are the objects they show; when two values share a text,
     * the later one in the possible-values list wins.
     */
    Hashtable valueMap;

    /**
     * SWT refuses subclasses of its widgets unless this check is overridden, so the empty body is
     * what allows extending Combo.
     */
    protected void checkSubclass() {
        // allow subclassing.
    }

    public int getIndex() {
        return ParameterControlFactory.getUnsetIndex();
    }

    /**
      * Gets text to be displayed for the parameter object v 
      * (e.g. its name or its id depending on its type)
      *
      * @param v the parameter object to be converted
      * @return the display text
      */
    public String toDisplayText(Object v) {
        if (v == null)
            return ""; //$NON-NLS-1$
        if (v instanceof String)
            return(String) v;
        else if (v instanceof Screen)
            return((Screen) v).getName();
        else if (v instanceof AbstractModel)
            return((AbstractModel) v).getId();
        else if (v instanceof OperationParameter)
            return((OperationParameter) v).getName();
        // Any other type is shown by its string form.
        return v.toString();
    }

    /**
     * Editable only when the list is non-empty, contains null, and the type is String or Integer.
     * For example, a String parameter with values null and "a" gets SWT.NONE, while the same list
     * without null gets READ_ONLY.
     */
    private static int getStyleFlags(OperationParameter p) {
        if (p.getPossibleValues().isEmpty() ||
            !p.getPossibleValues().contains(null) || 
            (!p.getType().equals(String.class) && 
               !p.getType().equals(Integer.class)))
            return SWT.READ_ONLY;
        else
            return SWT.NONE;
    }

    public OperationParameterCombo(Composite parent, int style, OperationParameter p) {
        // The style argument is not used; the flags come only from the parameter.
        super(parent, getStyleFlags(p));
        if (!p.isVisible()) {
            this.setEnabled(false);
        }
        parameter = p;
        valueMap = new Hashtable();
        List possibles = parameter.getPossibleValues();
        List possibleDisplays = new java.util.LinkedList();
        Iterator iter = possibles.iterator();
        String display;
        while (iter.hasNext()) {
            Object next = iter.next();
            // Null entries affect only the style and are never listed.
            if (next == null)
               continue;
            display = toDisplayText(next);
            possibleDisplays.add(display);
            valueMap.put(display, next);
        }
        java.util.Collections.sort(possibleDisplays);
        iter = possibleDisplays.iterator();
        while (iter.hasNext()) {
            this.add((String) iter.next());
        }
    }

    public boolean isApplicable() {
        if (this.getSelectionIndex() == -1 && 
            (this.getText() == null || this.getText().equals("")))
            return false;
        return true;
    }

    public int indexOfItem(String s) {
        String[] items = getItems();
        for (int i = 0; i < items.length; i++) {
            if (s.equals(items[i]))
                return i;
        }
        return -1;
    }

    public void setValue(Object value) {
        if (value != null) {
            String s = toDisplayText(value);
            // Text that matches no item gives index -1, which Combo.select ignores, so the current
            // selection stays.
            if (s != "")
                this.select(indexOfItem(s));
        }
    }

    public Object getValue() {
        if (isApplicable()) {
            String text = this.getText();
            Object ret = valueMap.get(text);
            if (ret != null)
                return ret;
            // In an editable combo the user may type text that has no mapping, and that raw text
            // is returned.
            return this.getText();
        }
        return null;
    }

    public boolean isReadOnly() {
        return ParameterControlFactory.isComplete(parameter, this);
    }

    public boolean isRequired() {
        return ParameterControlFactory.isCompleteOrOptional(parameter, this);
    }

    public OperationParameter getParameter() {
        return parameter;
    }
}
