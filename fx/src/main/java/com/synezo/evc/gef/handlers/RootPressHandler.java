/*
 * Records presses on the root in the root's PressBehavior (pressed flag and scene location) and
 * marks that behavior inactive on hover; active whenever a host is set.
 */
package com.synezo.evc.gef.handlers;

import com.synezo.evc.gef.handlers.interfaces.Activatable;
import com.synezo.evc.gef.viewers.layout.behavior.PressBehavior;

import javafx.scene.input.MouseEvent;

import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.handlers.AbstractHandler;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class RootPressHandler extends AbstractHandler implements MouseEventHandler, Activatable {
    @Override
    public boolean isActive2() {
        if (getHost() != null) {
            return true;
        }

        return false;
    }

    @Override
    public void handleMouseEvent(MouseEvent event) {
       // PressBehavior is optional; without it presses and hovers are ignored.
       PressBehavior behavior = ((IVisualPart)getAdaptable()).getRoot().getAdapter(PressBehavior.class);
        if (behavior != null) {
            behavior.setPressed(true);
            behavior.setPressLocation(new Point(event.getSceneX(), event.getSceneY()));
        }


    }

    @Override
    public void handleMouseHover(MouseEvent event) {
        PressBehavior behavior = ((IVisualPart)getAdaptable()).getRoot().getAdapter(PressBehavior.class);
        if (behavior != null) {
            behavior.setActive(false);
        }
    }
}
