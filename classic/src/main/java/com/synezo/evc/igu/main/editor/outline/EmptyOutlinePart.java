package com.synezo.evc.igu.main.editor.outline;

import java.util.Collections;
import java.util.List;

/**
 * Part for an item shown as a leaf of the outline, whatever it holds.
 */
public class EmptyOutlinePart extends ItemContainerPart {

    /**
     * Constructor.
     *
     * @param model the item
     */
    public EmptyOutlinePart(Object model) {
        super(model);
    }

    @SuppressWarnings("rawtypes")
    @Override
    protected List getModelChildren() {
        return Collections.EMPTY_LIST;
    }
}
