package com.synezo.evc.gui.main.palettes;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.model.Position;
import com.synezo.evc.utils.MonitorArea;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Scene;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * A floating palette panel: its folders in the panel's sash, shown in a utility window owned by the
 * main window at the position and size it was given. Closing the window hands the panel back to
 * its manager.
 */
public class PalettePopupPanel extends AbstractPalettePanel {

    private Stage window;
    private Double x;
    private Double y;
    private Double width;
    private Double height;
    private List<Pair<MonitorArea, Position>> palettePairs = new ArrayList<>();
    private MonitorArea anchor;

    public PalettePopupPanel(PaletteManager manager, Double x, Double y, Double width, Double height,
                             List<PaletteFolder> folders) {
        super(manager);
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        folders.forEach(this::addFolder);
    }

    public void addPalettePairs(List<Pair<MonitorArea, Position>> pairs) {
        palettePairs.addAll(pairs);
    }

    /**
     * The window's position on each monitor area it has been placed on; the layout store updates
     * the list in place.
     */
    public List<Pair<MonitorArea, Position>> getMonitorPositions() {
        return palettePairs;
    }

    public void setAnchor(MonitorArea anchor) {
        this.anchor = anchor;
    }

    /**
     * Creates the window on first use, with the main window's style sheets.
     */
    public void ensurePopup() {
        if (window != null) {
            return;
        }
        window = new Stage(StageStyle.UTILITY);
        Stage owner = Application.instance.getPrimaryStage();
        window.initOwner(owner);
        Scene scene = width != null && height != null ? new Scene(sash, width, height) : new Scene(sash);
        if (owner != null && owner.getScene() != null) {
            scene.getStylesheets().setAll(owner.getScene().getStylesheets());
        }
        window.setScene(scene);
        setPosition(x, y);
        window.setOnCloseRequest(event -> getDropTarget().removeFloatingPanel(this));
    }

    public void show() {
        ensurePopup();
        window.show();
    }

    public void hide() {
        if (window != null) {
            window.hide();
        }
    }

    public Stage getWindow() {
        ensurePopup();
        return window;
    }

    public void setPosition(Double x, Double y) {
        this.x = x;
        this.y = y;
        if (window != null && x != null && y != null) {
            window.setX(x);
            window.setY(y);
        }
    }
}
