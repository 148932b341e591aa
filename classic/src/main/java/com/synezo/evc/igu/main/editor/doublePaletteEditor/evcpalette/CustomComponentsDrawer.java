/*
 * Keeps a palette drawer in step with the custom components of an EVCProjectModel. The constructor
 * subscribes to the project model and then loads its components sorted by lowercased name.
 * "p_master_create" and "p_master_delete" events add or remove one entry, each wrapped as a
 * CustomComponentPaletteNode, and dispose unsubscribes before the superclass disposes. getType
 * tags the drawer with the auto-drawer type constant of AbstractPaletteViewer.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.datamanage.BeanComparer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;

public class CustomComponentsDrawer extends ModelPaletteDrawer implements PropertyChangeListener {

	private EVCProjectModel projectModel;

	public CustomComponentsDrawer(EVCProjectModel projectModel, String label, String description) {
		super(label, description);

		this.projectModel = projectModel;
		projectModel.addPropertyChangeListener(this);

		reloadEntries();
	}

	@Override
	public void dispose() {
		projectModel.removePropertyChangeListener(this);
		super.dispose();
	}

	protected void reloadEntries() {
		List masters = projectModel.getCustomComponents();
		BeanComparer comparer = new BeanComparer();
		comparer.setBeanName(CustomComponent.class.getName());
		comparer.setFieldName("nameToLowerCase");
		// Collections.sort reorders the list returned by the project model in place, giving a
		// case-insensitive alphabetical order.
		Collections.sort(masters, comparer);

		setEntries(masters);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if (event.getPropertyName().equals("p_master_create")) {
			if (event.getNewValue() != null) {
				CustomComponent test = (CustomComponent)event.getNewValue();
			}
			addEntry((CustomComponent)event.getNewValue());
		} else if (event.getPropertyName().equals("p_master_delete")) {
			removeEntry((CustomComponent) event.getOldValue());
		}

	}

	/**
	 * Returns the auto-drawer type constant of AbstractPaletteViewer rather than a type of the
	 * drawer's own.
	 */
	public Object getType() {
		return AbstractPaletteViewer.PALETTE_AUTO_DRAWER_TYPE;
	}

	@Override
	protected NamedToolEntry createNewEntry(AbstractModel model) {
		return new CustomComponentPaletteNode((CustomComponent) model);
	}

}
