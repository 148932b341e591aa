/*
 * Shows the General settings section as a tab folder with one tab per sub-section pane.
 * populateContent walks getSubSections, creates each pane from its section class name and records
 * the tab-to-pane pairs in sectionPanes. PROFILE is skipped while a teamwork account is present.
 * Only the first tab gets its content at once; a selection listener attaches the others on first
 * selection and hides every pane but the selected one. addListener, hasSubSection,
 * createSubSettings and createTab all work from sectionPanes, so they depend on populateContent
 * having run.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.settings;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.content.controlpanel.PaneSettings;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.ptabfolder.PTabItem;
import com.synezo.pcontrols.ptabfolder.PTabFolder;
import com.synezo.pcontrols.ptabfolder.PXTabFolderStyle;
import com.synezo.perspectives.ApplicationPerspective;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.util.beans.PropertyChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.geometry.Insets;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

/**
 * The General section: each subsection pane sits in its own tab of a PTabFolder.
 */
public class SettingsTabsPane extends AbstractSettingsPane {

    private PTabFolder tabFolder;
    /**
     * Maps each tab to its pane. As a HashMap it gives no fixed iteration order, so loops over
     * values() or entrySet() visit panes in no particular sequence.
     */
    protected HashMap<PTabItem,AbstractSettingsPane> sectionPanes = new HashMap<>();

    @Override
    public PaneSettings.SettingsSection getSettingsSection() {
        return PaneSettings.SettingsSection.GENERAL;
    }

    @Override
    public void buildContent() { }

    @Override
    protected void populateContent(VBox settingsPane) {
        tabFolder = ComponentFactory.create(PTabFolder.class);
        tabFolder.getStyleClass().add("SubTabFolder");
        tabFolder.applyStyle(PXTabFolderStyle.FILL);
        tabFolder.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);

        List<PaneSettings.SettingsSection> sections = getSubSections();
        // Sections whose panes get size bindings, activation and an overlay margin; see
        // getPerspectiveType.
        List<PaneSettings.SettingsSection> sectionsToInclude = getPerspectiveType();

        for (int i =0; i < sections.size(); i++){
            PaneSettings.SettingsSection section = sections.get(i);
            // PROFILE gets a tab only while TeamworkManager reports no account (null). Every other
            // section always gets one.
            if (!section.equals(PaneSettings.SettingsSection.PROFILE) || TeamworkManager.getInstance().getAccount() == null) {
                AbstractSettingsPane newPane = (AbstractSettingsPane) ComponentFactory.create(section.getClassName());

                // Only listed sections have their width and height bound to this pane, with the
                // height reduced by a fixed offset, and are marked active. Other panes keep their
                // own sizing.
                if (sectionsToInclude.contains(section)) {
                    newPane.prefWidthProperty().bind(widthProperty());
                    newPane.prefHeightProperty().bind(heightProperty().subtract(136.565));
                    newPane.setActive(true);
                    StackPane.setMargin(newPane.getOverlay(), new Insets(0,12,107.5,0));
                }

                PTabItem newTab = ComponentFactory.create(PTabItem.class);
                newTab.getStyleClass().add("GeneralTab");
                newTab.setText(section.getName());

                // Only the first section's pane is placed in its tab now. The rest are attached by
                // the selection listener when their tab is first chosen.
                if (section.equals(sections.get(0))) {
                    newTab.setContent(newPane);
                }

                sectionPanes.put(newTab, newPane);
                tabFolder.getTabs().add(newTab);
            }
        }

        // Add style for first and last tab
        tabFolder.getTabs().get(0).getStyleClass().add("first-tab");
        tabFolder.getTabs().get(tabFolder.getTabs().size()-1).getStyleClass().add("last-tab");


        // On each selection, every pane except the selected one is hidden and removed from layout.
        // The first time a tab is chosen its empty content is filled from sectionPanes. The pane's
        // visibility then follows this pane's own visibility, and applyCss styles it right away.
        tabFolder.getSelectionModel().selectedItemProperty().addListener((value, oldTab, newTab) -> {
            AbstractSettingsPane pane = sectionPanes.get(newTab);

            for (AbstractSettingsPane currentPane : sectionPanes.values()) {
                NodeThemes.setVisibleManaged(currentPane, currentPane == pane);
            }

            if(pane != null){
                if(newTab.getContent() == null){
                    newTab.setContent(pane);
                }
            }
            if(pane != null){
                NodeThemes.setVisibleManaged(pane, SettingsTabsPane.this.isVisible());
                pane.applyCss();

            }
        });

        settingsPane.getChildren().add(tabFolder);
    }

    /**
     * Forwards the listener to every sub-pane already in sectionPanes. Called before
     * populateContent, it reaches no panes.
     */
    @Override
    public void addListener(PropertyChangeListener listener) {
        for (AbstractSettingsPane currentPane : sectionPanes.values()){
            currentPane.addListener(listener);
        }
    }

    /**
     * Appends to the list from the parent class, so that list must be mutable. The append order
     * here becomes the tab order.
     */
    @Override
    public List<PaneSettings.SettingsSection> getSubSections() {
        List<PaneSettings.SettingsSection> subSections = super.getSubSections();
        subSections.add(PaneSettings.SettingsSection.WORKSPACES);
        subSections.add(PaneSettings.SettingsSection.UPDATES);
        subSections.add(PaneSettings.SettingsSection.PROXY);
        subSections.add(PaneSettings.SettingsSection.PROFILE);
        subSections.add(PaneSettings.SettingsSection.AUTOSAVE_BACKUPS);

        subSections.add(PaneSettings.SettingsSection.CANVAS);

        subSections.add(PaneSettings.SettingsSection.CACHE);
        subSections.add(PaneSettings.SettingsSection.EXPORT_HTML);

        return subSections;
    }

    /**
     * Walks the tabs in display order and checks each pane and its own nested sections. The first
     * match is selected as a side effect, which also triggers the lazy content attachment.
     */
    @Override
    public boolean hasSubSection(PaneSettings.SettingsSection section) {
        for (Tab currentTab : tabFolder.getTabs()) {
            AbstractSettingsPane pane = sectionPanes.get(currentTab);
            if (pane != null && (pane.getSettingsSection().equals(section) || pane.hasSubSection(section))) {
                tabFolder.getSelectionModel().select(currentTab);
                return true;
            }
        }

        return false;
    }

    @Override
    public AbstractSettingsPane createSubSettings(PaneSettings.SettingsSection section) {
        for (AbstractSettingsPane currentPane : sectionPanes.values()){
            if(currentPane.getSettingsSection().equals(section)) {
                return currentPane;
            }
        }

        return null;
    }

    @Override
    public PTabItem createTab(PaneSettings.SettingsSection section) {
        for (Map.Entry<PTabItem, AbstractSettingsPane> currentPane : sectionPanes.entrySet()){
            if(currentPane.getValue().getSettingsSection().equals(section)) {
                return currentPane.getKey();
            }
        }

        return null;
    }

    @Override
    protected Insets createPadding() {
        // Keeps the inherited top, right and bottom padding and sets the left inset to 6.
        Insets padding = super.createPadding();
        return new Insets(padding.getTop(), padding.getRight(), padding.getBottom(), 6);
    }

    /**
     * Returns EXPORT_HTML alone when the current perspective has no widgets, and an empty list
     * otherwise.
     */
    public List<PaneSettings.SettingsSection> getPerspectiveType(){

        ApplicationPerspective currentPerspective = Application.instance.getPerspective();

        List<PaneSettings.SettingsSection> sectionsToInclude = new ArrayList<>();

        if(!currentPerspective.hasWidgets()){
            sectionsToInclude.add(PaneSettings.SettingsSection.EXPORT_HTML);
        }

        return sectionsToInclude;
    }
}
