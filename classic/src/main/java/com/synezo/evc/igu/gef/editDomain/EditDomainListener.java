/*
 * Receives edit-domain property changes and changes to the dirty state.
 */
package com.synezo.evc.igu.gef.editDomain;

public interface EditDomainListener {

    void notifyChange(String propertyName, Object oldValue, Object newValue, Object source);

    void onStateChanged(boolean dirty);
}
