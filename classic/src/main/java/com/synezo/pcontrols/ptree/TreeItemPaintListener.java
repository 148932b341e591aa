/*
 * Paints each tree row's background, then an optional dotted focus frame and grid lines. It clears
 * the focused, hot and selected detail bits, so those states are not drawn by the platform. The
 * background is the selection colour, a Color stored on the item, or an alternating row colour,
 * and it fills the full tree width.
 */
package com.synezo.pcontrols.ptree;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

import com.synezo.pcontrols.theme.ThemeResources;

class TreeItemPaintListener implements Listener {
    final PTree owner;

    TreeItemPaintListener(PTree owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleEvent(Event pEvent) {        
        // The selected state must be read before the detail bits are cleared below, because
        // clearing removes it.
        boolean isSelected = (pEvent.detail & SWT.SELECTED) != 0;
        pEvent.detail &= ~SWT.FOCUSED;
        pEvent.detail &= ~SWT.HOT;
        pEvent.detail &= ~SWT.SELECTED;
        TreeItem item = (TreeItem) pEvent.item;
        GC gc = pEvent.gc;
        if (isSelected && PTree.isSelectionHighlight(owner)) {
            gc.setBackground(PTree.getSelectionBackground(owner));
        } else {
            // A Color stored on the item under this key overrides the alternating row colours, but
            // not the selection colour.
            if (item.getData("item_background_color") != null) {
                Color color = (Color) item.getData("item_background_color");
                gc.setBackground(color);
            } else {
                gc.setBackground(owner.isAlternateRow(item) ? PTree.getEvenRowBackground(owner) : PTree
                        .getOddRowBackground(owner));
            }// end_if_else
        }// end_if_else
        // The clip is widened to the tree's full width, so the fill covers the whole row and not
        // only the current cell.
        int paintedWidth = PTree.getTree(owner).getSize().x;
        Rectangle clipping = gc.getClipping();
        clipping.width = paintedWidth;
        gc.setClipping(clipping);

        // When grid lines are visible, one pixel is left unfilled at the bottom so the line drawn
        // below gets its own row of pixels.
        gc.fillRectangle(0, pEvent.y, paintedWidth,
                pEvent.height - (PTree.isGridLinesVisible(owner) ? 1 : 0));

        if (PTree.isSelectionHighlight(owner) && isSelected && PTree.isTraverseFocused(owner)) {
            Color oldForeground = gc.getForeground();
            gc.setForeground(ThemeResources.colorHex313334);
            gc.setLineStyle(SWT.LINE_DOT);
            gc.setLineWidth(1);
            gc.setAntialias(SWT.OFF);
            // The dotted frame starts one pixel right of the first column and one pixel below the
            // row top. Its width subtracts the first column, 3 pixels and any visible vertical
            // scrollbar.
            gc.drawRectangle(PTree.getFirstColumn(owner).getWidth() + 1, pEvent.y + 1, paintedWidth
                    - PTree.getFirstColumn(owner).getWidth() - 3
                    - (owner.getVerticalScrollBar().getVisible() ? owner.getVerticalScrollBar().getThickness() : 0),
                    pEvent.height - 3);
            gc.setForeground(oldForeground);
        }// end_if

        if (PTree.isGridLinesVisible(owner)) {
            gc.setLineWidth(1);

            TreeItem rootItem = PTree.getRootItemOf(owner, item);
            // The first line uses the row colour chosen by the parity of the item's root row
            // index. It is drawn from 0 across to the scrollbar edge.
            gc.setForeground(PTree.getTree(owner).indexOf(rootItem) % 2 == 0 ? PTree
                    .getEvenRowBackground(owner) : PTree.getOddRowBackground(owner));

            int x1 = 0;
            int y = pEvent.y + pEvent.height - 1;
            int x2 = paintedWidth;

            int verticalBarWidth = owner.getVerticalScrollBar().getVisible() ? owner.getVerticalScrollBar()
                    .getThickness() : 0;
            int maxX = PTree.getTree(owner).getSize().x - verticalBarWidth;
            if (x1 > maxX) {
                x1 = Math.max(0, maxX);
            }// end_if
            if (x2 > maxX) {
                x2 = Math.max(0, maxX);
            }// end_if
            gc.drawLine(x1, y, x2, y);

            // A second line, in the line colour, is inset 5 pixels from the first column and from
            // the scrollbar edge. Example: with a 20-pixel first column and a 300-pixel tree with
            // a 15-pixel scrollbar, it runs from 25 to 280.
            final int offset = 5;
            int minX = PTree.getFirstColumn(owner).getWidth() + offset;
            maxX = maxX - offset;
            if (x1 < minX) {
                x1 = minX;
            }// end_if
            if (x2 < minX) {
                x2 = minX;
            }// end_if
            if (x1 > maxX) {
                x1 = Math.max(0, maxX);
            }// end_if
            if (x2 > maxX) {
                x2 = Math.max(0, maxX);
            }// end_if
            gc.setForeground(PTree.getLineColor(owner));
            gc.drawLine(x1, y, x2, y);
        }// end_if
    }// end_method
}// end_class
