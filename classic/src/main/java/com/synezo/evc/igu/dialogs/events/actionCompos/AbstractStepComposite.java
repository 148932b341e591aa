package com.synezo.evc.igu.dialogs.events.actionCompos;

import com.synezo.evc.igu.dialogs.events.EventActionData;
import com.synezo.evc.igu.dialogs.steps.StepControl;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.siteXmlDef.Igu.model.IPropertyChangeFirer;
import com.synezo.util.Pair;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ResourceBundle;

import locale.SXDLocale;

/**
 * The basic step widget for the action wizard.
 */
public abstract class AbstractStepComposite extends PComposite  implements StepControl, IPropertyChangeFirer {

	protected ResourceBundle parameters;
	protected ResourceBundle exceptions;


	protected PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
	private int stepIndex;
	/**
	 * Shared with DropTargetComposite.addChangeListener, which registers for this SWT event type.
	 */
	public static final int CHANGE_EVENT = 4800;
	
	/**
	 * Cleared during setContext so that loading state does not mark the step complete.
	 */
	protected boolean notifyEnabled = true;
	protected boolean completed;

	public AbstractStepComposite(PComposite parent, int style, int stepIndex, ThemeVariant variant) {
		super(parent, style, variant);
		this.parameters = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
		this.exceptions = ResourceBundle.getBundle("locale.Exceptions", SXDLocale.getCurrent());
		this.stepIndex = stepIndex;
	}
	/**
	 * Add the passed listener to the property change listener.
	 * 
	 * @param listener
	 *            The listener.
	 */
	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		addListener2(listener,"");
	}

	/**
	 * Add the passed listener to the property change listener.
	 * 
	 * @param listener
	 *            the listener
	 * @param property
	 *            the property
	 */
	public void addListener2(PropertyChangeListener listener, String property) {
		// Identity check to keep a listener from being registered twice and receiving every event
		// twice. Listeners added for a named property come back from PropertyChangeSupport wrapped
		// in proxies, so only unnamed registrations are detected here.
		boolean found = false;
		PropertyChangeListener[] currentListeners = this.changeSupport.getPropertyChangeListeners();
		for(int i=0; i<currentListeners.length && !found; i++){
			if(currentListeners[i] == listener){
				found = true;
			}
		}
		if(!found){
			// A null or empty property name registers for all properties.
			if (property == null || property.equals("")) {
				this.changeSupport.addPropertyChangeListener(listener);
			} else {
				this.changeSupport.addPropertyChangeListener(property, listener);
			}
		}
	}

	/**
	 * Fire a property change event.
	 * 
	 * @param propertyName
	 *            the property name
	 * @param oldValue
	 *            the old value of the property
	 * @param newValue
	 *            the new value of the property
	 */
	@Override
	public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		this.changeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	/**
	 * Removes the given property change listener.
	 * 
	 * @param listener
	 *            the ChangeListener
	 */
	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		this.changeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * Marks the step as completed and notifies listeners, if notification is enabled.
	 */
	@Override
	public void activate() {
		if (notifyEnabled) {
			completed = true;
			// With a null old value PropertyChangeSupport always delivers the event, even when the
			// same index is fired again.
			this.firePropertyChange("step_complete", null, this.stepIndex);
		}
	}

	/**
	 * Notifies the main dialog that the step has to be restarted.
	 */
	@Override
	public void layout2() {
		this.firePropertyChange("step_restart", null, this.stepIndex);
	}

	/**
	 * Notifies the main dialog that the step has to be updated.
	 */
	public void updateStep() {
		this.firePropertyChange("step_update", null, this.stepIndex);
	}

	/**
	 * Notifies the main dialog that a step has to be hidden.
	 * 
	 * @param step
	 *            the index of the step
	 */
	public void hideStep(int step) {
		this.firePropertyChange("step_hide", null, step);
	}

	/**
	 * Returns the index of this step.
	 */
	@Override
	public int getAnimationDuration() {
		return this.stepIndex;
	};

	/**
	 * Delegates to {@link #setHighlighted(Object, boolean)}.
	 */
	@Override
	public void setEditable(Object configuration, boolean editable) {
		setHighlighted(configuration, editable);
	}

	/**
	 * Passes the configuration and the flag to {@link #onLoadFlagged(EventActionData, boolean)} if the configuration
	 * is event action data.
	 */
	@Override
	public void setHighlighted(Object configuration, boolean highlighted) {
		if (configuration instanceof EventActionData)
			this.onLoadFlagged((EventActionData) configuration, highlighted);
	}

	/**
	 * Saves own state in the given configuration.
	 * 
	 * @param configuration
	 *            model
	 */
	@Override
	public void setModel(Object configuration) {
		if (configuration instanceof EventActionData)
			onSave((EventActionData) configuration);
	}

	/**
	 * Sets own state from the given configuration without notifying step completion.
	 * 
	 * @param configuration
	 *            model
	 */
	@Override
	public void setContext(Object configuration) {
		// Any activate() triggered from onLoad fires nothing and does not set completed until the
		// flag is restored below.
		this.notifyEnabled = false;
		if (configuration instanceof EventActionData)
			onLoad((EventActionData) configuration);
		this.notifyEnabled = true;
	}

	/**
	 * Checks that data entered in this composite is ok for a complete model used for the wizard
	 * 
	 * @param configuration
	 *            model with event information
	 * @return false if there is no valid info for the step, and a message for that to explain what is wrong. True if
	 *         there is valid information for this compo
	 */
	@Override
	public Pair<Boolean, String> validate(Object configuration) {
		// Configurations that are not EventActionData always pass validation with an empty
		// message.
		if (configuration instanceof EventActionData)
			return validateEvent((EventActionData) configuration);
		else
			return new Pair<Boolean, String>(true, "");
	}

	/**
	 * Modify state of this component using the given model.
	 * 
	 * @param AData
	 *            EventActionData
	 */
	protected void onLoad(EventActionData AData) {
	}

	/**
	 * Save to given model state of this component.
	 * 
	 * @param AData
	 *            EventActionData
	 */
	protected void onSave(EventActionData AData) {
	}

	/**
	 * Modify state of this component using the given model.
	 * 
	 * @param AData
	 *            EventActionData
	 */
	protected void onLoadFlagged(EventActionData AData, boolean highlighted) {
	}

	/**
	 * Hook to override if its necessary. This method checks that data entered in this composite is ok for a complete
	 * model
	 * 
	 * @param AData
	 *            model with event information
	 * @return false if there is no valid info for the step, and a message for that to explain what is wrong. True if
	 *         there is valid information for this compo
	 */
	protected Pair<Boolean, String> validateEvent(EventActionData AData) {
		return new Pair<Boolean, String>(true, "");
	}

	@Override
	public boolean isBlocking() {
		// Shares the completed flag with setReadOnly and activate, so marking read-only also makes
		// the step blocking.
		return completed;
	}
	
	@Override
	public void setReadOnly(boolean readOnly) {
		this.completed = readOnly;
	}
}
