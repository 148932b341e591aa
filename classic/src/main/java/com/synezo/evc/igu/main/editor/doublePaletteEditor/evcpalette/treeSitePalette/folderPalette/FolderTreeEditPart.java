package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.editparts.AbstractTreeEditPart;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Tree edit part of the folder palette. Its row shows the part's label and icon, it holds a
 * Draw2d figure matching its row for the feedback policies, and it keeps the row's expanded
 * state when the row is disposed and created again.
 */
public abstract class FolderTreeEditPart extends AbstractTreeEditPart {

	/**
	 * Created on first use, once the row widget exists.
	 */
	private IFigure figure;

	/**
	 * The expanded state of the row, stored when the row is disposed.
	 */
	private boolean expanded;

	public FolderTreeEditPart(Object model) {
		super(model);
	}

	/**
	 * @return the text of the row
	 */
	protected abstract String getLabelText();

	/**
	 * @return the figure of this part
	 */
	protected abstract IFigure createFigure();

	/**
	 * @return the label shown in the row
	 */
	protected String getLabel() {
		return getLabelText();
	}

	/**
	 * @return the icon shown in the row, none by default
	 */
	protected Image getIcon() {
		return null;
	}

	public IFigure getFigure() {
		if (figure == null) {
			figure = createFigure();
		}
		return figure;
	}

	@Override
	public void setWidget(Widget widget) {
		super.setWidget(widget);
		if (widget instanceof TreeItem) {
			widget.addDisposeListener(new ExpandedStateDisposeListener(this, (TreeItem) widget));
		}
	}

	@Override
	protected void refreshVisuals() {
		setWidgetText(getLabel());
		setWidgetImage(getIcon());
		if (expanded && getWidget() instanceof TreeItem && !getWidget().isDisposed()) {
			((TreeItem) getWidget()).setExpanded(true);
		}
	}

	static void setExpanded(FolderTreeEditPart part, boolean value) {
		part.expanded = value;
	}
}
