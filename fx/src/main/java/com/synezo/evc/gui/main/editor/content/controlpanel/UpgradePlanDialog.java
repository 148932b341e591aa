/*
 * Variant of the upgrade-plan banner for use in a dialog, with its own image.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel;

import com.synezo.evc.gui.ImageResources;

import javafx.geometry.Insets;
import javafx.scene.layout.VBox;

/**
 * UpgradePlanDialog
 */
public class UpgradePlanDialog extends UpgradePlanPane
{
    public static final String ID = "upgrade-plan-dialog";

    @Override
    public void initialize() {
        super.initialize();

        // Replaces the 24.5 top margin that the parent's initialize() sets on the image.
        VBox.setMargin(imagePane, new Insets(10,0,0,0));
    }

    /**
     * getImageStyleClass()
     *
     * @return Image style class
     */
    @Override
    public String getImageStyleClass()
    {
        return ImageResources.CONTROL_PANEL_FREE_PLAN_DIALOG.getResourceName();
    }

    /**
     * setPaneSize()
     *
     * @param width Width
     * @param height Height
     */
    @Override
    protected void setPaneSize(double width, double height){}

    /**
     * Left empty, like setPaneSize(), so the parent's initialize() registers no theme tint and
     * sets no fixed content size here.
     */
    @Override
    protected void observeTheme()
    {

    }
}
