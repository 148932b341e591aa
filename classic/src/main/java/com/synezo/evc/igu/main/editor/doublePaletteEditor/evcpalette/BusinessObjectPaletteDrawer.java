/*
 * Shows the business objects of a manager as palette entries, ordered case-insensitively by name
 * when first loaded. The constructor registers this drawer with the manager and then loads the
 * current objects. Manager events then keep the entries up to date: create events append an entry
 * and delete events remove one. dispose undoes the registration before the entries are disposed.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.BusinessObjectsManager;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.datamanage.BeanComparer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;

/**
 * Palette drawer listing the business objects of a manager.
 */
public class BusinessObjectPaletteDrawer extends PaletteDrawerBase implements PropertyChangeListener {

	/** our manager */
	BusinessObjectsManager manager;

	public BusinessObjectPaletteDrawer(BusinessObjectsManager manager, String drawerName, String drawerDescription) {
		super(drawerName, drawerDescription);
		this.manager = manager;
		
		// The listener is registered before the initial load. addEntry skips models that already
		// have an entry, so a create event for an object that was already loaded adds no
		// duplicate.
		manager.addPropertyChangeListener(this);

		// load business objects
		loadBusinessObjects();
	}

	/**
	 * Load the business objects that this palette displays.
	 */
	protected void loadBusinessObjects() {
		List list = manager.getBusinessObjectsList();
		BeanComparer bc = new BeanComparer(); 
		bc.setBeanName(BusinessObject.class.getName());
		bc.setFieldName("nameToLowerCase");
		// BeanComparer is set to compare BusinessObject beans on the nameToLowerCase field. The
		// sort works in place on the list the manager returned.
		Collections.sort(list, bc);
		setEntries(list);
	}

	/**
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName() == "p_bo_create") {
			addEntry((BusinessObject) evt.getNewValue());
		} else if (evt.getPropertyName() == "p_bo_delete") {
			removeEntry((BusinessObject) evt.getOldValue());
		}
	}

	@Override
	public void dispose() {
		// Unregistering first means the manager stops calling this drawer before its entries are
		// disposed.
		manager.removePropertyChangeListener(this);
		super.dispose();
	}

	@Override
	protected AbstractPaletteToolEntry createNewEntry(AbstractModel data) {
		// Called once per model by setEntries and addEntry.
		return new BusinessObjectEntry((BusinessObject) data);
	}
}
