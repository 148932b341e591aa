/*
 * Provides an overview palette: a themed SWT canvas that hosts a draw2d ViewportNavigator over the
 * editor's root viewport and printable layers once a page is shown. createPaletteControl builds
 * the empty canvas and subscribes to EditorManager. propertyChange builds the navigator lazily, on
 * the first _pageAction event that finds a current canvas. dispose deactivates the navigator and
 * unsubscribes. Because the subscription is made in createPaletteControl, the canvas field is
 * always set before any event is handled.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.site.editParts.MobileCanvasEditPart;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.editor.EditorUtils;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ViewportNavigator;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.draw2d.Viewport;
import org.eclipse.gef.LayerConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Control;

public class NavigatorPalette extends BasePalette 
implements PropertyChangeListener {
	
	public static final String NAVIGATOR_PALETTE_ID = "NavigatorPalette"; //$NON-NLS-1$
	
	/**
	 * Null until the first qualifying page event. Its non-null value is what stops propertyChange
	 * from building the navigator a second time.
	 */
	private ViewportNavigator overviewPalette;
	private Canvas canvas ;

	@Override
	protected Control createPaletteControl(PComposite parent) {
		canvas = new Canvas(parent, SWT.NONE);
		// Any theme variant other than WHITE gets the dark background.
		if (!ApplicationWorkbenchWindowAdvisor.getThemeVariant().equals(ThemeVariant.WHITE)) {
			canvas.setBackground(ThemeResources.colorHex484A4F);
		} else {
			canvas.setBackground(ThemeResources.colorHexF2F5F7);
		}
		// Registered only after the canvas exists. dispose removes this listener again.
		EditorManager.getInstance().addPropertyChangeListener(this);
				
		return canvas;
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("_pageAction")) { //$NON-NLS-1$
			if (EditorManager.getCurrentCanvas() != null) {
				// A disposed canvas cannot host a LightweightSystem, so events that arrive after
				// teardown are ignored.
				if (!canvas.isDisposed()) {
					// the overview is built only once, when the first page is shown
					if (overviewPalette == null) {
						LightweightSystem lws = new LightweightSystem(canvas);
						// The root edit part's figure is cast to Viewport for the navigator to
						// track, while the printable layers set on the next line are what it
						// draws.
						overviewPalette = new ViewportNavigator((Viewport)((MobileCanvasEditPart)((AbstractEVCGefEditor) getEditor()).getGraphicalViewer().getRootEditPart()).getFigure());
						overviewPalette.setFigure(((MobileCanvasEditPart)((AbstractEVCGefEditor) getEditor()).getGraphicalViewer().getRootEditPart()).getLayer(LayerConstants.PRINTABLE_LAYERS));
						lws.setContents(overviewPalette);
						// The resize listener that links canvas size changes to the lightweight
						// system is installed on macOS only.
						if (GefUtilities.macPlatform) {
							EditorUtils.installCanvasResizeListener(canvas, lws);
						}
					}
				}
			}
		}
	}
	
	@Override
	public void dispose() {
		// Guarded because no page event may have arrived, in which case the navigator was never
		// built.
		if (overviewPalette != null) {
			overviewPalette.deactivate();
		}
		EditorManager.getInstance().removePropertyChangeListener(this);
		super.dispose();
	}
	
	@Override
	public String getID() {
		return NAVIGATOR_PALETTE_ID;
	}

	@Override
	public String getTabText() {
		return Messages2.getMessage("TreeFlyoutPalette.OVERVIEW"); //$NON-NLS-1$
	}

	@Override
	public String getTabTooltip() {
		return Messages2.getMessage("TreeFlyoutPalette.OVERVIEW"); //$NON-NLS-1$
	}
}
