/*
 * Converts a list of guides to and from XML: toElement builds a guides element with one guide
 * child per entry, each carrying horizontal and position attributes. fromElement reads them back
 * from a guides child of the element it is given, so on reading the caller passes the parent,
 * while on writing it receives the guides element itself.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.GuidePropertyRefresh;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * Translates lists of Guides
 *
 */
public class GuideListTranslator implements ComponentRefTranslator<List<GuidePropertyRefresh>> {

	@Override
	public Element toElement(List<GuidePropertyRefresh> guides, List<Exception> problems, ProjectState state) throws SiteXmlSchemaException {
		
		Element ret = new Element("guides");
		
		// An exception from any guide stops the loop and is added to problems; guides already
		// appended stay in the returned element.
		try {
			// we save each guide
			for(GuidePropertyRefresh guide:guides) {
				Element guideEl = new Element("guide");
                // Example: a guide whose isEnabled2 is true and whose value is 40 becomes guide
                // horizontal="true" position="40".
                guideEl.setAttribute("horizontal",Boolean.toString(guide.isEnabled2()));
                guideEl.setAttribute("position",Integer.toString(guide.getValue()));			
                ret.addContent(guideEl);	
			}
       
        }catch(Exception ex){
            problems.add(ex);
        }
		return ret;
	}

	@Override
	public List<GuidePropertyRefresh> fromElement(Element element, Object owner,
			ProjectState state) throws SiteXmlSchemaException {
		List<GuidePropertyRefresh> ret = new ArrayList<>();
		
		Element guidesEl = element.getChild("guides");
		
		if(guidesEl != null) {// in case there are no guides
			// getChildren takes every child whatever its name; a missing horizontal reads as false
			// through Boolean.valueOf, while a missing or non-numeric position makes parseInt
			// throw NumberFormatException.
			List<Element> guideEls = guidesEl.getChildren();
			
			for(Element guideEl:guideEls){
				GuidePropertyRefresh guide = new GuidePropertyRefresh(
						Boolean.valueOf(guideEl.getAttributeValue("horizontal")),
						Integer.parseInt(guideEl.getAttributeValue("position")));
				ret.add(guide);
			}
		}
		return ret;
	}

	@Override
	public List<List<GuidePropertyRefresh>> fromElementList(Element element, Object owner, ProjectState list)
			throws SiteXmlSchemaException {
		return null;
	}
	
	

}
