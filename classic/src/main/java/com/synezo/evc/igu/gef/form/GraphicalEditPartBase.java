package com.synezo.evc.igu.gef.form;

import com.synezo.evc.model.actions.AbstractItemGroup;

import org.eclipse.draw2d.LayoutManager;

/**
 * Base of the edit parts that show the item group of a screen or a template on the canvas: form
 * item group parts (the creation tools take only those as targets, and the main group's drag
 * tracker is theirs) whose own figures lay out the groups they paint.
 */
public abstract class GraphicalEditPartBase extends ItemGroupFormEditPart {

    public AbstractItemGroup getItemGroup() {
        return getGroupModel();
    }

    /**
     * Returns a new layout manager for the layout of the given group.
     */
    protected LayoutManager createLayoutManager(AbstractItemGroup group) {
        return createLayout(group);
    }
}
