/*
 * Builds Alt-hover resize guides for the current selection. Each hover first clears any resize
 * feedback on the root's ResizeBehavior. Only while Alt is held and GefContext is not locked does
 * it wrap the selected parts in a DragSession whose bounds are their union. It then hands those
 * parts, and the session's guides when there are exactly four, to the ResizeBehavior. Releasing
 * Alt or locking drops both the session and the part list.
 */
package com.synezo.evc.gef.handlers;

import com.google.inject.Provider;
import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.models.BooleanHoverModel;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.behavior.ResizeBehavior;
import com.synezo.evc.gef.viewers.layout.handlers.DragSession;
import com.synezo.evc.gef.viewers.layout.parts.LayeredContentPart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.input.MouseEvent;

import org.eclipse.gef.mvc.fx.handlers.AbstractHandler;
import org.eclipse.gef.mvc.fx.handlers.IOnHoverHandler;
import org.eclipse.gef.mvc.fx.models.SelectionModel;
import org.eclipse.gef.mvc.fx.parts.AbstractVisualPart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class AltHoverHandler extends AbstractHandler implements IOnHoverHandler {
    /**
     * Rebuilt on each Alt hover; null after a hover without Alt or while locked.
     */
    private DragSession handles;
    private List<AbstractVisualPart<?>> hoveredParts;

    @Override
    public void hover(MouseEvent e) {
        if (this.getHost() == null || this.getHost().getRoot() == null) {
            return;
        } else {
            ResizeBehavior resizeBehavior = this.getHost().getRoot().getAdapter(ResizeBehavior.class);
            if (resizeBehavior != null) {
                // Runs on every hover, before the Alt check, so old feedback is cleared even when
                // no new guides follow.
                resizeBehavior.resetFeedback();
            }

            SelectionModel selectionModel;
            BooleanHoverModel hoverModel;
            if (this.isAltDown(e) && !GefContext.isLocked()) {
                selectionModel = this.getHost().getRoot().getViewer().getAdapter(SelectionModel.class);
                // Copied into a new list so later selection changes do not alter the parts handed
                // to the session.
                List parts = new ArrayList<>(selectionModel.getSelectionUnmodifiable());
                hoverModel = this.getHost().getViewer().getAdapter(BooleanHoverModel.class);
                IVisualPart<?> hovered = hoverModel.getHover();
                if (hovered instanceof LayeredContentPart) {
                    // Returns before rebuilding, so a hovered LayeredContentPart keeps whatever
                    // session and parts the previous hover left, with feedback already reset
                    // above.
                    return;
                }

                // Evaluated only when get() is called, so the bounds follow the parts' geometry at
                // that moment.
                Provider rectProvider = () -> GeometryUtils.getUnionBounds(parts);
                this.hoveredParts = (List)parts.stream().map((part) -> (AbstractVisualPart<?>) part).collect(Collectors.toList());
                this.handles = new DragSession(rectProvider, this.hoveredParts, hoverModel.getHover(), false);
                if (resizeBehavior != null) {
                    resizeBehavior.setTargets(this.hoveredParts);
                    List<DragSession.DragBounds> dragBounds = Arrays.asList(this.handles.getGuides());
                    // Only a guide array of length four is passed on, in order as the four
                    // arguments; any other length leaves vertical bounds untouched.
                    if (dragBounds.size() == 4) {
                        resizeBehavior.updateVerticalBounds(dragBounds.get(0), dragBounds.get(1), dragBounds.get(2), dragBounds.get(3));
                    }
                }
            } else {
                this.handles = null;
                this.hoveredParts = null;
            }
        }
    }

    private boolean isAltDown(MouseEvent e) {
        return e.isAltDown();
    }

    @Override
    public void hoverIntent(Node arg0) {
    }

}
