package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcombo.FontStyleComposite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.editparts.ZoomListener;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.part.EditorPart;

/**
 * Provides a combo control for choosing the zoom level of a given
 * ZoomManager.
 */
public class ZoomComboController implements ZoomListener {

	/**
	 * When true, refresh sets the combo text instead of selecting the matching item.
	 */
	private boolean updating;

	private FontStyleComposite zoomCombo;
	private ZoomManager zoomManager;
	private EditorPart editor;
	private IPartListener partListener;

	// whether the zoom combo should be enabled
	private boolean enabled = true;


	/**
	 * Creates a new ZoomComboController for the given editor part.
	 *
	 */
	public ZoomComboController(final EditorPart part) {
		// The combo starts without a zoom manager, so refresh disables it until setZoomManager is
		// called.
		this(part, "8888%"); //$NON-NLS-1$
	}

	/**
	 * Creates a new ZoomComboController for the given editor part.
	 *
	 */
	public ZoomComboController(final EditorPart part, final String initialZoom) {
		this(part,  new ArrayList<String>(Arrays.asList(new String[] {
				initialZoom})));
	}

	/**
	 * Creates a new ZoomComboController for the given editor part and
	 * registers a part listener on its page.
	 *
	 */
	public ZoomComboController(final EditorPart part,
			final List<String> initialZoomLevels) {
		editor = part;

		Assert.isNotNull(part);
		// The listener is kept so dispose can remove it from the same page.
		part.getSite().getPage().addPartListener(partListener = new ZoomPartListener(this));
	}


	/**
	 * Sets whether the zoom combo should be enabled.
	 * @param isEnabled The enabled to set.
	 */
	public void setEnabled(final boolean isEnabled) {
		this.enabled = isEnabled;
	}

	/**
	 * Refreshes the combo according to the current zoom manager state.
	 */
	public void refresh(final boolean updateItems) {
		// Nothing to update before createControl or after the combo is disposed.
		if (zoomCombo == null || zoomCombo.isDisposed())
			return;

		try {
			if (getZoomManager() == null) {
				// Without a zoom manager the combo is disabled and emptied.
				zoomCombo.setEnabled(false);
				zoomCombo.setText(""); //$NON-NLS-1$
			} else {
				if (updateItems) {
					List<String> items = new ArrayList<String>();
					String levels[] = getZoomManager()
					.getZoomLevelsAsText();
                        
                        // inverse order
					for (int i = levels.length - 1; i >= 0; i--) {
						 items.add(levels[i]);
					}
					// The loop reverses the levels and this reverses them back, so the items end
					// up in the order getZoomLevelsAsText returns.
					Collections.reverse(items);
					zoomCombo.setItems(items);
					// Shows every level at once without scrolling.
					zoomCombo.setVisibleItemCount(items.size());
				}

				String currtext = getZoomManager().getZoomAsText();
				int itemCount = zoomCombo.indexOf2(currtext);
						
				// A zoom not among the levels, e.g. typed by hand, is shown as text only.
				if (itemCount != -1) {
					if (!updating)
						zoomCombo.select(itemCount);
					else
						zoomCombo.setText(currtext);				
				} else {
					zoomCombo.setText(currtext);
				}

				zoomCombo.setEnabled(true);
			}
		} catch (org.eclipse.swt.SWTException e) {
			// if this is a platform other than GTK+, throw the exception
			if (!SWT.getPlatform().equals("gtk")) { //$NON-NLS-1$
				// On GTK the exception is swallowed and the combo keeps its previous state.
				throw e;
			}
		}
	}

	/**
	 * Returns the pixel width of the given control's preferred size.
	 * <p>
	 * Subclasses may override.
	 *
	 */
	protected int getPreferredWidth(final Control control) {
		// Only the width is used; the large height hint keeps the width from being squeezed by
		// height.
		return control.computeSize(SWT.DEFAULT, 1000, true).x;
	}

	/**
	 * Creates the zoom combo in the given parent and hooks its listeners.
	 */
	public Control createControl(final Composite parent) {

		zoomCombo = new FontStyleComposite(parent, SWT.NONE);
		zoomCombo.addSelectionListener2(new ZoomComboSelectionListener(this));
		zoomCombo.addFocusListener(new ZoomComboFocusListener(this));
		zoomCombo.addKeyListener(new ZoomComboKeyListener(this));
		refresh(true);

		return zoomCombo;
	}

	/**
	 * Removes the listeners and releases the zoom manager and combo.
	 */
	public void dispose() {
		// A null part listener marks an already disposed controller, so a second call does
		// nothing.
		if (partListener == null)
			return;
		editor.getSite().getPage().removePartListener(partListener);
		if (zoomManager != null) {
			// Detaches from the manager so zoom changes no longer call back into this controller.
			zoomManager.removeZoomListener(this);
			zoomManager = null;
		}
		zoomCombo = null;
		partListener = null;
	}

	/**
	 * Creates the zoom combo in the given parent.
	 */
	public final void attachControl(final PComposite parent) {
		createControl(parent);
	}

	/**
	 * The combo can't be added to a menu; always fails the assertion.
	 */
	public final void addToMenu(final Menu menu, final int index) {
		// Always throws, so callers must use attachControl.
		Assert.isTrue(false, "Can't add a control to a menu"); //$NON-NLS-1$
	}

	/**
	 * Returns the zoom manager used by this control contribution.
	 *
	 * @return the zoom manager
	 */
	public ZoomManager getZoomManager() {
		return zoomManager;
	}

	/**
	 * Sets the zoom manager used by this control contribution.
	 * */
	public void setZoomManager(final ZoomManager manager) {
		// Re-setting the same manager returns early so the listener is not added twice.
		if (zoomManager == manager)
			return;
		if (zoomManager != null)
			zoomManager.removeZoomListener(this);
		zoomManager = manager;
		// Refreshes before listening, so the combo already shows the new manager's levels.
		refresh(true);
		if (zoomManager != null)
			zoomManager.addZoomListener(this);
	}

	private void applySelectedZoom(final SelectionEvent event) {
		if (zoomManager == null)
			return;
		// A negative index means no item is selected, e.g. after free typing.
		if (zoomCombo.getSelectionIndex() < 0)
			return;
		zoomManager.setZoomAsText(zoomCombo.getItemText(zoomCombo.getSelectionIndex()));
		// Passing false keeps the item list and only syncs the selection to the new zoom.
		refresh(false);
	}
	
	/**
	 * Applies the selection with updating cleared, so refresh selects the matching item.
	 */
	private void handleDefaultSelection(final SelectionEvent event) {
		updating = false;
		applySelectedZoom(event);
		updating = false;
	}


	/**
	 * @see ZoomListener#zoomChanged(double)
	 */
	public void zoomChanged(final double zoom) {
		refresh(false);
	}

	/**
	 * @return the zoom combo control being contributed
	 */
	public FontStyleComposite getZoomCombo() {
		return zoomCombo;
	}

	static EditorPart editorOf(final ZoomComboController controller) {
		return controller.editor;
	}

	static boolean enabledOf(final ZoomComboController controller) {
		return controller.enabled;
	}

	static void handleSelection(final ZoomComboController controller, final SelectionEvent event) {
		controller.handleDefaultSelection(event);
	}

	static void applySelectedZoomOf(final ZoomComboController controller, final SelectionEvent event) {
		controller.applySelectedZoom(event);
	}

	static ZoomManager zoomManagerOf(final ZoomComboController controller) {
		return controller.zoomManager;
	}

	static FontStyleComposite zoomComboOf(final ZoomComboController controller) {
		return controller.zoomCombo;
	}

	static void setUpdating(final ZoomComboController controller, final boolean updating) {
		controller.updating = updating;
	}

}
