/*
 * Narrows the gradient color combo to a single fixed 18-by-18 swatch that shows one paint. Its
 * initialize step adds a listener on the paint property that copies each new paint into
 * selectedPaint and repaints the swatch, so the swatch background and the selection outline follow
 * every paint set after initialization.
 */
package com.synezo.evc.gui.main.editor.ui.controls;

import com.synezo.pcontrols.NodeThemes;

import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.shape.Rectangle;

public class SimpleColorCombo extends GradientColorCombo {

    private static final String ID = "PSimpleColorCombo";

    @Override
    protected void initialize() {
        super.initialize();

        getStyleClass().add(ID);
        setSwatchColumns(1);

        paintProperty().addListener((observable, oldValue, newValue) -> {
            selectedPaint.set(newValue);
            refreshBackground();
        });

        // Min, preferred and max sizes are pinned to the same values, so layouts can neither
        // stretch nor shrink the swatch; with both getters returning 18 it is a fixed square.
        this.setMinSize(getPaintsForStorage(), getSwatchHeight());
        this.setPrefSize(getPaintsForStorage(), getSwatchHeight());
        this.setMaxSize(getPaintsForStorage(), getSwatchHeight());


        // Rounded swatch shape, one pixel smaller than the control
        Rectangle clip = new Rectangle();
        clip.setWidth(getPaintsForStorage() - 1);
        clip.setHeight(getSwatchHeight() - 1);
        // The fractional offsets shift the 17-by-17 clip slightly right and down inside the
        // 18-pixel control.
        clip.setTranslateX(0.35);
        clip.setTranslateY(0.1);
        clip.setArcWidth(10);
        clip.setArcHeight(10);
        setSwatchShape(clip);
    }

    protected void refreshBackground() {
        // The outline is hidden first and shown again only when selected, so its visibility ends
        // up equal to isSelected().
        this.selectionOutline.setVisible(false);
        if (this.isSelected())
            this.selectionOutline.setVisible(true);

        // A new Background is built on each call with no corner radii or insets, so the current
        // paint fills the whole swatch region and the clip alone gives it rounded corners.
        this.swatch.setBackground(new Background(new BackgroundFill(getPaint(), null, null)));
    }

    public double getPaintsForStorage() {
        return 18;
    }

    public double getSwatchHeight() {
        return 18;
    }

    public double getInsetX() {
        return 0;
    }

    public double getInsetY() {
        return 0;
    }

}
