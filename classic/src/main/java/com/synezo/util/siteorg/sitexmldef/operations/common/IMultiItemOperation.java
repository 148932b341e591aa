package com.synezo.util.siteorg.sitexmldef.operations.common;

import java.util.List;

/**
 * Operation IAffectsMultipleWidgetsAnd Operation afecten a un conjunt de widgets.
 */
public interface IMultiItemOperation {

    /**
     * Replaces the whole set of items the operation acts on.
     */
    void setItems(List<Object> objects);

    List getItems();

}
