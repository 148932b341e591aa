/*
 * Edits a list-valued operation parameter in a swap widget with an available side and a selected
 * side. The constructor takes the parameter's current values out of its possible values, and it
 * turns each object into a string key with toKey. It records every key in objectsByKey, so
 * getValue can map the selected keys back to the original objects. The ParameterHolder methods
 * report whether the control has a usable value, delegate the read-only and required checks to
 * ParameterControlFactory, and give a minimum height.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.widgets.SwapListsWidget;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class ParameterSwapList extends SwapListsWidget implements
        ParameterHolder {

    OperationParameter parameter;
    /**
     * Maps each displayed key to the object it came from; it is filled for both possible and
     * current values.
     */
    Hashtable objectsByKey;
    Hashtable unusedTable;

    @Override
    protected void checkSubclass() {
        // Left empty so SWT's subclassing check does not reject this widget subclass.
        return;
    }

    /**
     * 
     * returns the key under which an object is shown in the lists
     * 
     */

    public String toKey(Object o) {
        // A String is its own key and an AbstractModel uses its id; any other object gets a null
        // key.
        String key;
        if (o instanceof String)
            key = (String) o;
        else if (o instanceof AbstractModel)
            return ((AbstractModel) o).getId();
        else
            key = null;
        return key;

    }

    public ParameterSwapList(Composite parent, int style,
            OperationParameter parameter) {
        super(parent, style);
        this.parameter = parameter;
        Object obj;
        objectsByKey = new Hashtable();
        if (!GefResources.isMacPlatform)
            setBackground(GefResources.BUTTON_FACE);

        // The value is cast to List, so the parameter's value must be a List or null.
        List lp = this.parameter.getPossibleValues();
        List lv = (List) this.parameter.getValue();
        // Already selected values are removed from the list that getPossibleValues returns, so
        // they appear on one side only.
        if (lv != null && lp != null) {
            // remove currently selected items from the list of available
            // possibilities
            lp.removeAll(lv);
        }

        if (lp != null) {
            String[] keys = new String[lp.size()];
            int i = 0;
            for (Iterator iterator = lp.iterator(); iterator.hasNext();) {
                obj = iterator.next();
                String key = toKey(obj);
                keys[i] = key;
                // Hashtable rejects null keys, so every possible value must be a String or an
                // AbstractModel.
                objectsByKey.put(key, obj);
                i++;
            }
            // Keys are shown in the order the possible values iterate.
            setAvailableItems(keys);
        }
        if (lv != null) {
            int i = 0;
            String[] keys = new String[lv.size()];
            for (Iterator iterator = lv.iterator(); iterator.hasNext();) {
                obj = iterator.next();
                String key = toKey(obj);
                keys[i] = key;
                objectsByKey.put(key, obj);
                i++;
            }
            // Current values start on the selected side in their list order.
            setSelectedItems(keys);
        }
    }

    public boolean isApplicable() {
        // Inapplicable only when nothing is selected and the widget is visible; a hidden widget
        // always counts as applicable.
        if (getSelectedCount() <= 0 && isVisible())
            return false;
        else
            return true;
    }

    /**
     * @see com.synezo.evc.igu.dialogs.ParameterHolder#setValue(java.lang.Object)
     */

    public void setValue(Object o) {

        // A null value leaves the current selection untouched.
        if (o == null) {
            return;
        }
        List val = (List) o;
        String[] keys = new String[val.size()];
        int i = 0;
        for (Iterator iterator = val.iterator(); iterator.hasNext();) {
            keys[i] = toKey(iterator.next());
            i++;
        }
        // Keys are built with toKey, so they match those recorded in objectsByKey when the objects
        // are the same.
        setSelection(keys);
    }

    /**
     * @see com.synezo.evc.igu.dialogs.ParameterHolder#getValue()
     */

    public Object getValue() {
        if (isApplicable()) {
            // Returns the original objects in the order of the selected keys, or null when the
            // control is not applicable.
            List list = new Vector();
            String[] items = getSelectedItems();
            for (int i = 0; i < items.length; i++) {
                list.add(objectsByKey.get(items[i]));
            }
            return list;
        } else
            return null;
    }

    /**
     * @see com.synezo.evc.igu.dialogs.ParameterHolder#isReadOnly()
     */

    public boolean isReadOnly() {
        // The read-only answer comes from ParameterControlFactory.isComplete for this parameter
        // and control.
        return ParameterControlFactory.isComplete(parameter, this);
    }

    public boolean isRequired() {
        return ParameterControlFactory.isCompleteOrOptional(parameter, this);
    }

    /**
     * @return Returns the parameter.
     */
    public OperationParameter getParameter() {
        return parameter;
    }

    /**
     * Returns the preferred height of the swap widget, at least 50.
     * @see com.synezo.evc.igu.dialogs.ParameterHolder#getIndex()
     */
    public int getIndex() {
        // Preferred height at unbounded size, raised to at least 50; for example, 30 gives 50 and
        // 120 stays 120.
        int height = computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
        if (height < 50)
            return 50;
        else
            return height;
    };

}
