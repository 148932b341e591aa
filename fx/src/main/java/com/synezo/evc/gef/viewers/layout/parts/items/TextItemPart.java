/*
 * Shows an InputFile2 as a BrowseButtonVisual. Its label goes into the rich text editor held by
 * the second inner pane, and the model's background and foreground colours become the button
 * paints. That second inner pane is the background region for the styling base class, and the
 * outer pane is the margin region. Selection colour styles go straight to the button paints and
 * skip the generic style handling.
 */
package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.interfaces.ViewerBoundComposite;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.gef.viewers.layout.visuals.PeerStackPane;
import com.synezo.evc.gef.viewers.layout.visuals.BrowseButtonVisual;
import com.synezo.evc.gef.viewers.layout.visuals.text.RichTextEditor;
import com.synezo.evc.model.actions.InputFile2;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.siteXmlDef.model.ModelElement;

import javafx.scene.layout.Region;
import javafx.scene.paint.Paint;

/**
 * Edit part for a InputFile2, drawn as a BrowseButtonVisual whose inner pane holds a rich
 * text editor.
 */
public class TextItemPart extends StyledVisualPart<BrowseButtonVisual> implements ViewerBoundComposite {

    @Override
    protected BrowseButtonVisual doCreateVisual() {
        return new BrowseButtonVisual();
    }

    @Override
    public InputFile2 getTargetTransform() {
        return (InputFile2) super.getTargetTransform();
    }

    @Override
    public PeerStackPane getBackgroundRegion() {
        return getVisual().getInnerPane2();
    }

    @Override
    public Region getMarginRegion() {
        return getVisual().getOuterPane();
    }

    @Override
    public RichTextEditor getTextVisual() {
        return getVisual().getInnerPane2().getFigure();
    }

    private String getLabelText(){
        // The label is turned into text with toString, so a null label throws a
        // NullPointerException here.
        return getTargetTransform().getLabel().toString();
    }

    @Override
    protected void doRefreshVisual(BrowseButtonVisual visual) {
        String label = getLabelText();
        // The editor text is replaced with the label on every refresh, before any styling runs.
        getTextVisual().setText2(label);
        // The model colours are set before super.doRefreshVisual, so
        // any paint super sets afterwards replaces them.
        getVisual().setBackgroundPaint(FxStyleUtils.toColor(getTargetTransform().getBackgroundColor()));
        getVisual().setTextPaint(FxStyleUtils.toColor(getTargetTransform().getForegroundColor()));
        super.doRefreshVisual(visual);
    }

    @Override
    public void applyStyle(StyleProperty property, Paint value, String valueForXMLSerialization) {
        // The two selection colour properties repaint the button directly and are not passed to
        // super. Every other property goes to super.
        if(property.equals(StyleProperty.P_SELECTION_BACKGROUND_COLOR)) {
            getVisual().setBackgroundPaint(value);
        } else if(property.equals(StyleProperty.P_SELECTION_FOREGROUND_COLOR)) {
            getVisual().setTextPaint(value);
        } else {
            super.applyStyle(property, value, valueForXMLSerialization);
        }
    }

    @Override
    public Object getContent() {
        return getTargetTransform();
    }

    @Override
    public ModelElement getModelNode() {
        return getTargetTransform();
    }
}
