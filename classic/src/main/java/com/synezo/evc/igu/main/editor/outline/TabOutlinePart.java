package com.synezo.evc.igu.main.editor.outline;

import com.synezo.evc.model.actions.Tab;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Part for a tab of a tabbed box: the tab's items are its children, top layer first. It listens
 * to the tab and to its tabbed box, whose active tab decides what the tab shows.
 */
public class TabOutlinePart extends ItemContainerPart {

    /**
     * Constructor.
     *
     * @param model the tab
     */
    public TabOutlinePart(Object model) {
        super(model);
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    protected List getModelChildren() {
        List children = new ArrayList();
        children.addAll(((Tab) getModel()).getItemTabGroup().getIItems());
        Collections.reverse(children);
        return children;
    }

    @Override
    public void activate() {
        super.activate();
        ((Tab) getModel()).getTabbedBox().addPropertyChangeListener(this);
    }

    @Override
    public void deactivate() {
        ((Tab) getModel()).getTabbedBox().removePropertyChangeListener(this);
        super.deactivate();
    }
}
