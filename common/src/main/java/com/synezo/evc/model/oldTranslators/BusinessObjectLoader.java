/*
 * Reads business objects from an XML file and adds each one to the project model and its
 * ProjectState. Every "object" element yields one BusinessObject with its uuid, an optional graph
 * id and a legend item. Its fields and its instances are then read. The object is stored in
 * ProjectState before loadFields and readInstances run, and is added to the business objects
 * manager last.
 */
package com.synezo.evc.model.oldTranslators;

import com.synezo.evc.model.businessObjects.ObjectAttributeType;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.BusinessObjectPersistence;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.style.StyleUtils;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.util.xml.LoaderFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.DataConversionException;
import org.jdom2.Element;
import org.jdom2.JDOMException;

public class BusinessObjectLoader {

    public static void loadObjects(File file, ProjectState projectState) throws JDOMException, IOException {
        Element root = LoaderFactory.getLoaderFactory().getLoader().loadFile(file.getPath()).getRootElement();
        List<Element> children = root.getChildren("object");

        for(Element element : children) {
            String name = element.getChildText("name");
            String code = element.getChildText("code");
            String date = element.getChildText("date");
            String legendItem = element.getChildText("legend-item");

            BusinessObject bo = new BusinessObject(name, projectState.getModel());
            bo.setUuid(code);
            // Without a date child the graph id is left as the constructor set it.
            if(date != null) {
                bo.setGraphId(date);
            }

            // The legend item is looked up in the "BusinessObject" legend. When that legend or the
            // named item is missing, the object receives a null legend.
            Legend legend = projectState.getModel().getLegendManager().getLegend("BusinessObject");
            LegendItem item = null;
            if(legend != null) {
                item = legend.getItem(legendItem);
            }

            if(item != null) {
                item.setLegend(legend);
            }

            bo.setLegend(item);

            // Putting the object into ProjectState here means it is already there while its fields
            // and instances are read below.
            projectState.putElement(bo.getUuid(), bo);

            loadFields(element, bo, projectState);
            Element instancesElement = element.getChild("listInstances");

            BusinessObjectPersistence.readInstances(instancesElement, bo, projectState);

            projectState.getModel().getBusiness_objects_manager().addBusinessObject(bo);
        }
    }

    /**
     * Every "field" child needs a type child, because type.equalsIgnoreCase throws
     * NullPointerException on a missing one.
     */
    private static void loadFields(Element element, BusinessObject bo, ProjectState projectState) throws DataConversionException {
        for (Element field : element.getChildren("field")) {
            String fieldName = field.getChildText("name");
            String type = field.getChildText("type");

            // The attribute type is built from the type text together with the optional style
            // text.
            ObjectAttributeType attributeType = StyleUtils.getObjectAttributeTypeFromString(type, field.getChildText("style"), projectState);

            ObjectAttribute attribute = new ObjectAttribute(fieldName, attributeType, bo);

            // Only Category and MultiCategory fields, in any letter case, carry "value" children.
            // Their texts are passed on in document order.
            if(type.equalsIgnoreCase("Category") || type.equalsIgnoreCase("MultiCategory")) {
                List values = new ArrayList();

                for (Element value : field.getChildren("value")) {
                    values.add(value.getText());
                }
                attribute.setValuesOrCreate(values);
            }
            bo.addField(attribute);
        }
    }

}
