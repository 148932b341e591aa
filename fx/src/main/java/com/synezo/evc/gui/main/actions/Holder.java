/*
 * Exposes the model element an object holds, typed by the parameter.
 */
package com.synezo.evc.gui.main.actions;

import com.synezo.siteXmlDef.model.ModelElement;

public interface Holder<T extends ModelElement> {

    T getItem();
}
