package com.synezo.evc.gui.main.dialogs.events.events.actions;

import com.synezo.ImageResources;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.animatable.AnimationEnum;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.siteXmlDef.Igu.model.PropertyModel;
import com.synezo.util.beans.PropertyChangeListener;
import com.synezo.util.beans.BeanSupport;
import com.synezo.utils.ThemeColors;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

/**
 * Base for event action panes. It adds a title and an error section and routes property events
 * through listenerDispatcher.
 */
public abstract class EventActionBase extends EventStepsPane implements PropertyModel {

    // Model
    protected EVCProjectModel projectModel;
    protected EventType eventType;

    // Views
    protected EventActionSettings eventContext;


    protected static final String STEP_KEY_PREFIX = "Step_";

    // ***********************************
    // Common
    // ***********************************

    // Title

    protected PLabel titleLabel;
    protected PLabel errorLabel;

    // Listeners
    protected BeanSupport listenerDispatcher = new BeanSupport(this);

    /**
     * Base constructor.
     */
    public EventActionBase() {
        // The project model is read once here. releaseProject clears it, so later users must
        // expect null.
        projectModel = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();


        // Runs from the constructor, so getActionTitle and getMessageKeyPrefix are called before
        // subclass fields are initialised. Overrides must not rely on them.
        HBox title = createTitleSection(null);
        addSection("title", title, getTitleHeight());

        HBox error = createErrorSection();
        addSection("Error", error, getErrorHeight());

        // Only the title is shown at first. The error section is added but stays hidden until
        // shown elsewhere.
        setSectionVisible("title", -1, true, AnimationEnum.AnimationType.NONE);

    }

    /**
     * *******************************
     * Interface methods.
     * ********************************
     */

    /**
     * @return The name of the event action being build.
     */
    public abstract String getActionName();

    /**
     * @return The subtitle displayed in the title panel of the action displayed.
     */
    public abstract String getActionSubtitle();

    public abstract EventActionCompositeFactory.ActionCompositeTypes getCompositeType();

    /**
     * Set event type
     */
    public void onEventTypeChanged(EventType type) {
    }

    /**
     * On show process
     */
    public void onDisplay() {
    }

    /**
     * *******************************
     * Listener methods.
     * ********************************
     */
    @Override
    public void addListener(final PropertyChangeListener beanListener) {
        // Registers without a filter.
        registerListener(beanListener, "");
    }

    /**
     * Duplicates are detected by identity across all registered listeners, whatever their filter.
     * A listener that is already present is never added again, even under a different filter. A
     * null or empty filter registers it unfiltered.
     */
    public void registerListener(final PropertyChangeListener beanListener, String filter) {
        boolean exists = false;
        PropertyChangeListener[] lsnrs = listenerDispatcher.getListeners();
        for (int i = 0; i < lsnrs.length && !exists; i++) {
            if (lsnrs[i] == beanListener) {
                exists = true;
            }
        }
        if (!exists) {
            if (filter != null && !filter.equals("")) {
                listenerDispatcher.addListener(filter, beanListener);
            } else {
                listenerDispatcher.addListener(beanListener);
            }
        }
    }

    @Override
    public void firePropertyChange(final String event, final Object oldValue, final Object newValue) {
        listenerDispatcher.fireChange(event, oldValue, newValue, null);
    }

    @Override
    public void firePropertyChange(final String event, final Object source, final Object oldValue, final Object newValue) {
        listenerDispatcher.fireChange(event, source, oldValue, newValue);
    }

    @Override
    public void removeListener(final PropertyChangeListener beanListener) {
        listenerDispatcher.removeListener(beanListener);
    }


    /**
     * Constructs the base key to be used on steps.
     *
     * @return Key prefix
     */
    protected abstract String getStepPrefix();

    /**
     * @return the step key
     */
    protected String getStepKey(int index) {
        // The subclass prefix comes before "Step_", e.g. prefix P and index 2 give P + "Step_2".
        return getStepPrefix() + STEP_KEY_PREFIX + index;
    }

    /**
     * Build the title section on every action.
     *
     * @param icon Not used.
     * @return A HBox with the title section in it.
     */
    public HBox createTitleSection(VBox icon) {
        HBox titleHolder = ComponentFactory.create(HBox.class);
        titleHolder.setAlignment(Pos.CENTER_LEFT);
        titleHolder.setMinHeight(40);
        titleHolder.setMaxHeight(40);
        titleHolder.setBackground(new Background(new BackgroundFill(ThemeColors.toolbarBackground, null, null)));
        titleLabel = ComponentFactory.create(PLabel.class);
        titleLabel.setText(getActionTitle());
        HBox.setMargin(titleLabel, new Insets(20, 0, 20, 21));
        titleHolder.getChildren().add(titleLabel);

        return titleHolder;
    }

    /**
     * Build the error section to be displayed when error.
     *
     * @return A HBox with the error section in it.
     */
    public HBox createErrorSection() {
        HBox errorHolder = ComponentFactory.create(HBox.class);
        errorHolder.setAlignment(Pos.CENTER_LEFT);
        errorHolder.getStyleClass().add("event-error-section");

        Region errIcon = new Region();
        // The second style class is the lowercased toString of the image resource.
        errIcon.getStyleClass().addAll("error-image", ImageResources.DIALOG_ERROR.toString().toLowerCase());
        errorHolder.getChildren().add(errIcon);

        errorLabel = ComponentFactory.create(PLabel.class);
        errorLabel.getStyleClass().add("event-error-msg");
        errorHolder.getChildren().add(errorLabel);


        HBox.setMargin(errIcon, new Insets(1, 0, 0, 20));
        HBox.setMargin(errorLabel, new Insets(2, 0, 0, 0));
        return errorHolder;
    }


    /**
     * @return The label used in the title of the step panel.
     */
    protected String getActionTitle() {
        return Messages.getMessage(getMessageKeyPrefix() + ".actionTitle");
    }

    /**
     * @return The message key prefix for internationalizarion.
     */
    protected abstract String getMessageKeyPrefix();

    /**
     * Get title height, could be overriden from case to case.
     *
     * @return The height of the title section.
     */
    public int getTitleHeight() {
        return 52;
    }

    /**
     * Get error height, could be overriden from case to case.
     *
     * @return The height of the error section.
     */
    public int getErrorHeight() {
        return 30;
    }

    /**
     * Set the text of the error label in the error panel.
     *
     * @param errorMsg Error msg.
     */
    public void setErrorText(String errorMsg) {
        // Needs errorLabel, which createErrorSection sets during construction.
        errorLabel.setText(errorMsg);
    }


    /**
     * Release the project model from memory.
     */
    public void releaseProject() {
        projectModel = null;
    }

}
