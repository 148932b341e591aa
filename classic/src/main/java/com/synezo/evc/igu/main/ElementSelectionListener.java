package com.synezo.evc.igu.main;

import com.synezo.siteXmlDef.Igu.model.IRequirementsElement;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * This class listens to selections of an element related to a requirement in the panel of the relations.
 * When this happens, the item of that element is passed to the requirements panel.
 */
class ElementSelectionListener implements SelectionListener {

	private final IRequirementsElement element;
	final RequirementsPanel owner;

	/**
	 * Constructor
	 *
	 * @param owner RequirementsPanel who is parent of the panel that have the relations
	 * @param element Relation, element of the iteration, associated at the SelectionListener
	 */
	ElementSelectionListener(RequirementsPanel owner, IRequirementsElement element) {
		this.owner = owner;
		this.element = element;
	}

	/**
	 * Default selection, such as double-click or Enter, does nothing; only a plain selection
	 * updates the model.
	 */
	public void widgetDefaultSelected(SelectionEvent e) {}

	/**
	 * @param e Event, created with the selection of the element "element" in the panel of the relations
	 */
	public void widgetSelected(SelectionEvent e) {
		// The item becomes the selected model of the panel that created this listener.
		owner.updateSelectedModel(element.getItem());
	}
}
