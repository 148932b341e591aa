/*
 * Keeps a palette drawer in step with the business objects held by a BusinessObjectsManager. The
 * constructor registers the drawer as a listener on the manager and then fills it once from the
 * manager's list, sorted by lowercased name. After that, create and delete events add or remove a
 * single entry instead of reloading everything. Each model becomes a BusinessObjectPaletteNode,
 * and dispose unregisters the listener before the superclass disposes.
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

public class BusinessObjectsDrawer extends ModelPaletteDrawer implements PropertyChangeListener {
	BusinessObjectsManager businessObjectsManager;

	public BusinessObjectsDrawer(BusinessObjectsManager businessObjectsManager, String label, String description) {
		super(label, description);

		this.businessObjectsManager = businessObjectsManager;
		businessObjectsManager.addPropertyChangeListener(this);

		reloadEntries();
	}

	protected void reloadEntries() {
		List assetList = businessObjectsManager.getBusinessObjectsList();
		BeanComparer comparer = new BeanComparer();
		comparer.setBeanName(BusinessObject.class.getName());
		comparer.setFieldName("nameToLowerCase");
		// Collections.sort reorders the list object the manager returned in place, giving a
		// case-insensitive alphabetical order.
		Collections.sort(assetList, comparer);

		setEntries(assetList);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if (event.getPropertyName() == "p_bo_create") {
			addEntry((BusinessObject) event.getNewValue());
		} else if (event.getPropertyName() == "p_bo_delete") {
			removeEntry((BusinessObject) event.getOldValue());
		}
	}

	@Override
	public void dispose() {
		businessObjectsManager.removePropertyChangeListener(this);
		super.dispose();
	}

	@Override
	protected NamedToolEntry createNewEntry(AbstractModel model) {
		return new BusinessObjectPaletteNode((BusinessObject) model);
	}

}
