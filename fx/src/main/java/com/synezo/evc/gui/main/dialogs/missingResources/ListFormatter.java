/*
 * Defines how a list of items is turned into a single display string.
 */
package com.synezo.evc.gui.main.dialogs.missingResources;

import java.util.List;

public interface ListFormatter<T> {

    String format(List<T> list);
}
