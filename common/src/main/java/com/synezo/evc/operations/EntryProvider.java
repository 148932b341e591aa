/*
 * Supplies the implementer's entries as a list of localized properties.
 */
package com.synezo.evc.operations;

import com.synezo.siteXmlDef.model.LocalizedProperty;

import java.util.List;

public interface EntryProvider {
    List<LocalizedProperty> getEntries();
}
