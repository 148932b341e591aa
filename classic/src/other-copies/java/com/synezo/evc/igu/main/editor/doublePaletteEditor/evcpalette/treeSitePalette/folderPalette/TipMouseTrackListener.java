/*
 * Drives the tip from mouse tracking over one control: a hover over a widget or item carrying
 * image data under the key TIP_IMAGE shows that image near the pointer, and leaving the control
 * hides the tip and forgets the tracked widget, so hovering it again shows the tip anew.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;

class TipMouseTrackListener extends MouseTrackAdapter {
    final TipController controller;

    private final Control control;

    TipMouseTrackListener(final TipController controller, final Control control) {
        this.controller = controller;
        this.control = control;
    }

    @Override
    public void mouseExit(final MouseEvent e) {
        if (TipController.getShell(controller).isDisposed()) {
            controller.hide();
        } else {
            if (TipController.getShell(controller).isVisible()) {
                TipController.setShellVisible(controller, false);
            }
        }
        TipController.setTrackedWidget(controller, null);
    }

    public void mouseHover(final MouseEvent event) {
        final Point pt = new Point(event.x, event.y);

        // For a ToolBar, Table or Tree the item under the pointer replaces the control, so each
        // item can carry its own tip; a point over no item gives null.
        Widget widget = event.widget;
        if (TipController.getShell(controller).isDisposed()) {
            controller.hide();
        } else {
            if (widget instanceof ToolBar) {
                widget = ((ToolBar) widget).getItem(pt);
            }
            if (widget instanceof Table) {
                widget = ((Table) widget).getItem(pt);
            }
            if (widget instanceof Tree) {
                widget = ((Tree) widget).getItem(pt);
            }
            if (widget == null) {
                TipController.setShellVisible(controller, false);
                TipController.setTrackedWidget(controller, null);
                return;
            }
            // Hovering the same widget again, or one without tip data, leaves the tip as it is.
            if (widget == TipController.getTrackedWidget(controller) || widget.getData("TIP_IMAGE") == null) {
                return;
            }
            if (TipController.getShell(controller).isDisposed()) {
                controller.hide();
            } else {
                TipController.setTrackedWidget(controller, widget);
                // Hover coordinates are relative to the control, so they are converted to display
                // coordinates for the shell.
                TipController.setTipLocation(controller, control.toDisplay(pt));
                ImageData imageData = (ImageData) widget.getData("TIP_IMAGE");
                if (imageData != null) {
                    // The previous image is disposed before being replaced, so only one image
                    // stays allocated.
                    if (TipController.getImageLabel(controller).getImage() != null) {
                        TipController.getImageLabel(controller).getImage().dispose();
                    }
                    Image image = new Image(null, imageData);
                    TipController.getImageLabel(controller).setImage(image);
                    // Shell size is the image plus ten pixels each way, e.g. a 16 by 16 image
                    // gives a 26 by 26 shell.
                    TipController.setTipSize(controller, imageData.width + 10, imageData.height + 10);
                    TipController.positionShell(controller, TipController.getShell(controller), TipController.getTipLocation(controller));
                    TipController.setShellVisible(controller, true);
                }
            }
        }

    }

}
