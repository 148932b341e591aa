package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.interfaces;

import com.synezo.evc.igu.icons.IconType;

import org.eclipse.draw2d.IFigure;

/**
 * A figure that paints the icons of its item (event, comment, requirement, hidden) over itself.
 */
public interface IconRenderable extends IFigure {

    /**
     * The plug-in folder that holds the icon images.
     */
    String iconDirectory = "icons";

    /**
     * Stops painting every icon.
     */
    void resetIcons();

    void showIcon(IconType type);

    void hideIcon(IconType type);
}
