/*
 * Lays out a collapsible palette drawer's entries either as a one-column list or as a thumbnail
 * grid whose column count follows the width of the viewer control's parent. setLayoutMode turns
 * the integer mode into a PaletteKind and computes the column count. It then creates or reuses one
 * draw2d GridLayout on the content pane. Finally, applyConstraints gives every current child a
 * GridData chosen from the stored mode and column count. Both fields are assigned before
 * applyConstraints runs, because it reads them rather than taking them as arguments.
 */
package com.synezo.evc.igu.dialogs.events.evcPalette;

import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.CollapsibleDrawer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.AbstractCanvasPaletteEditPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteKind;

import java.util.List;

import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.gef.EditPart;
import org.eclipse.swt.widgets.Control;

/**
 * draw2d figure for the Event Drawer. It extends a CollapsibleDrawer.
 * 
 */
public class EventDrawerFigure extends CollapsibleDrawer {

	/**
	 * Written by setLayoutMode; read when the grid is built and in applyConstraints.
	 */
	private int columnCount = 0;

	/**
	 * Created on the first setLayoutMode call, then mutated in place, whichever mode follows.
	 */
	private LayoutManager layoutManager;

	private Control control;

	private EditPart editPart;

	private PaletteKind layoutMode2;

	/**
	 * Constructor
	 * 
	 * @param control the swt control for this figure.
	 * @param editPart The paletteDrawable this drawer represents
	 */
	public EventDrawerFigure(Control control, EditPart editPart) {
		super(control);
		this.control = control;
		this.editPart = editPart;
	}

	@Override
	public void setLayoutMode(int layout) {
		int columnCount2 = 1;

		// Each grid cell is one thumbnail side plus 10 pixels.
		int thumbnailSideSize = AbstractCanvasPaletteEditPart.thumbnailWidth + 10;

		// Zero means list; any other value means captures.
		if (layout == 0) {
			this.layoutMode2 = PaletteKind.LIST;
		} else {
			this.layoutMode2 = PaletteKind.CAPTURES;
		}

		// Handles the case when the editor hasn't been drawn yet. In this case, the parent has
		// an empty Rectangle.
		if (control.getParent().getBounds().width > 0) {
			if (editPart.getChildren().size() > 0) {
				// Integer division already truncates before floor. For example, if thumbnailWidth
				// were 90, a 500-pixel parent would give 500 / 100 = 5 columns.
				columnCount2 = (int) Math.floor(control.getParent().getBounds().width / thumbnailSideSize);
			}

			// A parent narrower than one cell would give 0 columns, so the count is clamped to at
			// least 1.
			if (columnCount2 < 1) {
				columnCount2 = 1;
			}
		}

		// An undrawn parent or an empty drawer leaves the count at 1.
		this.columnCount = columnCount2;

		if (this.layoutMode2 == PaletteKind.CAPTURES) {

			if (layoutManager == null) {
				layoutManager = new GridLayout(columnCount, true);

				((GridLayout) layoutManager).verticalSpacing = 5;
				((GridLayout) layoutManager).horizontalSpacing = 0;
				((GridLayout) layoutManager).marginHeight = 5;
				((GridLayout) layoutManager).marginWidth = 5;

				getContentPane().setLayoutManager(layoutManager);
				applyConstraints(true);
			} else {
				((GridLayout) layoutManager).verticalSpacing = 5;
				((GridLayout) layoutManager).horizontalSpacing = 0;
				((GridLayout) layoutManager).marginHeight = 5;
				((GridLayout) layoutManager).marginWidth = 5;
				((GridLayout) layoutManager).numColumns = columnCount;
				applyConstraints(true);
			}
		} else {
			if (layoutManager == null) {
				layoutManager = new GridLayout();

				((GridLayout) layoutManager).verticalSpacing = 0;
				((GridLayout) layoutManager).horizontalSpacing = 0;
				((GridLayout) layoutManager).marginHeight = 0;
				((GridLayout) layoutManager).marginWidth = 0;

				getContentPane().setLayoutManager(layoutManager);
				applyConstraints(false);
			} else {
				((GridLayout) layoutManager).verticalSpacing = 0;
				((GridLayout) layoutManager).horizontalSpacing = 0;
				((GridLayout) layoutManager).marginHeight = 0;
				((GridLayout) layoutManager).marginWidth = 0;
				((GridLayout) layoutManager).numColumns = 1;
				applyConstraints(false);
			}

		}

	}

	/**
	 * applies the layout constraints to the entries of the Drawer.
	 */
	private void applyConstraints(boolean hasTwoColumns) {
		List listChildren = getContentPane().getChildren();

		IFigure figure;

		for (Object object : listChildren) {

			figure = (IFigure) object;

			// Captures mode passes true, so multi-column grids don't grab extra width. A
			// single-column captures grid falls to the last branch, which does grab.
			if (columnCount > 1 && layoutMode2 == PaletteKind.CAPTURES) {
				getContentPane().setConstraint(figure,
											   new GridData(GridData.CENTER, GridData.FILL, !hasTwoColumns, false));
			} else if (layoutMode2 == PaletteKind.LIST) {
				getContentPane().setConstraint(figure,
											   new GridData(GridData.FILL, GridData.FILL, true, false));
			} else {
				getContentPane().setConstraint(figure,
											   new GridData(GridData.CENTER, GridData.FILL, true, false));
			}
		}
	}

}
