package com.synezo.evc.model.actions.interfaces;

import com.synezo.siteXmlDef.Igu.model.IPropertyChangeFirer;

/**
 * A model object whose property changes reach the listeners registered on it, as every
 * AbstractModel does.
 */
public interface IAbstractModel extends IPropertyChangeFirer {
}
