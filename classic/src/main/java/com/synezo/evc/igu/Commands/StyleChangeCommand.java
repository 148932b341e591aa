/*
 * Changes one style of a look and supports undo and redo. execute looks for the look's current
 * style of the same class and copies it as styleClone; with no match, no style is applied or
 * restored. Otherwise it records what undo needs: the rich text's ranges for a text range, and
 * child positions for a layout change. For a data grid, a size change is moved to the grid's cell.
 * It then copies the new style into appliedStyle and calls redo. redo adjusts and applies
 * appliedStyle and records forward changes, while undo restores styleClone, or the saved cell
 * style, and records reverse changes.
 */
package com.synezo.evc.igu.Commands;

import com.synezo.evc.model.EVCBounds;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle.CssStyleType;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.evc.igu.gef.form.rotation.RotationGeometry;
import com.synezo.util.font.FontRegistry2;
import com.synezo.util.siteorg.sitexmldef.commands.EditAction;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.commands.Command;

/**
 * Command to change a style of a look. The previous style is cloned so the
 * change can be undone.
 * 
 */
public class StyleChangeCommand extends LookStyleCommand {

	/**
	 * styleClone is the copy of the look's style before the change. While it is null, redo and
	 * undo apply and restore nothing.
	 */
	CssStyle newStyle, styleClone = null;
	/**
	 * Style property names passed to setCssStyle, both when applying and when restoring a style.
	 */
	List<String> properties;
	Command subCommand = null; // Optional command undone before this one.

	/** cloned ranges for undo */
	private ArrayList<TextRange> clonedRanges = new ArrayList<TextRange>();

	/** original ranges for redo */
	private ArrayList<TextRange> originalRanges = new ArrayList<TextRange>();

	/**
	 * Position before the shift made by applyRotation, restored by undo for dimension changes. It
	 * stays null when no shift happened.
	 */
	private EVCPoint previousPosition;

	/**
	 * Copy of the new style made in execute. redo applies this same object each time it runs.
	 */
	private CssStyle appliedStyle;
	/**
	 * Look's style read back right after the first application, or appliedStyle itself if the look
	 * has none. It is the value after the change in change records and a resizeCells argument.
	 */
	private CssStyle previousStyle;
	/**
	 * Positions of a container's children before a layout change, copied so undo can put each
	 * child back.
	 */
	private HashMap<GraphicalLook, EVCPoint> childPositions;
	/**
	 * For a data grid size change, the cell's dimension style before the change. When it is
	 * non-null, undo restores it instead of styleClone. setSavedCellStyle can also set it.
	 */
	private CssStyle savedCellStyle;

	// *************************************************************************
	/**
	 * Default constructor.
	 * 
	 * @param look
	 *            look which style is changed
	 * @param newStyle
	 *            new style
	 */
	public StyleChangeCommand(GraphicalLook look, CssStyle newStyle) {
		this.look = look;
		this.newStyle = newStyle;
		setTarget(look);
		// Without an explicit list, every property of the new style is changed.
		properties = newStyle.getStyleProperties();
	}

    // *************************************************************************
    /**
     * Constructor with properties to change.
     * 
     * @param look reference to the look whose style change
     * @param newStyle new style to apply to the look
     * @param properties style properties to change
     */
    public StyleChangeCommand(GraphicalLook look, CssStyle newStyle,
            List<String> properties) {
        this.look = look;
        this.newStyle = newStyle;
        setTarget(look);
        this.properties = properties;
    }
    
	// *************************************************************************
	/**
	 * Finds the look's current style of the same class as the new style.
	 * A rotation style is not returned for a look that can't be rotated.
	 */
	private CssStyle findMatchingStyle() {

		// Returns the first style whose style class matches. For a rotation style, a match on a
		// look that is not rotatable is skipped and the search continues.
		Iterator<?> i = look.getStyles().iterator();
		while (i.hasNext()) {
			CssStyle cssStyle = (CssStyle) i.next();
			if (cssStyle.getStyleClass().equals(newStyle.getStyleClass())) {
				if (newStyle.getCssStyleType() == CssStyleType.ROTATION) {
					if (!(look instanceof GraphicalLook) || look.isRotable()) {
						return cssStyle;
					}
				} else {
					return cssStyle;
				}

			}
		}
		return null;
	}

	@Override
	public void execute() {

		// The matching style is copied before anything changes, so undo can restore it. With no
		// match, styleClone stays null and execute does nothing else.
		CssStyle cssStyle = this.findMatchingStyle();
		if (cssStyle != null) {
			styleClone = cssStyle.copy();
		}

		if (styleClone != null) {

			if (look instanceof TextRange) {
				clonedRanges = new ArrayList<TextRange>();
				originalRanges = new ArrayList<TextRange>();
				// For a text range, each range of the owning rich text is kept twice. Copies bound
				// to the owner serve undo, and the range objects themselves serve redo.
				for (TextRange range : (List<TextRange>) (List) ((RichText) ((TextRange) look)
						.getOwner()).getRanges()) {
					clonedRanges.add(range.copyWithOwner(((RichText) ((TextRange) look)
							.getOwner())));
					originalRanges.add(range);
				}
			}
			/* DATAGRID */
			if (look instanceof DataGridComponent) {
				CssStyleType styleType = styleClone.getCssStyleType();
				// Spread the size change over the grid cells.
				if (styleType == CssStyleType.DIMENSION) {
					// The change in grid size is spread evenly over the cells, using integer
					// division by the column and row counts. Example: a width change from 300 to
					// 400 over 4 columns adds 25 to the cell width.
					EVCDimension dim = new EVCDimension(((DataGridComponent) look).getSize());
					int deltaX = (int) (((DimensionStyle) newStyle).getWidth()
							- dim.width);
					int deltaY = (int) (((DimensionStyle) newStyle).getHeight()
							- dim.height);
					int gridCellWidth = deltaX / ((DataGridComponent) look).getColumnCount();
					int gridCellHeight = deltaY / ((DataGridComponent) look).getRowCount();
					// From here on the command targets the grid's cell, so redo and undo apply and
					// restore the cell's dimension style instead of the grid's. The cell's old
					// style is saved first for undo.
					look = ((DataGridComponent) look).getCell();
					savedCellStyle = look.getLookNFeel().getDimensionStyle()
							.getClone();
					newStyle = look.getLookNFeel().getDimensionStyle()
							.getClone();
					((DimensionStyle) newStyle)
							.setWidth(((DimensionStyle) newStyle).getWidth()
									+ gridCellWidth);
					((DimensionStyle) newStyle)
							.setHeight(((DimensionStyle) newStyle).getHeight()
									+ gridCellHeight);
				}

			}

			// Before a layout change on a container, the positions of its children are recorded so
			// undo can restore them.
			if (styleClone.getCssStyleType().equals(CssStyleType.LAYOUT)) {

				if (look instanceof IItemContainer) {
					childPositions = new HashMap<GraphicalLook, EVCPoint>();
					for (IItem item : (List<IItem>) (List) ((IItemContainer) look)
							.getIItems()) {
						if (item instanceof GraphicalLook) {
							GraphicalLook childLook = (GraphicalLook) item;
							childPositions.put(childLook,
									new EVCPoint(childLook.getPosition()));
						}

					}
					LayoutStyle currentLayout = (LayoutStyle) styleClone;

					if (newStyle instanceof LayoutStyle) {
						if (!currentLayout.getLayoutType().equals(
								((LayoutStyle) newStyle).getLayoutType())) {
							// When the layout type changes, the scrolling container is chosen: the
							// inner item of a tabbed box's group, the container itself, or the
							// item of an item group.
							ItemContainer ctx = null;
							if (look instanceof ItemContainer) {
								if (look instanceof TabbedBox) {
									ctx = ((TabbedBox) look).getItemGroup()
											.getItem();
								} else {
									ctx = (ItemContainer) look;
								}
							} else if (look instanceof ItemGroup) {
								ctx = ((ItemGroup) look).getItem();
							}
							if (ctx != null) {
								// On each axis, a scrollbar visibility of 3 is replaced by 0.
								if (ctx.getVerticalScrollbarVisible() == 3) {
									ctx.setVerticalScrollbarVisibility(0);
								}
								if (ctx.getHorizontalScrollbarVisible() == 3) {
									ctx.setHorizontalScrollbarVisibility(0);
								}
							}
						}
					}
				}
			}

			// Changes looks style.
			appliedStyle = newStyle.copy();

			// The first application and every later redo take the same path.
			this.redo();
		}
	}

	private void applyRotation(GraphicalLook look, DimensionStyle appliedStyle) {

		// Only looks with a non-zero rotation angle are moved. The position is shifted by the
		// offset that RotationGeometry.resizeDelta gives for the current bounds and the new size,
		// and the old position is kept for undo.
		if (look.getLookNFeel().getRotationStyle() != null
				&& look.getLookNFeel().getRotationStyle().getAngle() != 0) {
			double angle = look.getLookNFeel().getRotationStyle().getAngle();
			EVCBounds absoluteBounds = new EVCBounds(new EVCPoint(look.getPosition()),
					new EVCDimension(look.getSize()));
			EVCDimension dim = new EVCDimension(appliedStyle.getSize());
			// A zero width or height in the applied style is taken as the look's current size on
			// that axis.
			if (dim.width == 0) {
				dim.width = (int) look.getSize().width;
			}
			if (dim.height == 0) {
				dim.height = (int) look.getSize().height;
			}

			EVCDimension res = RotationGeometry.resizeDelta(absoluteBounds,
					new EVCBounds(new EVCPoint(look.getPosition()), dim), angle);
			this.previousPosition = new EVCPoint(look.getPosition());
			look.setPosition(look.getPosition().x + res.width, 
					look.getPosition().y + res.height);
		}

	}

	// *************************************************************************
	/**
	 * undo the style change.
	 */
	@Override
	public void undo() {
		if (subCommand != null) {
			subCommand.undo();
		}
		if (styleClone != null) {
			// When a data grid change moved the command to the grid's cell, the saved cell style
			// is restored. A font style is first re-resolved through the font registry.
			if (savedCellStyle != null) {
				if (savedCellStyle instanceof FontStyle) {
					FontRegistry2.getInstance().applyFontToStyle(
							((FontStyle) savedCellStyle).getFontFace().getFamily(),
							((FontStyle) savedCellStyle).getFontFace().getStyleName(),
							savedCellStyle);
				}
				look.setCssStyle(savedCellStyle, properties);
			} else {

				if (styleClone instanceof FontStyle) {
					FontRegistry2.getInstance().applyFontToStyle(
							((FontStyle) styleClone).getFontFace().getFamily(),
							((FontStyle) styleClone).getFontFace().getStyleName(), styleClone);
				}
				look.setCssStyle(styleClone, properties);
			}

			// The rich text's ranges are replaced by the ones taken in execute or getListeners.
			if (look instanceof TextRange && !clonedRanges.isEmpty()) {
				RichText richText = ((RichText) ((TextRange) look).getOwner());
				richText.removeAllRanges();
				for (int i = 0; i < clonedRanges.size(); i++) {
					richText.addRange(clonedRanges.get(i));
				}
			}

			// A position moved by applyRotation is put back.
			if (styleClone.getCssStyleType().equals(CssStyleType.DIMENSION)) {
				if (previousPosition != null) {
					look.setPosition(previousPosition);
					addReverseChange(new PropertyChangeRecord(look, "_layout"));
				}
			}

			// Each child of a layout container returns to its recorded position. A change record
			// is added for the container and one for each child.
			if (styleClone.getCssStyleType().equals(CssStyleType.LAYOUT)) {
				if (childPositions != null) {
					addReverseChange(new PropertyChangeRecord(look, "_layout",
							null, look));
					for (GraphicalLook childLook : childPositions.keySet()) {
						childLook.setPosition(childPositions.get(childLook));
						addReverseChange(new PropertyChangeRecord(childLook,
								"_layout", null, look));
						
					}
				}
			}
			// Reverse records mirror those of redo. A canvas item group notifies its canvas
			// object. An item group in a cell resizes the parent's cells back from previousStyle
			// to styleClone. Any other look notifies itself.
			if (look instanceof ItemGroup && ((ItemGroup) look).isCanvas()) {
				addReverseChange(new PropertyChangeRecord(
						((ItemGroup) look).getCanvasObject(), styleClone
								.getFireProperty(), previousStyle, styleClone));
			} else if (look instanceof ItemGroup
					&& ((ItemGroup) look).getCell() != null) {
				if (styleClone instanceof DimensionStyle) {
					((ItemGroup) look).getCell().getParent().resizeCells(
							((ItemGroup) look).getCell(),
							(DimensionStyle) previousStyle,
							(DimensionStyle) styleClone);
					addReverseChange(new PropertyChangeRecord(((ItemGroup) look)
							.getCell().getParent(), "_children", null, null));
				} else {
					addReverseChange(new PropertyChangeRecord(look, styleClone
							.getFireProperty(), previousStyle, styleClone));
				}
			} else {
				addReverseChange(new PropertyChangeRecord(look, styleClone
						.getFireProperty(), previousStyle, styleClone));
			}
			// if look is an abstract canvas fire an event on itemGroup
			// to notify the look has changed.
			if (look instanceof AbstractCanvas) {
				addReverseChange(new PropertyChangeRecord(
						((AbstractCanvas) look).getItemGroup(), styleClone
								.getFireProperty(), previousStyle, styleClone));
			}
			super.undo();
		}
	}

	@Override
	public String toString() {
		return "Change style Item:" + look.toString() + " Change for:"
				+ newStyle + " Changed style:" + styleClone;
	}

	@Override
	public void redo() {

		if (styleClone != null) {

			// On redo, the rich text gets back the ranges taken in execute or getRedoListeners,
			// replacing those that undo restored.
			if (look instanceof TextRange && !originalRanges.isEmpty()) {
				RichText richText = ((RichText) ((TextRange) look).getOwner());
				richText.removeAllRanges();
				for (int i = 0; i < originalRanges.size(); i++) {
					richText.addRange(originalRanges.get(i));
				}
			}

			// The applied style is adjusted before use. applyStyleLimits changes it in place, so
			// the adjusted values stay for later redos.
			applyStyleLimits(look, appliedStyle);

			// The rotation shift uses the adjusted size, so it runs before the style is set.
			if (styleClone.getCssStyleType().equals(CssStyleType.DIMENSION)) {
				this.applyRotation(look, (DimensionStyle) appliedStyle);
			}
			look.setCssStyle(appliedStyle, properties);
			// previousStyle is taken only once, on the first redo, so later redos reuse the same
			// value.
			if (previousStyle == null) {
				if (look.getLookNFeel().getStyle(appliedStyle.getClass()) != null) {
					previousStyle = look.getLookNFeel()
							.getStyle(appliedStyle.getClass()).copy();
				} else {
					previousStyle = appliedStyle;
				}
			}

			if (look instanceof ItemGroup && ((ItemGroup) look).isCanvas()) {
				addForwardChange(new PropertyChangeRecord(((ItemGroup) look)
						.getCanvasObject(), styleClone.getFireProperty(),
						styleClone, previousStyle));
			} else {
				if (look instanceof ItemGroup
						&& ((ItemGroup) look).getCell() != null) {
					// For an item group in a cell, a size change resizes the parent's cells from
					// styleClone to previousStyle. It then fires a children change on the parent.
					if (styleClone instanceof DimensionStyle) {
						((ItemGroup) look).getCell().getParent().resizeCells(
								((ItemGroup) look).getCell(),
								(DimensionStyle) styleClone,
								(DimensionStyle) previousStyle);
						addForwardChange(new PropertyChangeRecord(((ItemGroup) look)
								.getCell().getParent(), "_children", null, null));
					} else {
						addForwardChange(new PropertyChangeRecord(look, styleClone
								.getFireProperty(), styleClone, previousStyle));
					}
				} else {
					addForwardChange(new PropertyChangeRecord(look, styleClone
							.getFireProperty(), styleClone, previousStyle));
				}

				// if look is an abstract canvas fire an event on itemGroup
				// to notify the look has changed.
				if (look instanceof AbstractCanvas) {
					addForwardChange(new PropertyChangeRecord(
							((AbstractCanvas) look).getItemGroup(), styleClone
									.getFireProperty(), styleClone,
							previousStyle));
				}
			}
		}

		// super.execute runs even when styleClone is null.
		super.execute();
	}

	@Override
	public GraphicalLook getLook() {
		return look;
	}

	public void setSavedCellStyle(CssStyle savedCellStyle) {
		this.savedCellStyle = savedCellStyle;
	}

	/**
	 * Before the listeners are returned, the current ranges become the undo ranges. They are the
	 * same objects in a new list, unlike the copies taken in execute.
	 */
	@Override
	public List<EditAction> getListeners() {
		if (look instanceof TextRange) {
			RichText richText = ((RichText) ((TextRange) look).getOwner());
			clonedRanges = new ArrayList<TextRange>();
			for (TextRange range : (List<TextRange>) (List) richText.getRanges()) {
				clonedRanges.add(range);
			}
		}
		return super.getListeners();
	}

	@Override
	public List<EditAction> getRedoListeners() {
		// Before the redo listeners are returned, the current ranges become the redo ranges, in
		// the same way.
		if (look instanceof TextRange) {
			RichText richText = ((RichText) ((TextRange) look).getOwner());
			originalRanges = new ArrayList<TextRange>();
			for (TextRange range : (List<TextRange>) (List) richText.getRanges()) {
				originalRanges.add(range);
			}
		}
		return super.getRedoListeners();
	}

	/**
	 * Returns the model of the command; for a text range, its rich text.
	 */
	@Override
	public AbstractModel getModel() {

		AbstractModel model = super.getModel();
		if (model instanceof TextRange) {
			model = ((RichText) ((TextRange) model).getOwner());
		}
		return model;
	}

}
