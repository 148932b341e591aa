package com.synezo.evc.gui.main.palettes;

import com.synezo.evc.gef.models.ModelTypes;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.actions.upgradeplan.UpgradePlanAction;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptabfolder.PTabItem;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.HashMap;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

/**
 * A palette shown as a tab of a PaletteFolder: a title row, a header row and a content area that
 * the palette fills through populateHeader and populateContent when its tab is first asked for.
 * The listeners from createListeners are what the editor attaches to its viewer while the palette
 * is open.
 */
public abstract class PalettePanelBase extends VBox {

    protected PLabel title;
    protected VBox headerPane;
    protected HBox titleArea;
    protected HBox headerArea;
    protected StackPane contentArea;
    private PTabItem tab;
    private PaletteFolder currentPanel;
    private boolean locked;
    private boolean upgradeActive;
    private HashMap<ModelTypes, List<ChangeListener<?>>> listeners;

    public PalettePanelBase() {
        title = ComponentFactory.create(PLabel.class);
        titleArea = ComponentFactory.create(HBox.class);
        titleArea.getChildren().add(title);
        headerArea = ComponentFactory.create(HBox.class);
        headerPane = ComponentFactory.create(VBox.class);
        headerPane.getChildren().addAll(titleArea, headerArea);
        // the content scrolls: the title and header keep their height over a taller content
        headerPane.setMinHeight(Pane.USE_PREF_SIZE);
        contentArea = ComponentFactory.create(StackPane.class);
        VBox.setVgrow(contentArea, Priority.ALWAYS);
        getChildren().addAll(headerPane, contentArea);
        getStyleClass().add("palette-panel");
        setId(getPaletteType().getId());
    }

    public abstract PalettesEnum getPaletteType();

    /**
     * The palette's id, its type's id (also its node id, the key the layout store keeps).
     */
    public String getId2() {
        return getPaletteType().getId();
    }

    public String getTitle2() {
        return title.getText();
    }

    public void setTitle(String text) {
        title.setText(text);
        if (tab != null) {
            tab.setText(text);
        }
    }

    /**
     * The folder tab that shows this palette; the first call fills the header and content.
     */
    /**
     * Selects this palette's tab in its folder, or clears the folder's selection when it was the
     * selected one.
     */
    public void setSelected(boolean selected) {
        PTabItem tab = getTab();
        if (tab == null || tab.getTabPane() == null) {
            return;
        }
        if (selected) {
            tab.getTabPane().getSelectionModel().select(tab);
        } else if (tab.isSelected()) {
            tab.getTabPane().getSelectionModel().clearSelection();
        }
    }

    public PTabItem getTab() {
        if (tab == null) {
            String stylesheet = getStylesheet();
            if (stylesheet != null) {
                getStylesheets().add(stylesheet);
            }
            configureHeader(titleArea);
            populateHeader(headerArea);
            populateContent(contentArea);
            if (upgradeActive) {
                // A palette the plan does not include shows the upgrade offer over its content.
                UpgradePlanPane upgradePane = ComponentFactory.create(UpgradePlanPane.class);
                upgradePane.setUpgradeType(getUpgradeMessageType());
                upgradePane.setOrigin(getUpgradeOrigin());
                contentArea.getChildren().add(upgradePane);
            }
            tab = ComponentFactory.create(PTabItem.class);
            tab.setText(getTitle2());
            tab.setContent(this);
        }
        return tab;
    }

    public PaletteFolder getCurrentPanel() {
        return currentPanel;
    }

    /**
     * Joining a folder builds the palette's content (its tab), which subclasses use from here on.
     */
    public void setCurrentPanel(PaletteFolder panel) {
        this.currentPanel = panel;
        getTab();
    }

    /**
     * True while the palette sits alone in a floating folder it was dragged out into.
     */
    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Set when the current plan does not include this palette, before its tab is first asked for.
     */
    public void setUpgradeActive(boolean upgradeActive) {
        this.upgradeActive = upgradeActive;
    }

    public Pane getHeaderArea() {
        return headerArea;
    }

    public VBox getHeaderPane() {
        return headerPane;
    }

    /**
     * The listeners of this palette by the viewer model they follow, created once.
     */
    public HashMap<ModelTypes, List<ChangeListener<?>>> getListeners() {
        if (listeners == null) {
            listeners = createListeners();
        }
        return listeners;
    }

    protected HashMap<ModelTypes, List<ChangeListener<?>>> createListeners() {
        return new HashMap<>();
    }

    /**
     * The style sheet URL added to the palette, or null.
     */
    protected String getStylesheet() {
        return null;
    }

    /**
     * The origin an upgrade offer from this palette reports, or null.
     */
    protected ActionOriginEnum getUpgradeOrigin() {
        return null;
    }

    /**
     * The upgrade message an upgrade offer from this palette shows, or null.
     */
    protected UpgradePlanAction.UpgradeMessageType getUpgradeMessageType() {
        return null;
    }

    public void configureHeader(HBox titleComponent) {
    }

    public void populateHeader(HBox header) {
    }

    public void populateContent(StackPane content) {
    }

    /**
     * Called with the current project model when it changes or the palette opens; the content is
     * built first (its tab), which the subclasses fill from the model.
     */
    public void onModelChanged(EVCProjectModel model) {
        getTab();
    }

    /**
     * Called with the elements a command execution changed.
     */
    public void onUpgradePlansChanged(List<ModelElement> items) {
    }

    /**
     * Called when the palette leaves its editor, to let go of what it listens to.
     */
    public void onActivate() {
    }

    public void onDeactivate() {
    }
}
