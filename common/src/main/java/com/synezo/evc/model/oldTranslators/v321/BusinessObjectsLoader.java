package com.synezo.evc.model.oldTranslators.v321;

import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.businessObjects.AttributeType;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.evc.model.businessObjects.BusinessObjectTranslator;
import com.synezo.evc.model.businessObjects.Category;
import com.synezo.evc.model.businessObjects.FileRecordFieldValue;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.ObjectAttributeType;
import com.synezo.evc.model.businessObjects.style.Style;
import com.synezo.evc.model.businessObjects.style.StyleUtils;
import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.oldTranslators.v321.components.EVCImageLoader;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.xml.Loader;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.XMLUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.jdom2.DataConversionException;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;

/**
 * This class loads the elements of Business Objects for the version 350.
 */
public class BusinessObjectsLoader {

	
	/**
	 * Loads the business objects included in the project for the version 350.
	 * @param BOFile The business objects xml file for the version 350
	 * @param utils The object which manages the loading translation process
	 * @throws Exception exceptions thrown if an error ocurrs when trying to load an image
	 */
	public static void loadBusinessObjects_350(File BOFile, TranslatorsUtilities utils) throws Exception {
		// If the file is missing, nothing is loaded and no error is raised. The 450 loader has no
		// such check.
		if (BOFile.exists()) {
			
			//Gets a loader
			Loader loader = LoaderFactory.getLoaderFactory().getLoader();
			//Loads the file
			Document businessObjectsDocument = loader.loadFile(BOFile.getPath());
			//Gets the root element
			Element objects = businessObjectsDocument.getRootElement();
			
			//Loops to get all the business objects
			for (Object object : objects.getChildren("object")) {
				Element element = (Element) object;
				String name = XMLUtils.unescapeXml(element.getAttributeValue("name"));
				String code = element.getAttributeValue("code");
				String date = element.getAttributeValue("date");
				//Creates the instance of business object
				BusinessObject businessObject = new BusinessObject(name, utils.getProject());
				// The uuid must be set before registering, since the object is registered in the
				// project under getUuid.
				businessObject.setUuid(code);
				if (date != null) {
					businessObject.setGraphId(date);
				}
				utils.addElementToCurrentProject(businessObject.getUuid(), businessObject);
				for (Object field : element.getChildren("field")) {
					Element node = (Element) field;
					String attributeName = XMLUtils.unescapeXml(node.getAttributeValue("name"));
					//Creates the attribute type
					AttributeType attributeType = createAttributeTypes(node);
					//Reads the default style, which gives the field its kind (its type)
					String defaultStyleName = node.getAttributeValue("style");
					Style defaultStyle;
					if (defaultStyleName == null) {
						// With no style attribute, the first style of the attribute type is used,
						// so the type must offer at least one style.
						defaultStyle = attributeType.getStyles().get(0);
					} else {
						// A Category attribute cannot use MultiSelectBox, so that style name is
						// mapped to SelectBox before the style instance is created.
						if (defaultStyleName.equals("MultiSelectBox") && attributeType instanceof Category) {
							defaultStyleName = "SelectBox";
						}
						defaultStyle = StyleUtils.getStyleInstance(defaultStyleName);
					}
					//Creates the object attribute
					ObjectAttribute objectAttribute = new ObjectAttribute(attributeName, objectAttributeType(defaultStyle), businessObject);
					//If its a category or multicategory, creates its values
					if (node.getAttributeValue("type").equalsIgnoreCase("Category") || node.getAttributeValue("type").equalsIgnoreCase("MultiCategory")) {
						ArrayList<String> listValues = new ArrayList<String>();
						for (Object valueNode : node.getChildren("value")) {
							Element elementNode = (Element) valueNode;
							// Value entries without a value attribute are skipped. An empty list
							// is still passed to createValues.
							if (elementNode.getAttribute("value") != null) {
								listValues.add(XMLUtils.unescapeXml(elementNode.getAttributeValue("value")));
							}
						}
						objectAttribute.setValuesOrCreate(listValues);
					}
					//Sets the default style
					objectAttribute.setDefaultStyle(defaultStyle);
					//Adds the object attribute
					businessObject.addField(objectAttribute);
					//Adds the object attribute to the descriptor if is necessary
					String attributeIsInDescriptor = node.getAttributeValue("isInDescriptor");
					// Only the presence of isInDescriptor counts here, so isInDescriptor="false"
					// still puts the attribute in the descriptor. The 450 loader instead reads the
					// value as a boolean.
					if (attributeIsInDescriptor != null) {
						businessObject.addObjectAttributeToDescriptor(objectAttribute);
					}
				}
				// A missing listInstances element makes the object create its default instances. A
				// present but empty one leaves the object with no instances at all.
				Element instances = element.getChild("listInstances");
				if (instances != null) {
					//Loads all the instances
					for (Object instAt : instances.getChildren("instance")) {
						Element instanceNode = (Element) instAt;
						BusinessObjectInstance newBOInst = new BusinessObjectInstance(businessObject);
						//Loads the instance attribute values
						for (Object insAttAt : instanceNode.getChildren("instanceAttValue")) {
							Element instanceAttValueNode = (Element) insAttAt;
							String attName = XMLUtils.unescapeXml(instanceAttValueNode.getAttributeValue("name"));
							// The lookup by name only works because the field loop above has
							// already added every attribute before any instance is read.
							ObjectAttribute attribute = businessObject.getObjectAttribute(attName);
							String attValue = XMLUtils.unescapeXml(instanceAttValueNode.getAttributeValue("value"));
							newBOInst.setFieldValue(attribute, attValue);
							// The value is set first so that getObjectAttributeInstance finds an
							// instance for this attribute. The cast requires that an evc-image
							// only appears under attributes whose instance is an
							// ImageAttributeInstance.
							if (instanceAttValueNode.getChild("evc-image") != null) {
								EVCImage image = EVCImageLoader.loadObject(instanceAttValueNode.getChild("evc-image"), newBOInst, utils);
								((FileRecordFieldValue) newBOInst.getField(attribute)).setAction(new ImageFile(new File(image.getPath())));
							}
						}
						businessObject.addRecord(newBOInst);
					}
				} else {
					//Creates the default instances
					businessObject.addSampleData();
				}
				//Adds the business object in the project
				utils.getProject().getBusiness_objects_manager().addBusinessObject(businessObject);
			}
		}
	}

	/**
	 * Creates an attribute type for an attribute of the Business object
	 * @param node Field of the business object xml file
	 * @return The attribute type 
	 */
	private static AttributeType createAttributeTypes(Element node) {
		String type = node.getAttributeValue("type");
		if (type.equalsIgnoreCase("Date")) {
			return com.synezo.evc.model.businessObjects.Date.getInstance();
		} else if (type.equalsIgnoreCase("Number")) {
			// Number, Money, Text, Email and Percentage all collapse into the shared TextObj type.
			// Every comparison ignores case.
			return com.synezo.evc.model.businessObjects.TextObj.getInstance();
		} else if (type.equalsIgnoreCase("Money")) {
			return com.synezo.evc.model.businessObjects.TextObj.getInstance();
		} else if (type.equalsIgnoreCase("Category")) {
			return com.synezo.evc.model.businessObjects.Category.getInstance();
		} else if (type.equalsIgnoreCase("MultiCategory")) {
			return com.synezo.evc.model.businessObjects.MultiCategory.getInstance();
		} else if (type.equalsIgnoreCase("Text")) {
			return com.synezo.evc.model.businessObjects.TextObj.getInstance();
		} else if (type.equalsIgnoreCase("Email")) {
			return com.synezo.evc.model.businessObjects.TextObj.getInstance();
		} else if (type.equalsIgnoreCase("Boolean")) {
			return com.synezo.evc.model.businessObjects.Boolean.getInstance();
		} else if (type.equalsIgnoreCase("Percentage")) {
			return com.synezo.evc.model.businessObjects.TextObj.getInstance();
		} else if (type.equalsIgnoreCase("File")) {
			return com.synezo.evc.model.businessObjects.FileAttributeType.getInstance();
		}
		// Unknown types get a fresh AttributeType with a null argument rather than a shared
		// instance. A field without a type attribute fails at the first comparison above and never
		// reaches this line.
		return new AttributeType(null);
	}

	/**
	 * Loads the elements of Business Objects for the version 450.
	 * @param BOFile The business objects xml file for the version 450
	 * @param utils The object which manages the loading translation process
	 * @throws JDOMException When the method is unable to parse the xml file
	 * @throws IOException When the xml file is unable to be read
	 */
	public static void loadBusinessObjects_450(File BOFile, TranslatorsUtilities utils) throws JDOMException, IOException {
		//Gets a loader
		Loader loader = LoaderFactory.getLoaderFactory().getLoader();
		//Loads the file
		Document businessObjectsDocument = loader.loadFile(BOFile.getPath());
		//Gets the root element
		Element objects = businessObjectsDocument.getRootElement();
		
		//Loops to get all the business objects
		for (Object object : objects.getChildren("object")) {
			Element element = (Element) object;
			// Version 450 keeps name, code and date as child element text, and none of them are
			// unescaped. Version 350 reads them as attributes and unescapes the names.
			String name = element.getChildText("name");
			String code = element.getChildText("code");
			String date = element.getChildText("date");
			String category = element.getChildText("legend-item");
			
			//Creates the instance of business object
			BusinessObject businessObject = new BusinessObject(name, utils.getProject());
			businessObject.setUuid(code);
			if (date != null) {
				businessObject.setGraphId(date);
			}
			
			//Gets the legend and legend item
			Legend legend = utils.getProject().getLegendManager().getLegend("BusinessObject");
			LegendItem legendItem = null;
			if (legend != null){
				legendItem = legend.getLegendItem(category);
			}
			if (legendItem!=null){
				// Links the item back to the legend it was found in.
				legendItem.setLegend(legend);
			}
			businessObject.setLegend(legendItem);
			
			utils.addElementToCurrentProject(businessObject.getUuid(), businessObject);
			
			//Loads all the ObjectAttributes
			loadObjectAttributes_450(element, businessObject);
			
			//Loads the instances, the list element may be missing
			BusinessObjectTranslator.loadBOInstances(element.getChild("listInstances"), businessObject, utils);
			
			// The object is added to the manager only after its attributes and instances are
			// loaded.
			utils.getProject().getBusiness_objects_manager().addBusinessObject(businessObject);
		}
	}

	/**
	 * Loads all the ObjectAttributes inside the BO
	 * @param objectNode the objectNode element
	 * @param parent BO where the attributes are created
	 */
	private static void loadObjectAttributes_450(Element objectNode, BusinessObject parent) throws DataConversionException {
		
		for (Object fieldAt : objectNode.getChildren("field")) {
			Element newElement = (Element) fieldAt;
			//Gets the isInDescriptor attribute
			boolean isInDescriptor = newElement.getAttribute("isInDescriptor").getBooleanValue();
			String name = newElement.getChildText("name");
			String type = newElement.getChildText("type");
			String style = newElement.getChildText("style");
			
			AttributeType boType = BusinessObjectTranslator.createAttributeTypes(type);
			// The style child is required here. The same MultiSelectBox to SelectBox mapping as in
			// version 350 applies.
			if (style.equals("MultiSelectBox") && boType instanceof Category){
				style = "SelectBox";
			}
			Style defaultStyle = StyleUtils.getStyleInstance(style);
			//Creates the object attribute
			ObjectAttribute attribute = new ObjectAttribute(name, objectAttributeType(defaultStyle), parent);
			//Sets the default style
			attribute.setDefaultStyle(defaultStyle);
			
			if(type.equalsIgnoreCase("Category") || type.equalsIgnoreCase("MultiCategory")){
				
				ArrayList<String> listValues = new ArrayList<String>();
				
				for (Object valueAt : newElement.getChildren("value")) {
					Element value = (Element) valueAt;
					// Values come from raw element text, are not unescaped, and are kept even when
					// empty.
					listValues.add(value.getText());
				}
				
				attribute.setValuesOrCreate(listValues);
				
			}
		
			// The attribute is added to the object before it is added to the descriptor, in the
			// same order as version 350.
			parent.addField(attribute);
			
			if (isInDescriptor){
				parent.addObjectAttributeToDescriptor(attribute);
			}
		}
		
	}

	/**
	 * The kind of a field as the model holds it: the one its input style shows; the older
	 * money and percentage inputs are text fields.
	 */
	private static ObjectAttributeType objectAttributeType(Style style) {
		ObjectAttributeType type = StyleUtils.getObjectAttributeType(style);
		return type != null ? type : ObjectAttributeType.TEXT;
	}

}
