/*
 * Builds a single-row bar holding a localized zoom label and the zoom control that a controller
 * creates for the given editor part. On request it fits the whole content by setting the zoom
 * manager's text to fit-all, and it disposes the controller together with itself.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.ZoomComboController;
import com.synezo.pcontrols.PComposite;

import java.util.HashMap;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.part.EditorPart;

/**
 * Composite with the zoom label and the zoom combo of the editor
 */
public class ZoomBarComposite extends PComposite {

	/**
	 * Messages come from the locale.MainWindow bundle for the current locale; the label shows the
	 * zoom entry followed by a colon.
	 */
	final ResourceBundle messages = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
	EditorPart zoomProvider;
	Label zoomLabel;
	ZoomComboController zoomContribution;
	Control zoomCombo;
	/**
	 * Maps each zoom label to its scale factor, for example 150% to 1.5; it is filled once in the
	 * constructor.
	 */
	HashMap<String, Float> zoomLevels = new HashMap<String, Float>();

	public ZoomBarComposite(PComposite parent, int style, EditorPart zoomProvider) {
		super(parent, style);
		this.zoomProvider = zoomProvider;
		initZoomLevels();
		createContents();
	}

	private void initZoomLevels() {
		this.zoomLevels.put("400%", 4.0F);
		this.zoomLevels.put("300%", 3.0F);
		this.zoomLevels.put("200%", 2.0F);
		this.zoomLevels.put("150%", 1.5F);
		this.zoomLevels.put("125%", 1.25F);
		this.zoomLevels.put("100%", 1.0F);
		this.zoomLevels.put("80%", 0.8F);
		this.zoomLevels.put("65%", 0.65F);
		this.zoomLevels.put("50%", 0.5F);
		this.zoomLevels.put("33%", 0.33F);
	}

	private void createContents() {
		RowLayout layout = new RowLayout();
		layout.marginLeft = 0;
		layout.marginRight = 0;
		layout.marginTop = 0;
		layout.marginBottom = 0;
		layout.center = true;
		// No margins, vertical centring and no wrapping keep the label and the combo on one line.
		layout.wrap = false;
		this.setLayout(layout);
		this.setBackground(GefUtilities.greyPale);

		zoomLabel = new Label(this, SWT.NONE);
		zoomLabel.setText(messages.getString("zoom") + ":");
		zoomLabel.setBackground(GefUtilities.greyPale);

		zoomContribution = new ZoomComboController(zoomProvider);
		// The editor's zoom control, which the controller builds.
		zoomCombo = zoomContribution.createControl(this);
	}

	public ZoomComboController getZoomContribution() {
		return zoomContribution;
	}

	public void zoomToFitAll() {
		// Does nothing while the controller has no zoom manager.
		if (zoomContribution.getZoomManager() != null) {
			zoomContribution.getZoomManager().setZoomAsText(ZoomManager.FIT_ALL);
		}
	}

	@Override
	public void dispose() {
		// The controller is disposed before the composite's own widgets.
		zoomContribution.dispose();
		super.dispose();
	}

}
