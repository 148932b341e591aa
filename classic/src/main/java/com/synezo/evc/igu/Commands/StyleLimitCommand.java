/*
 * Caps the style values of a graphical look at 9999 before they are applied. clampStyle handles
 * three kinds of style. For dimensions it caps width and height and, when the look sits in a cell
 * or a table row cell, limits growth so the parent stays within 9999. For borders it reverts the
 * new side widths to the old ones when content plus borders, or the table, would pass 9999, and
 * keeps separation lines at least 1 wide. For positions it caps top and left. The look field is
 * exposed through getLook and never assigned in this class.
 */
package com.synezo.evc.igu.Commands;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.SeparationHorizontalLine;
import com.synezo.evc.model.actions.SeparationLine;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.commands.UpdateLastDateCommand;

public class StyleLimitCommand extends UpdateLastDateCommand {

    protected GraphicalLook look;

    // Keeps sizes, borders and positions of the style within the 9999 limit.
    protected void clampStyle(GraphicalLook look, CssStyle style) {
        // Only upper bounds are enforced; zero or negative sizes pass through unchanged.
        if (style instanceof DimensionStyle) {
            DimensionStyle dnStyle = (DimensionStyle)style;
            if (dnStyle.getWidth() > 9999)
                dnStyle.setWidth(9999);
            if (dnStyle.getHeight() > 9999)
                dnStyle.setHeight(9999);

            if (look instanceof ItemGroup) {
                ItemGroup ig = (ItemGroup)look;
                if (ig.getCell() != null) {
                    Cell c = ig.getCell();
					EVCDimension parentDim = new EVCDimension(c.getParent().getSize());
					// Growth of the cell on each axis. Example: a cell 200 wide set to 300 grows
					// by 100. With the parent at 9950 that would give 10050, so the width becomes
					// 200 + (9999 − 9950) = 249.
					int newCellWidth = (int) (dnStyle.getWidth() - c.getSize().width);
					int newCellHeight = (int) (dnStyle.getHeight() - c.getSize().height);
                    if (newCellWidth > 0 && parentDim.width + newCellWidth > 9999)
						dnStyle.setWidth(c.getSize().width + (9999 - parentDim.width));
                    if (newCellHeight > 0 && parentDim.height + newCellHeight > 9999)
						dnStyle.setHeight(c.getSize().height + (9999 - parentDim.height));
                }
            }
			// The same growth check for a table row cell, measured against the size of the whole
			// table.
			if (look instanceof RowCell) {
				RowCell rc = (RowCell)look;
				EVCDimension parentDim = new EVCDimension(rc.getRow().getTable().getSize());
				int newCellWidth = (int) (dnStyle.getWidth() - rc.getSize().width);
				int newCellHeight = (int) (dnStyle.getHeight() - rc.getSize().height);
				if (newCellWidth > 0 && parentDim.width + newCellWidth > 9999)
					dnStyle.setWidth(rc.getSize().width + (9999 - parentDim.width));
				if (newCellHeight > 0 && parentDim.height + newCellHeight > 9999)
					dnStyle.setHeight(rc.getSize().height + (9999 - parentDim.height));
			}

        }
        if (style instanceof BorderStyle) {
            BorderStyle bStyle = (BorderStyle)style;
            // Borders are checked only when the look already has a border style; otherwise the new
            // style passes unchanged.
            if (look.getLookNFeel().getBorderStyle() != null) {
                BorderStyle oldStyle = look.getLookNFeel().getBorderStyle();
                // Content width without the old left and right borders. Example: width 9990 with
                // old borders of 2 and 2 gives 9986. New borders of 10 and 10 would make 10006, so
                // both sides fall back to 2.
                int width = (int) (look.getLookNFeel().getDimensionStyle().getWidth()
                        - oldStyle.getSeenLeftWidth() -oldStyle.getSeenRightWidth());
                int height = (int) (look.getLookNFeel().getDimensionStyle().getHeight()
                        - oldStyle.getSeenTopWidth() - oldStyle.getSeenBottomWidth());

                if (width + bStyle.getSeenLeftWidth() + bStyle.getSeenRightWidth() > 9999) {
                    bStyle.setLeftWidth(oldStyle.getSeenLeftWidth());
                    bStyle.setRightWidth(oldStyle.getSeenRightWidth());
                }

                if (height + bStyle.getSeenTopWidth() + bStyle.getSeenBottomWidth() > 9999) {
                    bStyle.setTopWidth(oldStyle.getSeenTopWidth());
                    bStyle.setBottomWidth(oldStyle.getSeenBottomWidth());
                }

			if (look instanceof RowCell) {
				RowCell rc = (RowCell)look;
				EVCDimension parentDim = new EVCDimension(rc.getRow().getTable().getSize());
				// Net border growth on a row cell is checked against the table. An increase that
				// would push the table past 9999 reverts that axis to the old widths.
				int newCellWidth = (int) ((bStyle.getSeenLeftWidth() + bStyle.getSeenRightWidth())
						- (oldStyle.getSeenLeftWidth() + oldStyle.getSeenRightWidth()));
				int newCellHeight = (int) ((bStyle.getSeenTopWidth() + bStyle.getSeenBottomWidth())
						- (oldStyle.getSeenTopWidth() + oldStyle.getSeenBottomWidth()));
				if (newCellWidth > 0 && parentDim.width + newCellWidth > 9999) {
					bStyle.setLeftWidth(oldStyle.getSeenLeftWidth());
					bStyle.setRightWidth(oldStyle.getSeenRightWidth());
				}
				if (newCellHeight > 0 && parentDim.height + newCellHeight > 9999) {
					bStyle.setTopWidth(oldStyle.getSeenTopWidth());
					bStyle.setBottomWidth(oldStyle.getSeenBottomWidth());
				}
			}


                // A separation line keeps a side width of at least 1: the top side for horizontal
                // lines, the left side for any other separation line.
                if ((Object) look instanceof SeparationLine){
                 if (look instanceof SeparationHorizontalLine) {
                     if (bStyle.getTopWidth() <= 0) {
                         bStyle.setTopWidth(1);
                     }
                 } else {
                     if(bStyle.getLeftWidth() <= 0) {
                         bStyle.setLeftWidth(1);
                     }
                 }
                }

            }
        }
        if (style instanceof PositioningStyle) {
            PositioningStyle pStyle = (PositioningStyle)style;
            // Positions are capped only when the look already has a positioning style, and
            // negative values are left as they are.
            if (look.getLookNFeel().getPositioningStyle() != null) {
                if (pStyle.getTop() > 9999)
                    pStyle.setTop(9999);
                if (pStyle.getLeft() > 9999)
                    pStyle.setLeft(9999);
            }
        }
    }

    public GraphicalLook getLook() {
        return look;
    }

}
