/*
 * Default lookups that fill name lists and resolve chosen names. Business objects are looked up in
 * the project, and data views among the direct children of a canvas's root container. The getters
 * produce names, and findClass and findCanvasItem turn a chosen name back into its object.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.util.datamanage.PropertyComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public interface BusinessObjectLookup extends PaletteRouter {

    /**
     * Get the business object names, sorted by lower-case name
     *
     * @return the business object names
     */
    public default List<String> getClassNames() {
		List<BusinessObject> businessObjects = getProject().getBusinessObjects();

		PropertyComparator c = new PropertyComparator();
		c.setClassName(BusinessObject.class.getName());
		c.setPropertyName("nameToLowerCase");

		// The list returned by getBusinessObjects is sorted in place with a PropertyComparator set
		// to BusinessObject's nameToLowerCase property. Names are then copied in that order.
		Collections.sort(businessObjects, c);

		List<String> names = new ArrayList<>();

		for (int i = 0; i < businessObjects.size(); i++) {
			names.add(businessObjects.get(i).getName());
		}

		return names;
    }

	public default List<String> getCanvasItemNames(AbstractCanvas canvas) {
		// Only direct elements of the canvas model that are AbstractDataView are listed, in
		// model order.
		List<String> names = new ArrayList<>();

		// Children of any other type are skipped, so an empty or view-less container gives an
		// empty list.
		for (CanvasComponentModel e : (List<CanvasComponentModel>) (List) canvas.getRootContainer().getChildren2()) {
			if (e instanceof AbstractDataView) {
				names.add(((AbstractDataView)e).getName());
			}
		}

		return names;
	}

    public default BusinessObject findClass(String className) {
        return getProject().getBusinessObject(className);
    }

    public default AbstractDataView findCanvasItem(AbstractCanvas canvas, String itemName) {
        // Returns the first direct data view whose name equals itemName exactly, or null when
        // there is none.
        for (CanvasComponentModel e : (List<CanvasComponentModel>) (List) canvas.getRootContainer().getChildren2()) {
            if (e instanceof AbstractDataView && ((AbstractDataView)e).getName().equals(itemName)) {
                return (AbstractDataView) e;
            }
        }

        return null;
    }
}
