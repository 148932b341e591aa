package com.synezo.evc.igu.dialogs.events.viewer;

import com.synezo.evc.igu.gef.generalUtilities.viewer.NavigationViewer;
import com.synezo.evc.igu.gef.generalUtilities.viewer.ViewerKind;
import com.synezo.pcontrols.theme.ThemeVariant;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;

/**
 * Viewer that uses a {@link ScrollableBottomPanel} as scroll control when the outline is enabled.
 */
class EventsDialogViewerPart extends NavigationViewer {
	/**
	 * Decides which scroll control is built and supplies its theme.
	 */
	final PageViewerComposite owner;

	/**
	 * Constructor.
	 *
	 * @param editor
	 *            the editor this viewer is referencing.
	 * @param kind
	 *            the kind of viewer this is.
	 */
	EventsDialogViewerPart(PageViewerComposite pageViewerComposite, IEditorPart editor, ViewerKind kind) {
		super(editor, kind);
		owner = pageViewerComposite;
	}

	/**
	 * Creates a composite for the scroll control.
	 *
	 * @param parent
	 *            the parent composite.
	 * @param theme
	 *            the current theme.
	 * @return the new composite.
	 */
	@Override
	public Control createScrollControl(final Composite parent, final ThemeVariant theme) {
		// The bottom panel is used only when the outline is enabled; otherwise the default control
		// is built. It takes the owner's theme variant, not the theme argument.
		if (owner.isOutlineEnabled()) {
			setControl(new ScrollableBottomPanel(parent, getLightweightSystem(),
					owner.getTheme().getVariant()));
			// Called after setControl so the root figure is attached to the new canvas.
			setRootFigure(getRootFigure());
			return getControl();
		}
		return super.createScrollControl(parent, theme);
	}
}
