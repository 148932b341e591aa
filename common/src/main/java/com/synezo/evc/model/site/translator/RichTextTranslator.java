/*
 * Converts rich-text components to and from XML, in two formats: the RichTextModel format and an
 * older RichText format. Writing saves field-link attributes, the id, escaped text, style,
 * rich-text ranges and optional position info. Reading registers the id, restores style and
 * ranges, binds a business-object field when one is named, and then applies the version-dependent
 * auto-fit rules. The older-format methods keep ranges in the same "rich-text-range-list" child,
 * so both readers use TextRangeTranslator.fromElementWithText.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.projects.modelManagers.BusinessObjectManager;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.SiteReaderContext;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.site.translator.general.ObjectFieldAttributeWriter;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.util.datamanage.DataMasterUtils;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;
import com.synezo.util.xml.XMLUtils;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class RichTextTranslator
		implements ComponentRefTranslator<RichTextModel>, ObjectFieldAttributeWriter {

    protected static RichTextTranslator instance = null;
    
    /**
     * Creates the shared instance on the first call; every later call returns that same object.
     */
    public static RichTextTranslator getInstance() {
        if (instance == null) {
            instance = new RichTextTranslator();
        }
        return instance;
    }
    
    @Override
    public Element toElement(RichTextModel rt, List<Exception> exceptions, ProjectState writer) throws SiteXmlSchemaException {
    	
        // The layout matches the rectangle writer except that no auto-fit attribute is written;
        // position info is added only when getProperties2 is non-null.
        Element result = new Element("rich-text");
        
        writeObjectFieldAttributes(rt, result, exceptions, writer);
        
        DocumentWriter.writeId(rt, result, exceptions, writer);
        
        DocumentWriter.addTextElement("text", result, 
                () -> (XMLUtils.escapeXml(rt.getText())), "", exceptions);
        
        result.addContent(LookAndFeelStyleTranslator.getInstance().toElement(rt.getLookAndFeel(), exceptions, writer));
        result.addContent(TextRangeTranslator.getInstance().toRichTextElement(rt, exceptions, writer));
        
        if (rt.getProperties2() != null) {
        	result.addContent(LineInfoTranslator.getInstance().toPositionInfo(rt, exceptions, writer));
        }
        
        return result;
    }
    
    @Override
    public List<RichTextModel> fromElementList(Element e, Object parent, ProjectState reader) {
        return null;
    }

    @Override
    public RichTextModel fromElement(Element element, Object parent, ProjectState reader) throws SiteXmlSchemaException {
		// The parent must be a ComponentContainer, or the cast throws ClassCastException.
		RichTextModel rt = new RichTextModel((ComponentContainer) parent);

        String businessObjectName;
        String businessObjectUUID;
        String fieldName;
        String fieldUUID;
        
        // Field-link children; each is null when absent, which decides below whether a field is
        // bound.
        businessObjectName = element.getChildText("object");
        businessObjectUUID = element.getChildText("objectID");
        fieldName = element.getChildText("field");
        fieldUUID = element.getChildText("fieldID");
        
        rt.setUuid(element.getAttributeValue("id"));
        // Here the id is registered before the style is read, and word wrap is then forced on over
        // the saved style.
        reader.putElement(element.getAttributeValue("id"), rt);
        rt.setStyle(LookAndFeelStyleTranslator.getInstance().fromElement(element.getChild("style"), rt, reader));
        rt.getLookAndFeel().getTextStyle().setWordWrap(true);
        
        // Ranges are parsed whether or not a text child exists, always against the unescaped text;
        // an empty result falls back to resetRanges.
        List richTextRanges =
                TextRangeTranslator.getInstance().fromElementWithText(
                        element.getChild("rich-text-range-list"), rt, reader, XMLUtils.unescapeXml(element.getChildText("text")));
        if (!richTextRanges.isEmpty()) {
            rt.setRanges(richTextRanges);
        } else {
            rt.resetRanges();
        }

        rt.setProperties(LineInfoTranslator.getInstance().fromElementList(element, rt, reader));
        
        ObjectAttribute attribute;
        // Binding runs only with a field name and a non-empty object name. Unlike the rectangle
        // reader, skipping it does not return early, so the version rules below still run.
        if (fieldName != null && businessObjectName != null && businessObjectName.length() > 0){
        	BusinessObject businessObject = null;
            // The object is found by UUID when one is given and by name only otherwise.
            if (businessObjectUUID != null) {
                businessObject = reader.getModel().getBusiness_objects_manager().getBusinessObjectFromId(businessObjectUUID);
            } else if (businessObjectName != null) {
                businessObject = reader.getModel().getBusinessObjectManager().getByName(businessObjectName);
            }

			// A site reader's own object with the same UUID replaces the one found in the model.
			if (reader instanceof SiteReaderContext) {
				SiteReaderContext siteReader = (SiteReaderContext) reader;
				BusinessObject overridenElement = siteReader.findByUuid(businessObjectUUID);
				if (overridenElement != null)
					businessObject = overridenElement;
			}

            attribute = null;
            // The field UUID is preferred to the field name.
            if (businessObject != null && fieldUUID != null)
            	attribute = businessObject.getFieldByUuid(fieldUUID);
            else if (businessObject != null && fieldName != null)
                attribute = businessObject.getFieldByName(fieldName);
            
            // A missing attribute passes the check and is set as null; an incompatible type leaves
            // the field unset.
            boolean typesMatch = true;
            if(attribute != null) {
                typesMatch = DataMasterUtils.areTypesCompatible(attribute.getType(), rt.getAttributeType());
            }
            
            if(typesMatch) {
                rt.setField(attribute);
            }
        }
        
        // Projects up to 6.6.0 keep auto-fit as an attribute of the element
        if(reader.getSettings().compareTo(new ProjectVersion(6,6,0)) <= 0) {
            if(element.getAttributeValue("auto-fit") != null) {
                rt.getLookAndFeel().getDimensionStyle().setAutoFit(Boolean.parseBoolean(element.getAttributeValue("auto-fit")));
            }
            // For rich text, auto-fit locks only the vertical size, where a rectangle locks both.
            if (rt.getLookAndFeel().getDimensionStyle().isAutoFit()) {
            	rt.setLockType(LockType.VERTICAL);
            }
        }
        
        // Older projects drop auto-fit in favour of auto-sizing
        if (reader.getSettings().compareTo(EVCProjectModel.API_AUTO_FIT_VERSION) < 0) {
        	// When getApiAutoFit is true, the ratio becomes the cached size and scale resets to
        	// 1.0; auto-sizing then replaces auto-fit for files older than API_AUTO_FIT_VERSION.
        	if (rt.getApiAutoFit()) {
                rt.setCachedSize(rt.getLookAndFeel().getDimensionStyle().getRatio());
                rt.getLookAndFeel().getDimensionStyle().setScale(1.0);
        	}
        	rt.setAutoSized(true);
            rt.getLookAndFeel().getDimensionStyle().setAutoFit(false);
        }

        return rt;
    }

    /* The older project format (TranslatorsUtilities), moved here from the 008 copy left out:
       IItemTranslator writes and reads a classic rich text through these, its ranges in the same
       "rich-text-range-list" element the kept format uses. */

    public Element getElementObject(RichText element, TranslatorsUtilities utils) throws MalformedSiteXml {
        // The older format writes the id, the escaped text, the style and the ranges; range errors
        // go into a list created for this call only.
        Element richTextElem = new Element("rich-text");
        richTextElem.setAttribute("id", element.getUuid());
        Element contentRichText = new Element("text");
        contentRichText.setText(XMLUtils.escapeXml(element.getText()));
        richTextElem.addContent(contentRichText);
        richTextElem.addContent(LookNFeelTranslator.getInstance().getElementObject(element.getLookNFeel(), utils));
        richTextElem.addContent(TextRangeTranslator.getInstance().toRichTextElement(element, new ArrayList<Exception>(),
                utils.getProjectState()));
        return richTextElem;
    }

    public RichText loadObject(Element parent, Object parentObject, TranslatorsUtilities utils) {
        RichText richText = new RichText((AbstractItemGroup) parentObject);
        // The text is set before the ranges are parsed, because they are matched against
        // richText.getText().
        richText.setText(XMLUtils.unescapeXml(parent.getChildText("text")));
        richText.setUuid(parent.getAttributeValue("id"));
        // The id is registered with the current project before the style is loaded.
        utils.addElementToCurrentProject(parent.getAttributeValue("id"), richText);
        richText.setLookNFeel(LookNFeelTranslator.getInstance().loadObject(parent.getChild("style"), richText, utils));
        // Line height is turned on for the text style after the style is loaded.
        richText.getLookNFeel().getTextStyle().setHasLineHeight(true);
        List<TextRange> ranges = TextRangeTranslator.getInstance().fromElementWithText(
                parent.getChild("rich-text-range-list"), richText, utils.getProjectState(), richText.getText());
        // A file with no ranges gets a default range rather than an empty range list.
        if (ranges.isEmpty()) {
            richText.createDefaultRange();
        } else {
            richText.setRanges(ranges);
        }
        return richText;
    }
}
