package com.synezo.evc.igu.gef.navigationComponents.draw2dFigures.menu;

import org.eclipse.draw2d.MouseListener;

/**
 * Listens to a menu item figure's mouse events, which makes the figure a target of the pointer:
 * entering, leaving and pressing it then reach the figure's own handlers, which open and close its
 * submenus.
 */
public class MenuItemDecorator extends MouseListener.Stub {

    public MenuItemDecorator(MenuItemFigure figure) {
        figure.addMouseListener(this);
    }
}
