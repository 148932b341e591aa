/*
 * Rebuilds requirements and their versions from an old requirements XML file, adding each to the
 * project's requirement manager and returning them; a missing file gives an empty list and leaves
 * the manager untouched. For each requirement every version is parsed, given a legend item from
 * the RequirementModel legend and a related project element, and the version whose number matches
 * activeVersion becomes the active one. The manager's last code is raised to the largest numeric
 * code seen. Legends and the elements named by asociationElem must already be in the project,
 * since both are looked up rather than created.
 */
package com.synezo.evc.model.oldTranslators.v321;

import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.siteXmlDef.Igu.model.IRequirementsElement;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;
import com.synezo.util.xml.Loader;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.XMLUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

import org.jdom2.Document;
import org.jdom2.Element;

public class RequirementsLoader {
	
	public static List<RequirementModel> loadRequirements(File oldRequirementsFile, TranslatorsUtilities utils)
	throws Exception {
		List<RequirementModel> listReq = new ArrayList<RequirementModel>();
		if (oldRequirementsFile.exists()){
			// Both creationDate and versionDate use day/month/year hours:minutes; any other layout
			// makes parse throw ParseException, which ends the load.
			DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			
			Loader loader = LoaderFactory.getLoaderFactory().getLoader();
			
			Document requirementsDocument = loader.loadFile(oldRequirementsFile.getPath()); 
			Element requirements = requirementsDocument.getRootElement();	
			
			
			// Starting from the manager's current last code means loading never lowers it; e.g.
			// last code 7 and file codes 3, 12 and R-1 give 12, with R-1 skipped by isNumber.
			int maxCode = utils.getProject().getRequirements_manager().getLastCode();
			
			List listRequirements = new Vector();
			Iterator iterListRequirements = listRequirements.iterator();
			
			// Looked up once and used for every version, so the project must already hold a
			// RequirementModel legend.
			Legend legend = utils.getProject().getLegendManager().getLegend("RequirementModel");
			
			for (Element requirement : requirements.getChildren("requirement")){
				            		
        		// The code attribute is required; non-numeric codes are kept as they are but do
        		// not count toward the last code.
        		String code = requirement.getAttribute("code").getValue();
        		
        		if(isNumber(code)){
        			int codeInt = Integer.parseInt(code);
        			if (codeInt > maxCode){
        				maxCode = codeInt;
        			}
        		}
        		
        		Date creationDate = dateFormat.parse(requirement.getAttributeValue("creationDate"));
        		String creator = XMLUtils.unescapeXml(requirement.getAttributeValue("creator"));
        		String elemntOnRequirement = requirement.getAttributeValue("asociationElem");
        		
        		Element activeVersion = requirement.getChild("activeVersion");
        		Double numberActiveVersion = Double.parseDouble(activeVersion.getAttributeValue("number"));
        		
        		IRequirementsElement oldElement = null;
        		if(elemntOnRequirement != null && !elemntOnRequirement.equalsIgnoreCase("")){
        			// The requirement-level asociationElem gives the default related element for
        			// every version; a missing or empty value leaves it null.
        			oldElement = (IRequirementsElement)utils.getElementFromCurrentProject(elemntOnRequirement).getCommentable();
        		}
        				
        		
        		List<RequirementVersionModel> requirementVersions = new ArrayList<RequirementVersionModel>();
        		
        		RequirementVersionModel requerimentActiveVersion = null;
        		
        		Element versions = requirement.getChild("versions");
        		
        		 for (Element version : versions.getChildren("version")) {
        	            Double number = Double.parseDouble(version.getAttributeValue("number"));
        	            String name = XMLUtils.unescapeXml(version.getAttributeValue("name"));
        	            String owner = XMLUtils.unescapeXml(version.getAttributeValue("owner"));
        	            Date versionDate = dateFormat.parse(version.getAttributeValue("versionDate"));
        	            String type = translateToType(version.getAttributeValue("type"));
        	            String description = XMLUtils.unescapeXml(version.getAttributeValue("description"));
        	            String comments = XMLUtils.unescapeXml(version.getAttributeValue("comments"));
        	            String fiCriteria = XMLUtils.unescapeXml(version.getAttributeValue("fiCriteria"));
        	            String testScenarios = XMLUtils.unescapeXml(version.getAttributeValue("testScenarios"));
        	            String motivation = XMLUtils.unescapeXml(version.getAttributeValue("motivation"));
        	            String source = XMLUtils.unescapeXml(version.getAttributeValue("source"));
        	            String asociationElem = version.getAttributeValue("asociationElem");
        	            String legendItemName = XMLUtils.unescapeXml(version.getAttributeValue("legend-item"));
        	            
        	            RequirementVersionModel newVersion = new RequirementVersionModel(number, name, owner, versionDate, type, description, motivation, comments, fiCriteria, testScenarios, source, null);
        	            
        	            // A name not in the legend leaves the version with a null legend item; a
        	            // found item gets its legend set back to this legend.
        	            LegendItem legendItem = legend.getLegendItem(legendItemName);
        	            if(legendItem != null){
        	            	legendItem.setLegend(legend);
        	            }
        	            newVersion.setLegend(legendItem);
        	            
        	            // A version's own asociationElem overrides the requirement's element only
        	            // when it names an element registered in the project; otherwise the
        	            // requirement-level element stays.
        	            IRequirementsElement elementRelated = oldElement;
        	            if(asociationElem != null && !asociationElem.equalsIgnoreCase(""))
        	            	if(utils.getElementFromCurrentProject(asociationElem)!=null)	            		
        	            		elementRelated= (IRequirementsElement)utils.getElementFromCurrentProject(asociationElem).getCommentable();
	
        	            newVersion.setElement(elementRelated);
        	            
        	            requirementVersions.add(newVersion);
        	            
        	            // With no matching number the active version stays null; when several
        	            // versions match, the last one wins.
        	            if(newVersion.getVersionNumber() == numberActiveVersion){
        	            	requerimentActiveVersion = newVersion;
        	            }
        		 }
        		 
        		 // ACTIVEVERSION
        		 RequirementModel newRequirement = new RequirementModel(code, creator, creationDate,requerimentActiveVersion);        		 
        		 
        		 // The requirement exists only after all versions are parsed, so the links are
        		 // made here: each version is added to the requirement, points back to it, and is
        		 // registered on its related element when it has one.
        		 for(RequirementVersionModel currentRequirementVersionModel :requirementVersions){
        			 newRequirement.addVersion(currentRequirementVersionModel);
        			 currentRequirementVersionModel.setRequirement(newRequirement);
        			 if(currentRequirementVersionModel.getElement() != null){
        				 currentRequirementVersionModel.getElement().addRequirementVersion(currentRequirementVersionModel);
        			 }
        		 }
        		 
        		 utils.getProject().getRequirements_manager().addRequirement(newRequirement);
        		 listReq.add(newRequirement);
			}
			// Written once after the loop, so it holds the highest numeric code across the whole
			// file.
			utils.getProject().getRequirements_manager().setLastCode(maxCode);
			return listReq;
		}else{
			return listReq;
		}
	}
	/**
	 * Maps the fifteen known type tags, matched case-insensitively, to labels from the
	 * locale.ModelMessages bundle for the current SXDLocale; any other tag is returned unchanged,
	 * e.g. "Cost" gives the localized cost label while "legal" stays "legal". The bundle is
	 * fetched on every call and the type attribute must be present.
	 */
	private static String translateToType(String xmlTag){
		String type = xmlTag;
		ResourceBundle modelMessages = ResourceBundle.getBundle("locale.ModelMessages",
                SXDLocale.getCurrent());
		if(xmlTag.equalsIgnoreCase("functional")){
			type = modelMessages.getString("functional");
		}else if(xmlTag.equalsIgnoreCase("administrative")){
			type = modelMessages.getString("administrative");
		}else if(xmlTag.equalsIgnoreCase("cost")){
			type = modelMessages.getString("cost");
		}else if(xmlTag.equalsIgnoreCase("documentation")){
			type = modelMessages.getString("documentation");
		}else if(xmlTag.equalsIgnoreCase("interface")){
			type = modelMessages.getString("interface");
		}else if(xmlTag.equalsIgnoreCase("development")){
			type = modelMessages.getString("development");
		}else if(xmlTag.equalsIgnoreCase("portability")){
			type = modelMessages.getString("portability");
		}else if(xmlTag.equalsIgnoreCase("quality")){
			type = modelMessages.getString("quality");
		}else if(xmlTag.equalsIgnoreCase("maintenance")){
			type = modelMessages.getString("maintenance");
		}else if(xmlTag.equalsIgnoreCase("operational")){
			type = modelMessages.getString("operational");
		}else if(xmlTag.equalsIgnoreCase("performance")){
			type = modelMessages.getString("performance");
		}else if(xmlTag.equalsIgnoreCase("security")){
			type = modelMessages.getString("security");
		}else if(xmlTag.equalsIgnoreCase("resources")){
			type = modelMessages.getString("resources");
		}else if(xmlTag.equalsIgnoreCase("testing")){
			type = modelMessages.getString("testing");
		}else if(xmlTag.equalsIgnoreCase("usability")){
			type = modelMessages.getString("usability");
		}
		return type;
	}
	
	/**
	 * True only for strings Integer.parseInt accepts, such as "42" or "-3"; "R-1", an empty string
	 * or a value beyond the int range give false.
	 */
	private static boolean isNumber(String s){
		try{
			Integer.parseInt(s);
			return true;
		}catch(NumberFormatException e){
			return false;
		}
	}

}
