/*
 * Converts a BusinessObject to and from its own XML file. save builds an object element with name,
 * date, code and legend-item children, one field element per attribute, and a listInstances block,
 * then writes it as the uuid plus .xml under the given folder. load reads such a file back and
 * registers the new object with the project through utils.addElementToCurrentProject before it
 * restores the attributes and then the records. Attributes must be loaded before instances,
 * because each instanceAttValue is matched to an attribute by name and new instances take default
 * values from the parent's attribute list. createAttributeTypes maps the type names written by
 * fillBOAttribute back to the attribute type singletons.
 */
package com.synezo.evc.model.businessObjects;

import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.businessObjects.attTypes.Email;
import com.synezo.evc.model.businessObjects.style.Style;
import com.synezo.evc.model.businessObjects.style.StyleUtils;
import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.EVCImageTranslator;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;
import com.synezo.util.xml.JiMWriter;
import com.synezo.util.xml.Loader;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.WriterFactory;
import com.synezo.util.xml.XMLUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom2.DataConversionException;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;

public class BusinessObjectTranslator extends AbstractModel
{
  public static void save(String boPath, BusinessObject bo, TranslatorsUtilities utils)
    throws JDOMException, IOException
  {
    Element newBOElem = new Element("object");
    fillBOElement(newBOElem, bo, utils);
    // Example: a uuid of abc gives abc.xml, which is written at boPath, then the platform
    // separator, then that name.
    String fileName = new StringBuilder().append(bo.getUuid()).append(".xml").toString();

    Document businessObjectsDocument = new Document(newBOElem);
    JiMWriter writer = WriterFactory.getWriterFactory().getWriter();
    writer.writeFile(new StringBuilder().append(boPath).append(File.separator).append(fileName).toString(), businessObjectsDocument);
  }

  /**
   * Children are added in a fixed order: name, date, code, legend-item, one field per attribute,
   * then listInstances. load reads them by element name, not by position.
   */
  private static Element fillBOElement(Element newBOElem, BusinessObject current, TranslatorsUtilities utils)
  {

    Element boNameElement = new Element("name");
    boNameElement.setText(current.getName());
    newBOElem.addContent(boNameElement);

    Element dateElement = new Element("date");
    // The date element holds the graph id, and load restores it with setGraphId only when the
    // element is present.
    dateElement.setText(current.getGraphId());
    newBOElem.addContent(dateElement);

    Element idElement = new Element("code");
    idElement.setText(current.getUuid());
    newBOElem.addContent(idElement);

    LegendItem legendItem = current.getLegend();
    // A missing legend item, or one whose name is null, is written as empty text, so the
    // legend-item element is still written.
    String legendItemName = legendItem == null ? "" : legendItem.getName();
    Element legendElement = new Element("legend-item");
    legendElement.setText(legendItemName == null ? "" : legendItemName);
    newBOElem.addContent(legendElement);

    for (ObjectAttribute currentObjAtt : current.getlistObjectAttribute()) {
      Element newBOAttribute = fillBOAttribute(currentObjAtt);
      newBOElem.addContent(newBOAttribute);
    }

    Element listInstances = new Element("listInstances");
    // The records are copied into a new list before the loop, so the loop does not walk the
    // collection returned by getRecords directly.
    List<BusinessObjectInstance> boInstanceList = new ArrayList<BusinessObjectInstance>();
    boInstanceList.addAll(current.getRecords());
    for (BusinessObjectInstance currentObjInst : boInstanceList) {
      try {
        // An instance whose translation throws MalformedSiteXml is left out of listInstances, and
        // the remaining instances are still written.
        Element newBOInstance = fillBOInstance(currentObjInst, current.getlistObjectAttribute(), utils);
        listInstances.addContent(newBOInstance);
      }
      catch (MalformedSiteXml malformedSiteXml)
      {
      }
    }
    newBOElem.addContent(listInstances);

    return newBOElem;
  }

  /**
   * isInDescriptor tells whether the attribute belongs to its parent's descriptor.
   * loadObjectAttributes reads it back and adds the attribute to the descriptor again.
   */
  private static Element fillBOAttribute(ObjectAttribute currentObjAtt)
  {
    Element newBOAttElement = new Element("field");
    boolean isInDescriptor = currentObjAtt.getParent().getDescriptor().contains(currentObjAtt);
    // The name is fully qualified because this package's own Boolean attribute type shadows
    // java.lang.Boolean.
    newBOAttElement.setAttribute("isInDescriptor", java.lang.Boolean.toString(isInDescriptor));
    Element idElement = new Element("code");
    idElement.setText(currentObjAtt.getUuid());
    newBOAttElement.addContent(idElement);
    Element attNameElement = new Element("name");
    attNameElement.setText(currentObjAtt.getName());
    newBOAttElement.addContent(attNameElement);
    Element attTypeElement = new Element("type");
    attTypeElement.setText(currentObjAtt.getAttributeType().getName());
    newBOAttElement.addContent(attTypeElement);
    Element attStyleElement = new Element("style");
    // Only the simple class name of the default style is stored, for example SelectBox. load turns
    // it back into a style with StyleUtils.getStyleInstance.
    attStyleElement.setText(currentObjAtt.getDefaultStyle().getClass().getSimpleName());
    newBOAttElement.addContent(attStyleElement);
    // Only category and multi-category attributes write their allowed values as value children;
    // other types write none.
    if (currentObjAtt.getAttributeType().isCategory() || currentObjAtt.getAttributeType().isMultiCategory()) {
      for (String currentValue : currentObjAtt.getValues()) {
        Element newValue = new Element("value");
        newValue.setText(currentValue);
        newBOAttElement.addContent(newValue);
      }
    }
    return newBOAttElement;
  }

  /**
   * Writes one instanceAttValue per attribute, in listObjAtt order, containing field, then an
   * evc-image element when a file value carries an image, then value. An attribute with no stored
   * value still gets an entry with empty value text.
   */
  private static Element fillBOInstance(BusinessObjectInstance currentObjInstance, List<ObjectAttribute> listObjAtt, TranslatorsUtilities utils)
    throws MalformedSiteXml
  {
    Element newBOInstElement = new Element("instance");
    for (ObjectAttribute objAtt : listObjAtt) {
      Element newBOInstValueElement = new Element("instanceAttValue");

      Element instFieldElement = new Element("field");
      instFieldElement.setText(objAtt.getName());
      newBOInstValueElement.addContent(instFieldElement);

      String value = "";
      Element instValueElement = new Element("value");
      RecordFieldValue attInstance = currentObjInstance.getObjectAttributeInstance(objAtt);
      if (attInstance != null) {
        value = attInstance.getValue();
        if ((attInstance instanceof FileRecordFieldValue)) {
          FileRecordFieldValue imageAI = (FileRecordFieldValue)attInstance;
          if (imageAI.getImage() != null) {
            newBOInstValueElement.addContent(EVCImageTranslator.getInstance().getElementObject(imageAI.getImage(), utils));
          }
        }
      }
      // Characters rejected by XMLUtils.removeUnsupportedChars are stripped so that the value text
      // can go into the XML.
      instValueElement.setText(XMLUtils.removeUnsupportedChars(value));
      newBOInstValueElement.addContent(instValueElement);

      newBOInstElement.addContent(newBOInstValueElement);
    }
    return newBOInstElement;
  }

  public String getId()
  {
    return null;
  }

  /**
   * Loader failures surface as JDOMException or IOException. A missing name, code, date or
   * legend-item child gives null for that value, because getChildText returns null for an absent
   * child.
   */
  public static BusinessObject load(String path, TranslatorsUtilities utils) throws JDOMException, IOException
  {
    Loader loader = LoaderFactory.getLoaderFactory().getLoader();
    Document businessObjectsDocument = loader.loadFile(path);

    Element object = businessObjectsDocument.getRootElement();

    String name = object.getChildText("name");
    String code = object.getChildText("code");
    String date = object.getChildText("date");
    String category = object.getChildText("legend-item");

    BusinessObject businessObject = new BusinessObject(name, utils.getProject());
    businessObject.setUuid(code);

    if (date != null) {
      businessObject.setGraphId(date);
    }

	// Only the legend named BusinessObject is searched, using the stored item name. When no legend
	// or no matching item is found, the object gets a null legend.
	Legend legend = utils.getProject().getLegendManager().getLegend("BusinessObject");
    LegendItem legendItem = null;
    if (legend != null)
    {
      legendItem = legend.getLegendItem(category);
    }
    // The found item is pointed back at its legend before it is attached to the object.
    if (legendItem != null)
      legendItem.setLegend(legend);
    businessObject.setLegend(legendItem);

    utils.addElementToCurrentProject(businessObject.getUuid(), businessObject);

    loadObjectAttributes(object, businessObject);

    loadBOInstances(object.getChild("listInstances"), businessObject, utils);

    return businessObject;
  }

  /**
   * Each field element must carry the isInDescriptor attribute. getBooleanValue throws
   * DataConversionException when that attribute's text is not a boolean.
   */
  public static void loadObjectAttributes(Element object, BusinessObject parent) throws DataConversionException
  {
    List fields = object.getChildren("field");
    for (Iterator iterator = fields.iterator(); iterator.hasNext(); ) { Element field = (Element)iterator.next();
      boolean isInDescriptor = field.getAttribute("isInDescriptor").getBooleanValue();
      String attributeName = field.getChildText("name");
      String type = field.getChildText("type");
      String style = field.getChildText("style");
      String code = field.getChildText("code");

      AttributeType attributeType = createAttributeTypes(type);
      // A category attribute saved with the MultiSelectBox style is reloaded with SelectBox
      // instead. The attribute's type then comes from the style through
      // StyleUtils.getObjectAttributeType, so attributeType only takes part in this check.
      if ((style.equals("MultiSelectBox")) && ((attributeType instanceof Category))) {
        style = "SelectBox";
      }
      Style defaultStyle = StyleUtils.getStyleInstance(style);
      ObjectAttribute objectAttribute = new ObjectAttribute(attributeName, StyleUtils.getObjectAttributeType(defaultStyle), parent);
      objectAttribute.setDefaultStyle(defaultStyle);
      // Without a code element, the attribute keeps whatever uuid its constructor gave it.
      if (code != null) {
        objectAttribute.setUuid(code);
      }
      // Type names are compared ignoring case, in the same way as createAttributeTypes.
      if ((type.equalsIgnoreCase("Category")) || (type.equalsIgnoreCase("MultiCategory"))) {
        ArrayList listValues = new ArrayList();
        List<Element> children = field.getChildren("value");
        for (Element value : children) {
          listValues.add(value.getText());
        }
        objectAttribute.setValuesOrCreate(listValues);
      }
      parent.addField(objectAttribute);
      if (isInDescriptor)
        parent.addObjectAttributeToDescriptor(objectAttribute);
    }
  }

  /**
   * object is the listInstances element, not the root. Each new instance starts with a default for
   * every parent attribute, and the stored values then overwrite those defaults, so attributes
   * absent from the file keep their default.
   */
  public static void loadBOInstances(Element object, BusinessObject parent, TranslatorsUtilities utils)
  {
    List listInstances = object.getChildren("instance");
    for (Iterator iterator = listInstances.iterator(); iterator.hasNext(); ) { Element instance = (Element)iterator.next();
      BusinessObjectInstance newBOInst = new BusinessObjectInstance(parent);
      List listInstValues = instance.getChildren("instanceAttValue");
      for (Iterator iterator2 = listInstValues.iterator(); iterator2.hasNext(); ) { Element instanceAttValue = (Element)iterator2.next();
        String attField = instanceAttValue.getChildText("field");
        String attValue = instanceAttValue.getChildText("value");
        // The stored field text is the attribute name, as written by fillBOInstance, and it is
        // resolved against the attributes loaded just before.
        ObjectAttribute attribute = parent.getObjectAttribute(attField);
        newBOInst.setAtribute(attribute, attValue);
        // The cast assumes that an attribute with an evc-image child has a File type, and so a
        // FileRecordFieldValue.
        if (instanceAttValue.getChild("evc-image") != null) {
          EVCImage image = EVCImageTranslator.getInstance().loadObject(instanceAttValue.getChild("evc-image"), newBOInst, utils);
          ((FileRecordFieldValue)newBOInst.getObjectAttributeInstance(attribute)).setImage(image);
        }
      }
      parent.addRecord(newBOInst);
    }
  }

  /**
   * Names are matched ignoring case; for example money gives Money.getInstance(). Any unrecognised
   * name yields a fresh AttributeType built with null.
   */
  public static AttributeType createAttributeTypes(String type)
  {
    if (type.equalsIgnoreCase("Date"))
      return Date.getInstance();
    if (type.equalsIgnoreCase("Number"))
      return Number.getInstance();
    if (type.equalsIgnoreCase("Money"))
      return Money.getInstance();
    if (type.equalsIgnoreCase("Category"))
      return Category.getInstance();
    if (type.equalsIgnoreCase("MultiCategory"))
      return MultiCategory.getInstance();
    if (type.equalsIgnoreCase("Text"))
      return TextObj.getInstance();
    if (type.equalsIgnoreCase("Email"))
      return Email.getInstance();
    if (type.equalsIgnoreCase("Boolean"))
      return Boolean.getInstance();
    if (type.equalsIgnoreCase("Percentage"))
      return Percentage.getInstance();
    if (type.equalsIgnoreCase("File")) {
      return FileAttributeType.getInstance();
    }

    return new AttributeType(null);
  }
}
