/*
 * Lays out a settings section as a stack: a form column that the subclass fills, with an
 * upgrade-plan overlay above it that starts hidden. refresh rebuilds the layout, lets the subclass
 * build its content, and then hooks the active property. After that, each change of active shows
 * or hides the overlay and blurs, dims and disables the form to match. The section from
 * getSettingsSection sets the overlay's origin, plan type and title through three switches. The
 * sub-section methods return empty, false or null unless a subclass overrides them.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.settings;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;
import com.synezo.evc.gui.main.editor.content.controlpanel.ControlPanelUtils;
import com.synezo.evc.gui.main.editor.content.controlpanel.PaneSettings;
import com.synezo.evc.gui.main.editor.content.controlpanel.UpgradePlanPane;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesPane;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.pbutton.ButtonStyleClass;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptabfolder.PTabItem;
import com.synezo.perspectives.ApplicationPerspectiveType;
import com.synezo.perspectives.ApplicationPerspective;

import java.util.ArrayList;
import java.util.List;

import javafx.animation.Animation;
import javafx.animation.RotateTransition;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

public abstract class AbstractSettingsPane extends PropertiesPane {
    public static final double BOTTOM_INSET = 107.5;
    protected static final double PANEL_MIN_WIDTH = 250;
    protected final static double TOP_PADDING = 38.0;
    protected static final String STYLE_CLASS = "SettingsCompo";


    protected StackPane container;
    protected VBox wrapper;
    protected VBox formBox;
    protected UpgradePlanPane overlay;
    protected SimpleBooleanProperty active = new SimpleBooleanProperty(false);
    protected SettingsContext context;
    /**
     * Kept in a field so that refresh can remove this same listener instance before adding it
     * again; a fresh lambda could not be removed.
     */
    private final ChangeListener<Boolean> activeListener = (o, ov, nv) -> setOverlayVisible(nv);


    /**
     * Read three times while the overlay is built, to derive its origin, plan type and title, so
     * it must already answer when refresh runs.
     */
    public abstract PaneSettings.SettingsSection getSettingsSection();
    public abstract void buildContent();
    /**
     * Called at the end of buildLayout with the form column, after the overlay has been added;
     * buildContent runs later, once the whole layout exists.
     */
    protected abstract void populateContent(VBox contentBox);

    @Override
    public void refresh() {
        // buildLayout must run first, because it creates formBox and overlay, which
        // setOverlayVisible needs once the listener fires.
        buildLayout();
        buildContent();

        // Removing before adding keeps a single registration of this listener, however many times
        // refresh runs.
        active.removeListener(activeListener);
        active.addListener(activeListener);
    }

    /** The context of the settings view this pane is a section of. */
    public void setContext(SettingsContext context) {
        this.context = context;
    }

    public void setActive(boolean active){
        this.active.set(active);
    }

    public boolean isActive() {
        return this.active.get();
    }

    protected void buildLayout() {
        container = ComponentFactory.create(StackPane.class);
        container.getStyleClass().add(STYLE_CLASS);
        // Binding the minimum size to this pane's size makes the stack at least fill the pane,
        // whatever its children ask for.
        container.minWidthProperty().bind(this.widthProperty());
        container.minHeightProperty().bind(this.heightProperty());
        this.getChildren().add(container);

        wrapper = ComponentFactory.create(VBox.class);
        formBox = ComponentFactory.create(VBox.class);
        // Overridable hook; by default the form gets 38 pixels at the top and 18 at the left.
        formBox.setPadding(createPadding());
        formBox.setSpacing(12);
        wrapper.getChildren().addAll(formBox);
        container.getChildren().add(wrapper);

        buildOverlay();
        populateContent(formBox);
    }

    protected Insets createPadding() {
        return new Insets(TOP_PADDING,0,0,18);
    }

    protected void buildOverlay() {
        overlay = ComponentFactory.create(UpgradePlanPane.class);
        overlay.setOrigin(getActionOrigin());
        overlay.setPlan(getPerspectiveType(), getSectionTitle(), null);
        overlay.refreshDescription();

        StackPane.setAlignment(overlay, Pos.CENTER);
        // The bottom margin shrinks the area the overlay is centred in, so in a 600-pixel-high
        // container the overlay's centre sits at 246.25 rather than 300.
        StackPane.setMargin(overlay, new Insets(0,0,BOTTOM_INSET,0));

        // Hidden and unmanaged, so it takes no space until it is shown.
        NodeThemes.setVisibleManaged(overlay, false);
        container.getChildren().add(overlay);
    }

    public UpgradePlanPane getOverlay() {
        return overlay;
    }

    /**
     * Needs buildLayout to have run, since overlay and formBox are created there. Showing the
     * overlay also locks the form, which keeps the two in step.
     */
    public void setOverlayVisible(boolean visible) {
        NodeThemes.setVisibleManaged(overlay, visible);
        setContentDisabled(visible);
    }

    protected void setContentDisabled(boolean disabled) {
        // With the overlay up, the form is blurred, drawn at 20% opacity and ignores input; false
        // clears the effect and restores full opacity.
        formBox.setEffect(disabled ? ControlPanelUtils.defaultBlur() : null);
        formBox.setOpacity(disabled ? 0.2 : 1.0);
        formBox.setDisable(disabled);
    }

    protected PLabel createSubTitle(String text) {
        final PLabel subTitle = ComponentFactory.create(PLabel.class);
        subTitle.getStyleClass().add("sub-title");
        subTitle.setText(text);
        return subTitle;
    }

    protected PButton createUpdateButton() {
        PButton updbt = ComponentFactory.create(PButton.class);
        updbt.setButtonStyleClass(ButtonStyleClass.HIGH);
        updbt.setPrefWidth(117);
        updbt.setPrefHeight(30);
        updbt.setText(Messages.getMessage("ControlPanel.Settings.updateSettingsButton"));
        return updbt;
    }

    /**
     * One full turn every 3 seconds, repeated until stopped; the caller plays and stops the
     * returned transition.
     */
    protected RotateTransition createSpinner(Node target) {
        RotateTransition spinner = new RotateTransition(Duration.millis(3000), target);
        spinner.setByAngle(360);
        spinner.setCycleCount(Animation.INDEFINITE);
        return spinner;
    }

    private ActionOriginEnum getActionOrigin(){
        // EXPORT_HTML and any other unlisted section get UNDEFINED here.
        switch (getSettingsSection()){
            case BRANDING:
                return ActionOriginEnum.SETTINGS_BRANDING;
            case REQUIREMENTS:
                return ActionOriginEnum.SETTINGS_REQUIREMENTS;
            case FONTS:
                return ActionOriginEnum.SETTINGS_FONTS;
            case SAML:
                return ActionOriginEnum.SETTINGS_SAML;
            default:
                return ActionOriginEnum.UNDEFINED;
        }
    }

    private ApplicationPerspectiveType getPerspectiveType() {
        // Each section picks the perspective capability check passed to resolvePerspectiveType.
        // There is no default branch, so unlisted sections return null, which goes to setPlan as
        // is.
        switch (getSettingsSection()){
            case BRANDING:
                return Application.instance.getPerspective().resolvePerspectiveType(ApplicationPerspective::hasGroups);
            case REQUIREMENTS:
                return Application.instance.getPerspective().resolvePerspectiveType(ApplicationPerspective::hasRequirementMarker);
            case FONTS:
                return Application.instance.getPerspective().resolvePerspectiveType(ApplicationPerspective::hasDocuments);
            case SAML:
                return Application.instance.getPerspective().resolvePerspectiveType(ApplicationPerspective::hasPluginSupport);
            case EXPORT_HTML:
                return Application.instance.getPerspective().resolvePerspectiveType(ApplicationPerspective::hasWidgets);
        }

        return null;
    }

    private String getSectionTitle(){
        // Sections not listed, EXPORT_HTML among them, get an empty title.
        switch (getSettingsSection()){
            case BRANDING:
                return Messages.getMessage("ControlPanel.Settings.branding");
            case REQUIREMENTS:
                return Messages.getMessage("UpgradePlanDialogPane.requirements.title");
            case FONTS:
                return Messages.getMessage("ControlPanel.Settings.fonts");
            case SAML:
                return Messages.getMessage("ControlPanel.Settings.saml");
        }

        return "";
    }

    public StackPane getContainer(){
        return container;
    }

    /**
     * A fresh empty list on each call, so a caller adding to it does not change this pane.
     */
    public List<PaneSettings.SettingsSection> getSubSections(){
        return new ArrayList<>();
    }

    public boolean hasSubSection(PaneSettings.SettingsSection ss){
        return false;
    }

    /**
     * Returns null here, in line with hasSubSection returning false for every section.
     */
    public AbstractSettingsPane createSubSettings(PaneSettings.SettingsSection ss) {
        return null;
    }

    public PTabItem createTab(PaneSettings.SettingsSection st) {
        return null;
    }

}
