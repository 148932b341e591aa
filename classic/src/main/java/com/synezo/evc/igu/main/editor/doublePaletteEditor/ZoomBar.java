/*
 * A one-row strip holding a localised "Zoom:" label and a combo built by a ZoomComboController for
 * the given LayoutEditor. Edits to the combo go to a ValueModifyListener bound to this bar.
 * refresh, zoomToFit and dispose all delegate to the controller.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.ZoomComboController;

import java.util.HashMap;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ZoomBar extends Composite {
    final ResourceBundle bundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
    LayoutEditor editor;

    Label zoomLabel;
    ZoomComboController zoomContribution;
    Combo zoomCombo;
    HashMap<String, Float> zoomLevels;

    public ZoomBar(Composite parent, int style, LayoutEditor editor) {
        super(parent, style);
        zoomLevels = new HashMap<String, Float>();
        this.editor = editor;
        initZoomLevels();
        createControls();
    }

    private void initZoomLevels() {
        zoomLevels.put("400%", 4f);
        zoomLevels.put("300%", 3f);
        zoomLevels.put("200%", 2f);
        zoomLevels.put("150%", 1.5f);
        zoomLevels.put("125%", 1.25f);
        zoomLevels.put("100%", 1.0f);
        zoomLevels.put("80%", .8f);
        zoomLevels.put("65%", .65f);
        zoomLevels.put("50%", .5f);
        zoomLevels.put("33%", .33f);
    }

    /**
     * Zero margins, vertical centring and no wrapping keep the label and combo on one tight row.
     */
    private void createControls() {
        RowLayout rowLayout = new RowLayout();
        rowLayout.marginLeft = 0;
        rowLayout.marginRight = 0;
        rowLayout.marginTop = 0;
        rowLayout.marginBottom = 0;
        rowLayout.center = true;
        rowLayout.wrap = false;
        this.setLayout(rowLayout);
        this.setBackground(GefResources.BUTTON_FACE);

        zoomLabel = new Label(this, SWT.NONE);
        zoomLabel.setText(bundle.getString("zoom") + ":");
        zoomLabel.setBackground(GefResources.BUTTON_FACE);

        zoomContribution = new ZoomComboController(editor);
        // The controller builds the widget; the cast assumes createControl returns a Combo.
        zoomCombo = (Combo) zoomContribution.createControl(this);
        zoomCombo.addModifyListener(new ValueModifyListener(this));
    }

    public Combo getZoomCombo() {
        return zoomCombo;
    }

    /**
     * Shows the zoom manager's current level again.
     */
    public void refresh() {
        zoomContribution.refresh(true);
    }

    /**
     * Does nothing while the controller has no zoom manager; otherwise asks for the fit-all level.
     */
    public void zoomToFit() {
        if (zoomContribution.getZoomManager() != null)
            zoomContribution.getZoomManager().setZoomAsText(ZoomManager.FIT_ALL);
    }

    @Override
    public void dispose() {
        // The controller is released before the composite and its child widgets are disposed.
        zoomContribution.dispose();
        super.dispose();
    }
}
