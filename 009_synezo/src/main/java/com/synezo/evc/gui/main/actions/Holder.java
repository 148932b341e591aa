package com.synezo.evc.gui.main.actions;

import com.synezo.siteXmlDef.Igu.model.ModelItem;

/**
 * Implemented by objects that carry one model item of type T.
 */
public interface Holder<T extends ModelItem> {

    T getItem();
}
