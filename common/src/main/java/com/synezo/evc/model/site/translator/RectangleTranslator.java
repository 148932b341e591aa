/*
 * Converts rectangle components to and from XML, in two formats: the RectangleModel format and an
 * older Rectangle format. Writing adds field-link attributes, the id, auto-fit, text, style,
 * rich-text ranges and, when present, position info. Reading rebuilds the model, registers its id
 * with the reader and applies version-dependent auto-fit rules. It then binds a business-object
 * field when the element names one. Style, ranges and positions are handled by the shared
 * LookAndFeelStyle, TextRange and LineInfo translators.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.RectangleModel;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.projects.modelManagers.BusinessObjectManager;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.SiteReaderContext;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.site.translator.general.ObjectFieldAttributeWriter;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.util.datamanage.DataMasterUtils;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;
import com.synezo.util.xml.XMLUtils;

import java.util.List;

import org.jdom2.Element;
import com.synezo.evc.model.actions.Rectangle;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

public class RectangleTranslator
		implements ComponentRefTranslator<RectangleModel>, ObjectFieldAttributeWriter {

    protected static RectangleTranslator instance = null;
    
    /**
     * Creates the shared instance on the first call; every later call returns that same object.
     */
    public static RectangleTranslator getInstance() {
        if (instance == null) {
            instance = new RectangleTranslator();
        }
        return instance;
    }
    
    @Override
    public Element toElement(RectangleModel rect, List<Exception> exceptions, ProjectState writer) throws SiteXmlSchemaException {
    	
        // Writes field-link attributes and the id first, then auto-fit from the dimension style,
        // the escaped text, the style element and the rich-text ranges.
        Element result = new Element("rectangle");
        
        writeObjectFieldAttributes(rect, result, exceptions, writer);
        
        DocumentWriter.writeId(rect, result, exceptions, writer);
        
        // The supplier reads auto-fit when the attribute is set, with "false" passed as the
        // default value.
        DocumentWriter.setAttribute("auto-fit", result,
                () -> (Boolean.toString(rect.getLookAndFeel().getDimensionStyle().isAutoFit())),
                "false", exceptions);
        
        DocumentWriter.addTextElement("text", result,
                () -> (XMLUtils.escapeXml(rect.getText())), "", exceptions);
        
        result.addContent(LookAndFeelStyleTranslator.getInstance().toElement(rect.getLookAndFeel(), exceptions, writer));
        result.addContent(TextRangeTranslator.getInstance().toRichTextElement(rect, exceptions, writer));
        
        // Position info is appended only when getProperties2 is non-null, so a rectangle without
        // it saves no such child.
        if (rect.getProperties2() != null) {
        	result.addContent(LineInfoTranslator.getInstance().toPositionInfo(rect, exceptions, writer));
        }
        
        return result;
    }

    @Override
    public List<RectangleModel> fromElementList(Element element, Object parent, ProjectState reader) {
        return null;
    }

    @Override
    public RectangleModel fromElement(Element element, Object parent, ProjectState reader) throws SiteXmlSchemaException {
        // The parent must be a ComponentContainer, or the cast throws ClassCastException.
        RectangleModel rect = new RectangleModel((ComponentContainer) parent);
        
        String businessObjectName;
        String businessObjectUUID;
        String fieldName;
        String fieldUUID;
        
        // Any of these children may be absent and give null; the nulls decide below whether and
        // how a field is bound.
        businessObjectName = element.getChildText("object");
        businessObjectUUID = element.getChildText("objectID");
        fieldName = element.getChildText("field");
        fieldUUID = element.getChildText("fieldID");
        rect.setUuid(element.getAttributeValue("id"));
        rect.setStyle(LookAndFeelStyleTranslator.getInstance().fromElement(element.getChild("style"), rect, reader));
        // Border visibility and word wrap are forced on after the style is read, overriding
        // whatever the saved style held.
        rect.getLookAndFeel().getBorderStyle().setVisible(true);
        // Registers the id with the reader so later references to that id resolve to this
        // rectangle.
        reader.putElement(element.getAttributeValue("id"), rect);

        rect.getLookAndFeel().getTextStyle().setWordWrap(true);
        
        // With a text child, ranges are parsed against the unescaped text, and an empty result
        // keeps the ranges the model was built with; without one, ranges are reset.
        if (element.getChildText("text") != null) {
            List richTextRanges =
                    TextRangeTranslator.getInstance().fromElementWithText(
                            element.getChild("rich-text-range-list"), rect, reader, XMLUtils.unescapeXml(element.getChildText("text")));
            if (!richTextRanges.isEmpty()) {
                rect.setRanges(richTextRanges);
            }
        } else {
            rect.resetRanges();
        }

        rect.setProperties(LineInfoTranslator.getInstance().fromElementList(element, rect, reader));

        // Projects up to 6.6.0 keep auto-fit as an attribute of the element
        if(reader.getSettings().compareTo(new ProjectVersion(6,6,0)) <= 0) {
            if(element.getAttributeValue("auto-fit") != null) {
                rect.getLookAndFeel().getDimensionStyle().setAutoFit(Boolean.parseBoolean(element.getAttributeValue("auto-fit")));
            }
            // Auto-fit read here locks both width and height. This must run before the next block,
            // which clears auto-fit for older files: a 6.5.0 file with auto-fit="true" gets the
            // BOTHSIZES lock, and if 6.5.0 is also below API_AUTO_FIT_VERSION it ends auto-sized
            // with auto-fit off.
            if (rect.getLookAndFeel().getDimensionStyle().isAutoFit()) {
                rect.setLockType(LockType.BOTHSIZES);
            }
        }
       
        // Older projects drop auto-fit in favour of auto-sizing
        if (reader.getSettings().compareTo(EVCProjectModel.API_AUTO_FIT_VERSION) < 0) {
        	// When getApiAutoFit is true, the dimension ratio is kept as the cached size and scale
        	// returns to 1.0 before auto-sizing takes over.
        	if (rect.getApiAutoFit()) {
                rect.setCachedSize(rect.getLookAndFeel().getDimensionStyle().getRatio());
                rect.getLookAndFeel().getDimensionStyle().setScale(1.0);
        	}
        	rect.setAutoSized(true);
            rect.getLookAndFeel().getDimensionStyle().setAutoFit(false);
        }

        ObjectAttribute attribute;
        // With no field name, or a missing or empty object name, the method returns here without
        // binding a field or checking types.
        if (((fieldName == null) || (businessObjectName == null)) || (businessObjectName.length() <= 0))
            return rect;
        else {
        	BusinessObject businessObject = null;
            // The object is found by UUID when one is given and by name only otherwise; a UUID
            // that matches nothing is not retried by name.
            if(businessObjectUUID != null){
                businessObject =  reader.getModel().getBusiness_objects_manager().getBusinessObjectFromId(businessObjectUUID);
            }else if (businessObjectName != null) {
                businessObject = reader.getModel().getBusinessObjectManager().getByName(businessObjectName);
            }
            
			// A site reader may hold its own object with that UUID, which then replaces the one
			// taken from the model.
			if (reader instanceof SiteReaderContext) {
				SiteReaderContext siteReader = (SiteReaderContext) reader;
				BusinessObject overridenElement = siteReader.findByUuid(businessObjectUUID);
				if (overridenElement != null)
					businessObject = overridenElement;
			}

            attribute = null;
            // The field lookup likewise prefers the field UUID to the field name.
            if (businessObject != null && fieldUUID != null)
            	attribute = businessObject.getFieldByUuid(fieldUUID);
            else if (businessObject != null && fieldName != null) {
                attribute = businessObject.getFieldByName(fieldName);
            }
        }

        // A missing attribute counts as matching, so setField receives null; a found attribute
        // whose type is incompatible with the rectangle's attribute type is dropped and setField
        // is not called.
        boolean typesMatch = true;
        //Check attributes types match
        if (attribute != null) {
            typesMatch = DataMasterUtils.areTypesCompatible(attribute.getType(), rect.getAttributeType());
        }

        if (typesMatch) {
            rect.setField(attribute);
        }

        return rect;
    }

    

    /* The older project format (TranslatorsUtilities), moved here from the 008 copy left out:
       IItemTranslator writes and reads a classic rectangle through these. */

    public Element getElementObject(Rectangle element, TranslatorsUtilities utils) throws MalformedSiteXml {
        // The older format saves only the id attribute and the style element, with no text or
        // ranges.
        Element rectElem = new Element("rectangle");
        rectElem.setAttribute("id", element.getUuid());
        rectElem.addContent(LookNFeelTranslator.getInstance().getElementObject(element.getLookNFeel(), utils));
        return rectElem;
    }

    public Rectangle loadObject(Element parent, Object parentObject, TranslatorsUtilities utils) throws MalformedSiteXml {
        // parentObject must be an AbstractItemGroup. The style is read back, border corner radius
        // is turned on, and the id is registered with the current project.
        Rectangle rect = new Rectangle((AbstractItemGroup) parentObject);
        rect.setUuid(parent.getAttributeValue("id"));
        rect.setLookNFeel(LookNFeelTranslator.getInstance().loadObject(parent.getChild("style"), rect, utils));
        rect.getLookNFeel().getBorderStyle().setHasCornerRadius(true);
        utils.addElementToCurrentProject(parent.getAttributeValue("id"), rect);
        return rect;
    }
}
