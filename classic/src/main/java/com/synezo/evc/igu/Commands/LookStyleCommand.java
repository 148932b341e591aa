/*
 * Holds the look that a style command works on and adjusts an incoming style before it is applied,
 * so that sizes, border widths and positions stay within 9999 pixels. applyStyleLimits changes the
 * given style object in place. Its checks for dimension, border, positioning, font and text styles
 * are separate if statements, not an else-if chain. For an item group in a cell and for a row
 * cell, growth is also limited so that the enclosing parent or table stays within 9999.
 * StyleChangeCommand sets the look field and calls applyStyleLimits before it sets the style on
 * the look.
 */
package com.synezo.evc.igu.Commands;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.SeparationLine;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.font.FontRegistry2;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;

public class LookStyleCommand extends BaseCommand {

	/**
	 * Look whose style is changed. This class has no constructor, so subclasses assign it.
	 */
	protected GraphicalLook look;

	/**
	 * Adjusts the style before it is applied to the look, keeping sizes,
	 * borders and positions within 9999 pixels.
	 * 
	 * @param look
	 *            look that receives the style
	 * @param style
	 *            style to adjust
	 */
	protected void applyStyleLimits(GraphicalLook look, CssStyle style) {
		// A dimension style first has its own width and height capped at 9999. For cells it is
		// then also limited by the size of their container.
		if (style instanceof DimensionStyle) {
			DimensionStyle dimStyle = (DimensionStyle) style;
			if (dimStyle.getWidth() > 9999) {
				dimStyle.setWidth(9999);
			}
			if (dimStyle.getHeight() > 9999) {
				dimStyle.setHeight(9999);
			}
			// For an item group placed in a cell, growth is cut so the parent's width and height
			// stay at most 9999. Example: parent width 9800, cell width 200 and asked width 500
			// give deltaX 300; 9800 + 300 exceeds 9999, so maxDelta is 199 and the width becomes
			// 399.
			if (look instanceof ItemGroup) {
				if (((ItemGroup) look).getCell() != null) {
					Cell cell = ((ItemGroup) look).getCell();
					EVCDimension canvasSize = new EVCDimension(cell.getParent().getSize());
					// Each delta is the asked size minus the current cell size. Only positive
					// deltas, meaning growth, are limited; shrinking passes unchanged.
					int deltaX = (int) (dimStyle.getWidth()
							- cell.getSize().width);
					int deltaY = (int) (dimStyle.getHeight()
							- cell.getSize().height);
					if (deltaX > 0) {
						if ((canvasSize.width + deltaX) > 9999) {
							int maxDelta = 9999 - canvasSize.width;
							dimStyle.setWidth(cell.getSize().width + maxDelta);
						}
					}
					if (deltaY > 0) {
						if ((canvasSize.height + deltaY) > 9999) {
							int maxDelta = 9999 - canvasSize.height;
							dimStyle.setHeight(cell.getSize().height
									+ maxDelta);
						}
					}
				}
			}
			// A row cell is limited the same way, against the size of the table that holds its
			// row.
			if (look instanceof RowCell) {
				RowCell rowCell = (RowCell) look;
				EVCDimension canvasSize = new EVCDimension(rowCell.getRow().getTable()
						.getSize());
				int deltaX = (int) (dimStyle.getWidth()
						- rowCell.getSize().width);
				int deltaY = (int) (dimStyle.getHeight()
						- rowCell.getSize().height);
				if (deltaX > 0) {
					if ((canvasSize.width + deltaX) > 9999) {
						int maxDelta = 9999 - canvasSize.width;
						dimStyle.setWidth(rowCell.getSize().width + maxDelta);
					}
				}
				if (deltaY > 0) {
					if ((canvasSize.height + deltaY) > 9999) {
						int maxDelta = 9999 - canvasSize.height;
						dimStyle.setHeight(rowCell.getSize().height + maxDelta);
					}
				}
			}
		}

		// For a border change, the look's total size is recomputed with the new border widths in
		// place of the old ones. On any axis where that total exceeds 9999, both widths on that
		// axis go back to the old seen widths.
		if (style instanceof BorderStyle) {
			BorderStyle borderStyle = (BorderStyle) style;

			// Nothing is limited when the look has no current border style, because the old widths
			// are needed to find the content size.
			if (look.getLookNFeel().getBorderStyle() != null) {
				BorderStyle originalBorderStyle = look.getLookNFeel()
						.getBorderStyle();
				// Content width is the current dimension width minus the old left and right seen
				// widths. Example: width 100 with old borders 5 and 5 gives 90; new borders of 10
				// and 10 then give a new width of 110.
				int originalWidthExclBorder = (int) (look.getLookNFeel()
						.getDimensionStyle().getWidth()
						- originalBorderStyle.getSeenLeftWidth()
						- originalBorderStyle.getSeenRightWidth());
				int originalHeightExclBorder = (int) (look.getLookNFeel()
						.getDimensionStyle().getHeight()
						- originalBorderStyle.getSeenTopWidth()
						- originalBorderStyle.getSeenBottomWidth());
				int newWidth = (int) (originalWidthExclBorder
						+ borderStyle.getSeenLeftWidth()
						+ borderStyle.getSeenRightWidth());
				int newHeight = (int) (originalHeightExclBorder
						+ borderStyle.getSeenTopWidth()
						+ borderStyle.getSeenBottomWidth());
				if (newWidth > 9999) {
					borderStyle.setLeftWidth(originalBorderStyle
							.getSeenLeftWidth());
					borderStyle.setRightWidth(originalBorderStyle
							.getSeenRightWidth());
				}

				if (newHeight > 9999) {
					borderStyle.setTopWidth(originalBorderStyle
							.getSeenTopWidth());
					borderStyle.setBottomWidth(originalBorderStyle
							.getSeenBottomWidth());
				}
				// For a row cell, the growth of the border total is also checked against the table
				// size. The widths are reverted on any axis where the table would pass 9999.
				if (look instanceof RowCell) {
					RowCell rowCell = (RowCell) look;
					EVCDimension canvasSize = new EVCDimension(rowCell.getRow().getTable()
							.getSize());
					int deltaX = (int) (borderStyle.getSeenLeftWidth()
							+ borderStyle.getSeenRightWidth()
							- (originalBorderStyle.getSeenLeftWidth() + originalBorderStyle
									.getSeenRightWidth()));
					int deltaY = (int) (borderStyle.getSeenTopWidth()
							+ borderStyle.getSeenBottomWidth()
							- (originalBorderStyle.getSeenTopWidth() + originalBorderStyle
									.getSeenBottomWidth()));

					if (deltaX > 0) {
						if ((canvasSize.width + deltaX) > 9999) {
							borderStyle.setLeftWidth(originalBorderStyle
									.getSeenLeftWidth());
							borderStyle.setRightWidth(originalBorderStyle
									.getSeenRightWidth());
						}
					}
					if (deltaY > 0) {
						if ((canvasSize.height + deltaY) > 9999) {
							borderStyle.setTopWidth(originalBorderStyle
									.getSeenTopWidth());
							borderStyle.setBottomWidth(originalBorderStyle
									.getSeenBottomWidth());
						}
					}
				}
				// Only reached when the look already has a border style. A separation line whose
				// top width is zero or negative gets a top width of 1.
				if (look instanceof SeparationLine) {
					if (borderStyle.getTopWidth() <= 0) {
						borderStyle.setTopWidth(1);
					}
				}
			}
		}
		if (style instanceof PositioningStyle) {
			PositioningStyle posStyle = (PositioningStyle) style;
			// Top and left are capped at 9999 only when the look already has a positioning style.
			// They are not limited from below.
			if (look.getLookNFeel().getPositioningStyle() != null) {
				if (posStyle.getTop() > 9999) {
					posStyle.setTop(9999);
				}
				if (posStyle.getLeft() > 9999) {
					posStyle.setLeft(9999);
				}
			}
		}
		// A font style is refreshed through the font registry from its font face's family and
		// style name.
		if (style instanceof FontStyle) {
			FontRegistry2.getInstance().applyFontToStyle(
					((FontStyle) style).getFontFace().getFamily(),
					((FontStyle) style).getFontFace().getStyleName(), style);
		}

		// For rich text, a single-line text drops its line height: it is set to 0 and flagged
		// absent. Multi-line text keeps its line height flagged present.
		if (style instanceof TextStyle) {
			if (look instanceof RichText) {
				TextStyle textStyle = (TextStyle) style;
				if (((RichText) look).isSingleLine()) {
					textStyle.setLineHeight(0);
					textStyle.setHasLineHeight(false);
				} else {
					textStyle.setHasLineHeight(true);
				}
			}
		}
	}

	public GraphicalLook getLook() {
		return look;
	}

}
