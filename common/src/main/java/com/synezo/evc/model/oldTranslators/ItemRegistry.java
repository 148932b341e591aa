/*
 * Keeps a static, shared table of ImageSelectInput items keyed by uuid. A repeated uuid replaces
 * the earlier item, and clearItems empties the table for every caller.
 */
package com.synezo.evc.model.oldTranslators;

import com.synezo.evc.model.actions.ImageSelectInput;

import java.util.Collection;
import java.util.HashMap;

public class ItemRegistry  {

    private static HashMap<String, ImageSelectInput> items = new HashMap<String, ImageSelectInput>();

    public static Collection<ImageSelectInput> getItems() {
        return items.values();
    }

    public static void clearItems() {
        items.clear();
    }

    public static void addItem(ImageSelectInput item) {
        items.put(item.getUuid(), item);
    }

}
