/*
 * Draws a BadgedIconView's custom image scaled into a 54x55 box at the top-left. When the view
 * reports itself expanded, it adds a red rounded badge showing the badge count, and under the
 * white contrast theme it adds grey lines on the left and bottom edges. All drawing happens on the
 * paint event's GC on each repaint, reading the owner's state through its static accessors.
 */
package com.synezo.evc.igu.main.presentation;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Paints the icon of a {@link BadgedIconView} and, when visible, its count
 * badge.
 */
class BadgePainter implements PaintListener {

    final BadgedIconView owner;

    /**
     * Instantiates a new badge painter.
     * 
     * @param parent
     *            the parent
     */
    BadgePainter(final BadgedIconView parent) {
        this.owner = parent;
    }

    @Override
    public void paintControl(final PaintEvent ev) {

        if (ev.gc != null && !ev.gc.isDisposed()) {
            ev.gc.setAdvanced(true);
            ev.gc.setAntialias(SWT.ON);
            int iconOffset = 0;

            // On the Mac platform every image except the sign icon is drawn 7 pixels lower.
            if (GefUtilities.macPlatform && BadgedIconView.getSignIcon() != owner.getCustomImage())
                iconOffset += 7;

            ev.gc.setInterpolation(SWT.HIGH);

            Rectangle bounds = owner.getCustomImage().getBounds();
            ev.gc.drawImage(owner.getCustomImage(), 0, 0, bounds.width,
                    bounds.height, 0, iconOffset, 54, 55);

            if (BadgedIconView.isExpanded(owner)) {
                ev.gc.setBackground(ThemeResources.colorHexEF4747);

                Dimension dim = FigureUtilities.getStringExtents(
                        String.valueOf(BadgedIconView.getBadgeCount(owner)),
                        owner.getFont());

                // The corner radius is 45 while the count text is at most 10 pixels wide, and
                // shrinks by 1.5 per pixel above that. For example, a width of 14 gives 45 - 21 =
                // 24, truncated by the int cast.
                int radius = (int) (dim.width > 10
                        ? 1.5 * 30 - dim.width * 1.5
                        : 1.5 * 30);

                // The badge starts at x=2 and is the text width plus 8 wide, so text drawn at x=6
                // sits 4 pixels inside each side.
                ev.gc.fillRoundRectangle(2, 30, dim.width + 8, 15,
                        radius, radius);

                ev.gc.setForeground(ThemeResources.colorHexFAFAFB);

                // The true flag draws the text with a transparent background, so the red fill
                // stays visible behind the digits.
                ev.gc.drawText(
                        Integer.toString(BadgedIconView
                                .getBadgeCount(owner)), 6,
                        30, true);
            }

            // White theme: draw the bottom and left border lines
            if (ApplicationWorkbenchWindowAdvisor.currentTheme
                    .equals(ContrastMode.WHITE)) {
                ev.gc.setForeground(ThemeResources.colorHexCDCDCD);
                ev.gc.drawLine(0, 54, 54, 54);
                ev.gc.drawLine(0, 0, 0, 54);
            }
        }
    }
}
