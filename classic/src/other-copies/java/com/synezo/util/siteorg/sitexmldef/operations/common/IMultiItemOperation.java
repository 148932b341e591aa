package com.synezo.util.siteorg.sitexmldef.operations.common;

import java.util.List;

/**
 * Operations implementing this inteface should be multi-selection operations
 */
public interface IMultiItemOperation {

    /**
     * MultiItemOperation returns the stored list itself and also uses it as its selection.
     */
    List getItems();

    void setItems(List<Object> items);

}
