/*
 * Base class for event-action panels in a step dialog. At construction it captures the current
 * project and four locale resource bundles, and it leaves titles, descriptions, the helper and the
 * key prefixes to subclasses. Property-change listeners are kept in a PropertyChangeSupport owned
 * by each instance. The parent class relays each step's change events through firePropertyChange,
 * so listeners added here also hear step changes. isAnimatingChild builds the title strip, whose
 * text comes from getResourcePrefix.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.events.EventActionData;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.siteXmlDef.Igu.model.IPropertyChangeFirer;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

public abstract class AbstractEventActionComposite extends AbstractStepComposite2 implements IPropertyChangeFirer {
    protected ResourceBundle parametersBundle;
    protected ResourceBundle mainWindowBundle;
    protected ResourceBundle operationsBundle;
    protected ResourceBundle exceptionsBundle;

    protected EVCProjectModel currentProject;
    protected EventType eventType;
    protected EventActionData eventCase;
    protected static final String STEP_PREFIX = "Step_";
    protected PLabel titleLabel;

    protected PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * The project and bundles are assigned only after super returns, so they are still null in any
     * code the parent constructors reach.
     */
    public AbstractEventActionComposite(PComposite parent, ThemeVariant parentTheme) {
        super(parent, parentTheme);
        // Read once, so a later change of current project is not seen by this instance.
        currentProject = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
        // Each bundle uses the locale current at construction; getBundle throws
        // MissingResourceException if a bundle cannot be found.
        parametersBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
        mainWindowBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
        operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
        exceptionsBundle = ResourceBundle.getBundle("locale.Exceptions", SXDLocale.getCurrent());

    }

    public abstract String getStepTitle();

    public abstract String getStepDescription();

    public abstract ActionKind createHelper();

    public void setEventType(EventType type) {
    }

    public void animationOrdinals() {

    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // An empty property name routes to the unnamed branch, so the listener hears every
        // property.
        this.addUniquePropertyChangeListener(listener, "");
    }

    /**
     * Registers the listener unless the same instance, compared by identity, is already in
     * getPropertyChangeListeners(). A null or empty property registers it for all properties, and
     * any other name for that property only. Example: calling it twice with listener L and ""
     * leaves L registered once.
     */
    public void addUniquePropertyChangeListener(PropertyChangeListener propertyChangeListener, String property) {
        boolean isAdded = false;
        PropertyChangeListener[] listeners = propertyChangeSupport.getPropertyChangeListeners();
        for (int i = 0; i < listeners.length && !isAdded; i++) {
            if (listeners[i] == propertyChangeListener) {
                isAdded = true;
            }
        }
        if (!isAdded) {
            if (property != null && !property.equals("")) {
                propertyChangeSupport.addPropertyChangeListener(property, propertyChangeListener);
            } else {
                propertyChangeSupport.addPropertyChangeListener(propertyChangeListener);
            }
        }
    }

    @Override
    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        // PropertyChangeSupport skips the event when the old and new values are equal and
        // non-null.
        propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        // Only removes registrations made without a property name.
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    protected abstract String getStepPrefix();

    /**
     * Example: prefix "Key" and index 3 give "KeyStep_3".
     */
    protected String getStepKey(int index) {
        return getStepPrefix() + STEP_PREFIX + index;
    }

    /**
     * Each call makes a new panel under parent and reassigns titleLabel, so the field points to
     * the latest label. Margins are 21 left, 15 right, 10 bottom and 0 top; the label fills the
     * width and sits at the bottom.
     */
    public PComposite isAnimatingChild(PComposite parent) {
        PComposite stepTitlePanel = new PComposite(parent);
        GridLayout stepTitlePanelLayour = new GridLayout();
        stepTitlePanelLayour.marginHeight = 0;
        stepTitlePanelLayour.marginWidth = 0;
        stepTitlePanelLayour.marginLeft = 21;
        stepTitlePanelLayour.marginRight = 15;
        stepTitlePanelLayour.marginBottom = 10;
        stepTitlePanel.setLayout(stepTitlePanelLayour);

        titleLabel = new PLabel(stepTitlePanel);
        titleLabel.setLayoutData(new GridData(SWT.FILL, SWT.END, true, true));
        titleLabel.setText(getActionTitle());
        titleLabel.setFont(ThemeResources.openSansRegular9);
        titleLabel.setForeground(ThemeResources.colorHex151617);
        return stepTitlePanel;
    }

    /**
     * Example: resource prefix "Popup" looks up "Popup.actionTitle".
     */
    protected String getActionTitle() {
        return Messages2.getMessage(getResourcePrefix() + ".actionTitle");
    }

    protected abstract String getResourcePrefix();

    public int getDefaultHeight() {
        return 42;
    }

}
