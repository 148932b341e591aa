/*
 * Saves a ResourceVersionMap as XML and loads it back: a "resources" root holds a baseVersion
 * attribute and one "resource" child for each id and version.
 */
package com.synezo.evc.model.teamwork;

import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.WriterFactory;

import java.io.IOException;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;

public class ResourceVersionFile {
	
	public static final String RESOURCES_VERSION_FILE_NAME = "resourcesVersion.xml";
	
	public void writeVersions(String file, ResourceVersionMap rvm) throws IOException
	{
		Element rootElement = new Element("resources");
		
		rootElement.setAttribute("baseVersion", rvm.getBaseVersion().toString());
		
		for(String id : rvm.getResourceIds())
		{
			Element resourceElement = new Element("resource");
			
			resourceElement.setAttribute("id", id);
			resourceElement.setAttribute("version", rvm.getVersion(id).toString());
			
			rootElement.addContent(resourceElement);
		}
		
		Document rvmDocument = new Document(rootElement);
		
		WriterFactory.getWriterFactory().getWriter().writeFile(file, rvmDocument);
	}
	
	public ResourceVersionMap readVersions(String file, ProjectVersion baseVersion) throws JDOMException, IOException
	{
		ResourceVersionMap rvm = new ResourceVersionMap(baseVersion);
		
		Document doc = null;
		
		// Any load failure, such as a missing or malformed file, is swallowed, so the caller gets
		// back a map holding only the given base version.
		try
		{
			doc = LoaderFactory.getLoaderFactory().getLoader().loadFile(file);
		}
		catch(Exception ex){}
		
		if(doc != null)
		{
			Element rootElement = doc.getRootElement();
			
			String baseVsersionStr = rootElement.getAttributeValue("baseVersion");
			
			// A stored baseVersion attribute overrides the one passed in.
			if(baseVsersionStr != null)
			{
				rvm.setBaseVersion(ProjectVersion.parse(baseVsersionStr));
			}
			
			for(Element e : rootElement.getChildren("resource"))
			{
				// Entries go through putVersion, so ids are lowercased and, when an id repeats,
				// the newer version wins.
				rvm.putVersion(e.getAttributeValue("id"), ProjectVersion.parse(e.getAttributeValue("version")));
			}
		}
		
		return rvm;
	}
	
}
