package com.synezo.evc.igu.main.editor.outline;

import com.synezo.evc.model.actions.TabbedBox;

import java.util.List;

/**
 * Part for a tabbed box: its tabs are its children, in the order the box lists them.
 */
public class TabbedBoxOutlinePart extends ItemContainerPart {

    /**
     * Constructor.
     *
     * @param model the tabbed box
     */
    public TabbedBoxOutlinePart(Object model) {
        super(model);
    }

    @SuppressWarnings("rawtypes")
    @Override
    protected List getModelChildren() {
        return ((TabbedBox) getModel()).getTabs();
    }
}
