/*
 * Loads project variables from an old variables XML file in one of two layouts: loadVariables_350
 * reads name and value from escaped attributes and does nothing when the file is missing, while
 * loadVariables_450 reads them from child elements and expects the file to exist. Each variable
 * keeps the old id as its UUID and is registered both with the variables manager and with
 * TranslatorsUtilities under that id, so later loaders can resolve it.
 */
package com.synezo.evc.model.oldTranslators.v321;

import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.XMLUtils;

import java.io.File;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;

public class GlobalVariablesLoader {
	
	public static void loadVariables_350(File oldVariablesFile, TranslatorsUtilities utils)
	throws Exception {
		if (oldVariablesFile.exists()){
			try{
				
				Document doc = LoaderFactory.getLoaderFactory().getLoader().loadFile(oldVariablesFile.getPath());
				Element rootElement = doc.getRootElement();
				
				List<Element> variablesXML = rootElement.getChildren("variable");
				
				for(Element variableElement : variablesXML){
					
					String name = XMLUtils.unescapeXml(variableElement.getAttributeValue("name"));
					String value = XMLUtils.unescapeXml(variableElement.getAttributeValue("value"));
					
					ModelVariable loadedVariable = new ModelVariable(name, value, utils.getProject());
					loadedVariable.setUuid(variableElement.getAttributeValue("id"));
					utils.getProject().getVariablesManager().addVariable(loadedVariable);
					utils.addElementToCurrentProject(variableElement.getAttributeValue("id"),loadedVariable);
					
	
				}
			}catch(Exception e){
				// Any failure, including one on a single variable, is rewrapped in a plain
				// Exception; variables added before it remain registered.
				throw new Exception(e);
			}
		}
	}
	
	public static void loadVariables_450(File oldVariablesFile, TranslatorsUtilities utils)
	throws Exception {		
		Document doc = LoaderFactory.getLoaderFactory().getLoader().loadFile(oldVariablesFile.getPath());
		Element rootElement = doc.getRootElement();
		
		List<Element> variablesXML = rootElement.getChildren("variable");
		
		for(Element variableElement : variablesXML){
			
			// In this layout name and value are child texts and are not unescaped.
			String name = variableElement.getChildText("name");
			String value = variableElement.getChildText("value");
			String uuid = variableElement.getAttributeValue("id");
			
			ModelVariable loadedVariable = new ModelVariable(name, value, utils.getProject());
			loadedVariable.setUuid(uuid);
			utils.getProject().getVariablesManager().addVariable(loadedVariable);
			utils.addElementToCurrentProject(uuid ,loadedVariable);
			

		}
	}

}
