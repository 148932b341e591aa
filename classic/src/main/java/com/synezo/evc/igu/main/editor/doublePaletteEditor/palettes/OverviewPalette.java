package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.site.editParts.SiteRootEditPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.runtimeinfo.EditorManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.parts.ScrollableThumbnail;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Tab that adds support to the Overview palette.
 * 
 * @see PaletteTab
 */
public class OverviewPalette extends PaletteTab implements PropertyChangeListener {
	/** Palette ID */
	public static final String PALETTE_ID = "com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.r";
	
	private ScrollableThumbnail thumbnail;
	/**
	 * The canvas is created with the tab. The thumbnail is built only on the first "_pageAction"
	 * event that arrives while a canvas is current in the editor manager.
	 */
	private Canvas canvas;
	
	/**
	 * Creates a new overview palette tab. All palette tabs create their
	 * content in the palette tab. See createPaletteControl() method (the content
	 * must be created during palette construction).
	 * 
	 * @param parentPalette
	 *            the palette that this tab will belong to
	 */
	public OverviewPalette(DoublePalette parentPalette) {
		super(parentPalette);
	}
	
	/**
	 * @param parent
	 * @see com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteTab#createPaletteControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createPaletteControl(Composite parent) {
		canvas = new Canvas(parent, SWT.NONE);
		EditorManager.getInstance().addPropertyChangeListener(this);
		return canvas;
	}
	
	/**
	 * @param evt
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		// The thumbnail is created lazily and only once, and later page actions leave it as is.
		// The disposed-canvas check skips events that arrive after the tab's widgets are gone.
		if (evt.getPropertyName().equals("_pageAction")) {
			if (EditorManager.getCurrentCanvas() != null) {
				if (!canvas.isDisposed()) {
					if (thumbnail == null) {
						LightweightSystem lws = new LightweightSystem(canvas);
						// The graphical viewer's root edit part must be a SiteRootEditPart whose
						// figure is a Viewport. The thumbnail mirrors its "Printable Layers"
						// layer.
						thumbnail = new ScrollableThumbnail((Viewport) ((SiteRootEditPart) ((AbstractEVCGefEditor) getEditor())
								.getGraphicalViewer().getRootEditPart()).getFigure());
						thumbnail.setSource(((SiteRootEditPart) ((AbstractEVCGefEditor) getEditor()).getGraphicalViewer().getRootEditPart())
								.getLayer("Printable Layers"));
						lws.setContents(thumbnail);
					}
				}
			}
		}
	}
	
	/**
	 * @see com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteTab#dispose()
	 */
	@Override
	public void dispose() {
		if (thumbnail != null) {
			// Stops the thumbnail from following its source figure. The thumbnail exists only if a
			// page action arrived.
			thumbnail.deactivate();
		}
		EditorManager.getInstance().removePropertyChangeListener(this);
	}
	
	/**
	 * @see com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteTab#getID()
	 */
	@Override
	public String getID() {
		return PALETTE_ID;
	}
	
	/**
	 * @see com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteTab#getTabText()
	 */
	@Override
	public String getTabText() {
		// The tab text and tooltip share the same message.
		return Messages2.getMessage("TreeFlyoutPalette.OVERVIEW");
	}
	
	/**
	 * @see com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteTab#getTabTooltip()
	 */
	@Override
	public String getTabTooltip() {
		return Messages2.getMessage("TreeFlyoutPalette.OVERVIEW");
	}
}
