package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.interfaces.ViewerAware;
import com.synezo.evc.gef.viewers.layout.parts.TextStylePart;
import com.synezo.evc.gef.viewers.layout.visuals.BorderedTextContainer;
import com.synezo.evc.gef.viewers.layout.visuals.TextContainer;
import com.synezo.evc.gef.viewers.layout.visuals.text.RichTextEditor;
import com.synezo.evc.model.actions.StyledComponent;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;

import javafx.scene.layout.Region;

/**
 * Part of a text cell of a table: its editor shows the cell's label and edits it in place; the
 * cell stands in the grid of its table's part.
 *
 * @param <V> the visual type
 * @param <M> the cell type
 */
public class ItemModelPart<V extends TextContainer, M extends AbstractStyledComponent & StyledComponent>
        extends AbstractTextPart<V> implements TextStylePart<V>, ItemHost, ViewerAware {

    /**
     * The region the cell's background is painted on, when another than the visual's own is set.
     */
    private Region region;

    @SuppressWarnings("unchecked")
    @Override
    protected V doCreateVisual() {
        return (V) new BorderedTextContainer();
    }

    @SuppressWarnings("unchecked")
    @Override
    public M getModel() {
        return (M) super.getModel();
    }

    @Override
    public RichTextEditor getTextVisual() {
        return getVisual().getFigure();
    }

    @Override
    public Region getBackgroundRegion() {
        return region != null ? region : getVisual().getInnerPane();
    }

    @Override
    public Region getMarginRegion() {
        return getVisual().getOuterPane();
    }

    @Override
    public void setRegion(Region region) {
        this.region = region;
    }

    @Override
    protected void applyDefaultText() {
        String label = getModel().getLabel();
        getTextVisual().setText2(label != null ? label : "");
    }

    /**
     * The editor stays attached; activating it shows the cell's text again.
     */
    @Override
    public void setActivated(boolean activated) {
        if (activated) {
            updateText(getVisual());
        }
    }

    /**
     * The part that shows this cell in the viewer now: a rebuilt table replaces its cells' parts.
     */
    @SuppressWarnings("unchecked")
    public ItemModelPart<V, M> getEditablePart() {
        Object part = getViewer().getContentPartMap().get(getModel());
        return part instanceof ItemModelPart ? (ItemModelPart<V, M>) part : null;
    }

    /**
     * The element selected while the cell is edited: the cell.
     */
    public ModelElement getSelectionTarget() {
        return getModel();
    }

    /**
     * Shows the cell's label in the editor for editing it.
     */
    @Override
    public void prepareForEdit() {
        applyDefaultText();
    }

    @Override
    public RichTextEditor getTextMetrics() {
        return getTextVisual();
    }
}
