package com.synezo.evc.gef.handlers;

import com.synezo.evc.gef.TextEditSession;
import com.synezo.evc.gef.viewers.layout.parts.TextStylePart;

import javafx.geometry.Point2D;
import javafx.scene.input.MouseEvent;

import org.eclipse.gef.mvc.fx.handlers.AbstractHandler;
import org.eclipse.gef.mvc.fx.handlers.IOnClickHandler;
import org.eclipse.gef.mvc.fx.models.SelectionModel;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Allows to edit a text visual part
 */
public class DoubleClickEditHandler extends AbstractHandler implements IOnClickHandler {

    /**
     * Starts inline text editing at the click's scene position. The event is consumed so no later
     * handler also reacts to this double click.
     */
    @Override
    public void click(MouseEvent e) {
        if (isDoubleClick(e)) {
            SelectionModel selModel = getEditablePart().getRoot().getViewer().getAdapter(SelectionModel.class);
            boolean editable = !getEditablePart().getTextMetrics().getArea().isEditable();

            if (editable) {
                TextEditSession.getInstance().startEdit(getEditablePart(), new Point2D(e.getSceneX(), e.getSceneY()), false);
                e.consume();
            }
        }
    }

    /**
     * Returns the editable part that is the host of this event handler
     *
     * @return the {@link TextStylePart} that is the host of this event
     * handler
     */
    public TextStylePart<?> getEditablePart() {
        // The host must be a TextStylePart, or this cast fails.
        return (TextStylePart<?>) super.getHost();
    }

    /**
     * Checks for a double click
     */
    protected boolean isDoubleClick(MouseEvent e) {

        // Exactly two clicks, so a triple click does not count.
        if (e.getClickCount() == 2 && e.isPrimaryButtonDown()) {
            return true;
        }

        return false;
    }

    /**
     * No recursion here: getEditablePart reads super.getHost().
     */
    @Override
    public IVisualPart getHost() {
        return getEditablePart();
    }

}
