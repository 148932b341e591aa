/*
 * Holds an action's name, description and style together with the values a user may pick and its
 * operation parameters. The values list is made non-null by both the constructor and setValues, so
 * addValue can append without a null check.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.model.businessObjects.style.Style;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;

public class ActionDescriptor {
    public String name;
    public String  description;
    public Style style;

    /** Possible values to pick; empty if there are none. **/
    public List<String> values;

    public List<OperationParameter> parameters;

    public ActionDescriptor(String name,String description, Style style, List<String> values,List<OperationParameter> parameters) {
        this.name = name;
        this.description = description;
        this.values = values;
        this.style = style;
        if(values == null)
            this.values = new ArrayList<String>();
        // Parameters are stored as given, so unlike values this field may be null.
        this.parameters=parameters;
    }
    public void addValue(String s) {
        values.add(s);
    }
    public void setValues(List<String> s) {
        values = s;
        if(values == null)
            values = new ArrayList<String>();
    }
}
