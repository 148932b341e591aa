/*
 * Builds and resolves references of the form "BusinessObject.attribute". getMatchingNames lists
 * references whose attribute type fits a widget, for a choice list. resolveReference turns a
 * chosen string back into its attribute, looking first in the project and then in the application.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.model.actions.interfaces.AttributedComponent;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.DataMasterUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public interface BusinessObjectReferences extends PaletteRouter {

    /**
	 * Collects the "BusinessObject.attribute" references whose attribute type
	 * matches the given widget. The first entry is always empty.
	 */
	public default List<String> getMatchingNames(ModelElement widget, boolean b) {

		List<String> matchingAttributes = new ArrayList<String>();
		List<String> matchingBusinessObjects = new ArrayList<String>();

		EVCProjectModel project = null;

		List<BusinessObject> classes = getProject().getBusinessObjects();

		// Optionally put the business object of the first enclosing field in front
		if (b) {
			// When b is true, the widget must be a CanvasComponentModel. Only the first enclosing
			// field of its effective parent is checked. If that field's data master is a container
			// reference, it is put at index 0, so its matches come first.
			Iterator<?> fields = DataMasterUtils.getEnclosingFields(((CanvasComponentModel) widget).getEffectiveParent()).iterator();
			if (fields.hasNext()) {
				AbstractDataView field = (AbstractDataView) fields.next();
				if ((field.getDataMaster() != null) && (field.getDataMaster().isContainerReference())) {
					classes.add(0, field.getDataMaster());
				}
			}
		}

		for (BusinessObject c : classes){
			for (ObjectAttribute att : c.getAttributes()){
				// The widget must be an AttributedComponent, or this cast throws ClassCastException.
				if (DataMasterUtils.areTypesCompatible(att.getType(), ((AttributedComponent) widget).getAttributeType())){
					matchingAttributes.add(att.getName());
					matchingBusinessObjects.add(c.getName());
				}
			}
		}

		List<String> attributes = new ArrayList<String>();
		attributes.add("");
		// The two lists grow together, so index i pairs an object with its attribute. Example:
		// attribute "name" of "Customer" matching gives ["", "Customer.name"].
		for (int i = 0; i < matchingAttributes.size(); i++){
			attributes.add(matchingBusinessObjects.get(i)+"."+matchingAttributes.get(i));
		}

		return attributes;
	}

	public default ObjectAttribute resolveReference(String value) {
        // A null value, a value without a dot or a value with a leading dot gives null. The split
        // is at the first dot, so "Customer.address.city" looks up object "Customer" and attribute
        // "address.city". The application is asked only when the project has no business object of
        // that name.
        if (value != null && value.indexOf(".") > 0) {
            String businessObject = value.substring(0, value.indexOf("."));
            String attributeName = value.substring(value.indexOf(".") + 1);

            EVCProjectModel model = getProject();
            if (model.getBusinessObject(businessObject) != null) {
                return model.getBusinessObject(businessObject).getFieldByName(attributeName);
            } else if (Application.instance.getBusinessObject(businessObject) != null) {
                return Application.instance.getBusinessObject(businessObject).getFieldByName(attributeName);

            }
        }

        return null;
    }
}
