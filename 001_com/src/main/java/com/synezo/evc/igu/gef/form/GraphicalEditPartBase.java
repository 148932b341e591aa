package com.synezo.evc.igu.gef.form;

import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.lookAndFeel.TransparencyStyle;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.draw2d.LayoutManager;

/**
 * Base of the edit parts that show the item group of a screen or a template on the canvas: the
 * layouts of the groups they paint, and the look and feel of the group applied on every refresh.
 */
public abstract class GraphicalEditPartBase extends ItemGroupEditPart {

    public AbstractItemGroup getItemGroup() {
        return getGroupModel();
    }

    /**
     * Returns a new layout manager for the layout of the given group.
     */
    protected LayoutManager createLayoutManager(AbstractItemGroup group) {
        return createLayout(group);
    }

    /**
     * The policies of the group's layout, as the form's item group part installs them: the figure is
     * made with that layout, so refreshVisuals, which reinstalls them when the layout changes, never
     * does (without them the group's items can't be selected, moved or aligned on the canvas).
     */
    @Override
    protected void createEditPolicies() {
        super.createEditPolicies();
        installLayoutPolicies(createLayout(getGroupModel()));
    }

    @Override
    protected void refreshVisuals() {
        super.refreshVisuals();
        applyLookNFeel(((GraphicalLook) getModel()).getLookNFeel());
    }

    /**
     * Applies the look and feel of the group to the figures of this part.
     */
    protected abstract void applyLookNFeel(LookNFeel lookNFeel);

    public void applyTransparencyStyle(IndexHolder figure, TransparencyStyle style) {
        FigureStyleUtil.applyTransparencyStyle(figure, style);
    }
}
