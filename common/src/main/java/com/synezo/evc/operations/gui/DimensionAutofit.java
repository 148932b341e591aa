/*
 * Switches autofit on or off for a styled element as an undoable operation. doExecute reads the
 * autofit flag from the settings and records the element's autofit flag, size, position, and width
 * and height types, plus the box size and vertex offset when the element is a Callout; it then
 * runs doRedo. Redo sets the flag and, only when turning autofit on, forces both dimension types
 * to pixels; undo restores the recorded state. Both directions queue refresh bindings for autofit
 * text, the dimension style and the properties palette on the opposite list, and do nothing for
 * targets that are not AbstractStyledComponent.
 */
package com.synezo.evc.operations.gui;

import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.Callout;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

/**
 * Turns autofit on or off for a styled element (any AbstractStyledComponent) and restores the
 * captured dimension state on undo.
 */
public class DimensionAutofit extends EvcBaseOperation {

	private boolean autofit = false;
	private boolean wasAutofit;
	/**
	 * Holds the value from getSize, while savedSize holds the value from getPosition; undo writes
	 * each back through the matching setter.
	 */
	private Size savedOrigin;
	private Point savedSize;
	/**
	 * Callout box geometry, filled in only when the target is a Callout; for other targets these
	 * stay 0 and undo never reads them.
	 */
	private float calloutWidth;
	private float calloutHeight;
	private float calloutOffset;
	private DimensionStyle.DimensionType savedWidthType;
	private DimensionStyle.DimensionType savedHeightType;

	public DimensionAutofit(final ModelElement elem) {
		super(elem);
	}

	@Override
	public String getLabel() {
		return null;
	}

	@Override
	public TaskStatus doExecute() throws ExecutionException {
		autofit = getSettings().getTyped(Boolean.class,
				StyleProperty.P_DIMENSION_AUTOFIT.getPropertyName());

		ModelElement elem = getTarget();

		// Save previous state
		if (elem instanceof AbstractStyledComponent) {
			wasAutofit = ((AbstractStyledComponent) elem).getStyle()
					.getDimensionStyle().isAutofit();
			savedOrigin = ((AbstractStyledComponent) elem).getSize();
			savedSize = ((AbstractStyledComponent) elem).getPosition();
			savedWidthType = ((AbstractStyledComponent) elem).getStyle()
					.getDimensionStyle().getWidthType();
			savedHeightType = ((AbstractStyledComponent) elem).getStyle()
					.getDimensionStyle().getHeightType();
			if (elem instanceof Callout) {
				calloutWidth = ((Callout) elem).getBoxWidth();
				calloutHeight = ((Callout) elem).getBoxHeight();
				calloutOffset = ((Callout) elem).getVertexOffset();
			}
		}

		return doRedo();
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException {

		ModelElement elem = getTarget();

		if (elem instanceof AbstractStyledComponent) {
			((AbstractStyledComponent) elem).getStyle().getDimensionStyle()
					.setAutofit(autofit);

			// Only switching autofit on changes the dimension types; switching it off leaves the
			// current types in place.
			if (autofit) {
				// Change dimension type to pixels
				((AbstractStyledComponent) elem).getStyle().getDimensionStyle()
						.setWidthType(DimensionStyle.DimensionType.PIXELS);

				((AbstractStyledComponent) elem).getStyle().getDimensionStyle()
						.setHeightType(DimensionStyle.DimensionType.PIXELS);
			}

			addUndoEntry(new Binding(elem, "autofit_text"));
			addUndoEntry(new Binding(elem,
					CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()));
			addUndoEntry(new Binding(elem, "_refresh_properties_palette"));
		}

		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doUndo() throws ExecutionException {

		ModelElement elem = getTarget();

		if (elem instanceof AbstractStyledComponent) {
			((AbstractStyledComponent) elem).getStyle().getDimensionStyle()
					.setAutofit(wasAutofit);

			// Size and position are written back only when autofit was off before; if it was
			// already on, the element keeps its current geometry.
			if (!wasAutofit) {
				// Resize it to its previous size
				((AbstractStyledComponent) elem).setSize(savedOrigin);
				((AbstractStyledComponent) elem).setPosition(savedSize);
			}
			// Callout box size and offset are restored in either case, unlike the size and
			// position above.
			if (elem instanceof Callout) {
				((Callout) elem).setBoxWidth(calloutWidth);
				((Callout) elem).setBoxHeight(calloutHeight);
				((Callout) elem).setVertexOffset(calloutOffset);
			}

			((AbstractStyledComponent) elem).getStyle().getDimensionStyle()
					.setWidthType(savedWidthType);
			((AbstractStyledComponent) elem).getStyle().getDimensionStyle()
					.setHeightType(savedHeightType);

			addRedoEntry(new Binding(elem, "autofit_text"));
			addRedoEntry(new Binding(elem,
					CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()));
			addRedoEntry(new Binding(elem, "_refresh_properties_palette"));
		}

		return TaskStatus.OK;
	}
}
