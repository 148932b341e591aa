/*
 * Shows the project's custom components as palette entries, sorted case-insensitively by name when
 * first loaded. The drawer listens to the project model for the whole of its life. On a create
 * event it first passes a non-null new component to EditorManager.notifyModel and then adds a
 * child entry. On a delete event it removes the entry of the old component.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.datamanage.BeanComparer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;

/**
 * Palette drawer listing the custom components of the project.
 */
public class CustomComponentPaletteDrawer extends ModelPaletteDrawer implements PropertyChangeListener {
	private EVCProjectModel project;

	public CustomComponentPaletteDrawer(EVCProjectModel project, String drawerName, String drawerDescription) {
		super(drawerName, drawerDescription);
		this.project = project;
		// Registered before the initial load. dispose removes this listener again, which stops
		// project events from reaching a disposed drawer.
		project.addPropertyChangeListener(this);
		
		loadCustomComponents();
	}

	@Override
	public void dispose() {
		project.removePropertyChangeListener(this);
		
		super.dispose();
	}

	/**
	 * Load the custom components of the project.
	 */
	protected void loadCustomComponents() {
		List data = project.getCustomComponents();
		BeanComparer beanComparer = new BeanComparer();
		beanComparer.setBeanName(CustomComponent.class.getName());
		beanComparer.setFieldName("nameToLowerCase");
		// Sorts the project's list in place, comparing CustomComponent beans on nameToLowerCase.
		Collections.sort(data, beanComparer);
		setEntries(data);
	}
	
	/**
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("p_master_create")) {
			// Only the notification is guarded against a null new value; addChildEntry runs in
			// either case.
			if (evt.getNewValue() != null)
				EditorManager.notifyModel((CustomComponent) evt.getNewValue());
			addChildEntry((CustomComponent) evt.getNewValue());
		} else if (evt.getPropertyName().equals("p_master_delete")) {
			removeEntry((CustomComponent) evt.getOldValue());
		}
	}

	public Object getType() {
		// Every instance reports the same shared constant as its type.
		return AbstractPaletteDrawer.PALETTE_TITLE;
	}
	
	@Override
	protected NamedToolEntry createNewEntry(AbstractModel data) {
		// Each custom component gets its own palette node; setEntries and the add and remove calls
		// rely on this.
		return new CustomComponentPaletteNode((CustomComponent) data);
	}
}
