package com.synezo.evc.igu.dialogs.events;

import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.events.EventAction;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.datamanage.Utils;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Base class of every Composite to handle the related logic of the subclases in
 * composite hierarchy.
 * 
 */
public abstract class EventComposite extends Composite {

	/**
	 * the resource bundle which load parameter configuration
	 */
	protected ResourceBundle parameterBundle = ResourceBundle.getBundle(
			"locale.Parameters", SXDLocale.getCurrent());

	/**
	 * the resource bundle which load main configuration
	 */
	protected ResourceBundle mainBundle = ResourceBundle.getBundle(
			"locale.MainWindow", SXDLocale.getCurrent());

	/**
	 * the resource bundle which load operations configuration
	 */
	protected ResourceBundle operationsBundle = ResourceBundle.getBundle(
			"locale.Operations", SXDLocale.getCurrent());

	/**
	 * the project model
	 */
	protected EVCProjectModel projectModel;

	/**
	 * the type of event wich this composite is handling
	 */
	protected EventType eventType;

	/**
	 * the model handled by this composite
	 */
	protected AbstractModel model;

	/**
	 * Default constructor
	 * 
	 * @param parent
	 */
	public EventComposite(Composite parent) {
		super(parent, SWT.NONE);
	}

	/**
	 * get a human friendly summary of the represented action
	 * 
	 * @return a string holding the summary
	 */
	public abstract String getSummary();

	/**
	 * known if the active model of this composite was created based on the
	 * {@link EventAction} expression or was defined by user interaction.
	 * 
	 * @return the flag to indicate if the composite is a model or expression
	 *         base
	 */
	public abstract boolean isModelBased();

	public abstract void applyContext(PageOutlineComposite context);

	public abstract void bindEditPart(EditPart editPart);

	/**
	 * Returns the value the subclass edits; its type differs per subclass.
	 */
	public abstract Object getValue2();

	/**
	 * Each subclass casts the action to its own event type, so a mismatched action throws.
	 */
	public abstract void loadAction(EventAction eventItem);

	/**
	 * Select the tabbedbox owner
	 * 
	 * @param model
	 */
	protected static void selectTabbedOwner(final AbstractModel model) {
		// Does nothing unless the model sits somewhere inside a TabbedBox.
		if (Utils.isContainedInClass(model, TabbedBox.class)) {

			AbstractModel tabOwner = model;
			// Any element that is not a Tab itself is resolved to its enclosing Tab.
			if (!(model instanceof Tab))
				tabOwner = Utils.returnItemByClass(model, Tab.class);

			final Tab tab = (Tab) tabOwner;
			// Recursing first opens the outer tabbed boxes before this one, so nested tabs become
			// visible from the outside in.
			selectTabbedOwner(tab.getTabbedBox());
			tab.getTabbedBox().setActiveTab(tab);
			tab.getTabbedBox().firePropertyChange("simulateEvent", tab, true);
		}
	}

	/**
	 * Refresh the contents of this composite
	 * 
	 * @param context
	 */
	public void refresh(PageOutlineComposite context) {
		applyContext(context);
	}

	/**
	 * Defaults to no model; model-based subclasses override this pair.
	 */
	public AbstractModel getModel4() {
		return null;
	}

	public void setModel(AbstractModel model, boolean selectIt) {
	}
}
