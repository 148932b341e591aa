package com.synezo.evc.operations;

import com.synezo.siteXmlDef.Igu.model.IPropertyChangeFirer;

/**
 * An undo or redo entry asking the views of a target to refresh the named property, with an
 * optional old and new value.
 */
public class RefreshNotification extends Binding {

    public RefreshNotification(IPropertyChangeFirer target, String name) {
        super(target, name);
    }

    public RefreshNotification(IPropertyChangeFirer target, String name, Object value, Object extra) {
        super(target, name, value, extra);
    }
}
