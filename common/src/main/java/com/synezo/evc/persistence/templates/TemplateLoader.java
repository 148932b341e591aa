/*
 * Reads template XML files into TemplateAction objects and writes them back out. Loading runs from
 * loadFile2 through loadTemplate to parseTemplate, which also adds each template to the model's
 * template store and to the project state under its uuid. Saving runs from saveTemplates through
 * exportTemplate, which joins addTemplateContent and addEvents into one "template" root before
 * writeDocument writes it. Save problems are gathered into exception lists and handed back, not
 * thrown.
 */
package com.synezo.evc.persistence.templates;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.GuidePropertyRefresh;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.events.EventsFileHandler;
import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.projects.loaders.AbstractItemLoader;
import com.synezo.evc.model.site.translator.GuideListTranslator;
import com.synezo.evc.model.site.translator.ItemGroupTranslator;
import com.synezo.evc.model.site.translator.LookAndFeelStyleTranslator;
import com.synezo.evc.model.teamwork.ResourceVersionMap;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.siteXmlDef.Igu.model.projects.ProjectItem;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.ModelDataUtils;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;
import com.synezo.util.xml.JiMWriter;
import com.synezo.util.xml.LoaderFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;

public class TemplateLoader extends AbstractItemLoader<TemplateAction>
{
	public static final String TEMPLATES_FOLDER = "templates";
	
	public static String getTemplatesFolder(EVCProjectModel model)
	{
		// The model's description is used as the base path, so a description "proj" gives
		// "proj/templates/" on a "/" system; the trailing separator lets callers append a file
		// name directly.
		return ((ProjectItem)model).getDescription() + File.separator + TEMPLATES_FOLDER + File.separator;
	}
	
	
	@Override
	public List<TemplateAction> loadAll(ProjectState projectState, ResourceVersionMap resourceVersions) throws Exception 
	{
		// The superclass gathers one template per matching file, and this override only adds the
		// check for an empty result.
		List<TemplateAction> list  = super.loadAll(projectState, resourceVersions);
		
		if (list.isEmpty())
		{
    		// An empty result aborts the whole load with an unchecked exception instead of
    		// returning an empty list.
    		throw new RuntimeException("No templates found while loading prototype");
		}
		
		return list;
	}

	public static TemplateAction loadTemplate(String fileName, ProjectState projectState) throws JDOMException, IOException, SiteXmlSchemaException
    {
		// Parse or read errors from the loader come out as JDOMException or IOException; nothing
		// is caught here.
		Document doc = LoaderFactory.getLoaderFactory().getLoader().loadFile(fileName);
		Element root = doc.getRootElement();
		return parseTemplate(root, projectState);
    }
    
    private static TemplateAction parseTemplate(Element element, ProjectState projectState) throws SiteXmlSchemaException
    {
        // getChildText gives null for a missing child, so each optional field below is applied
        // only when present.
        String	name		    = element.getChildText("name");
        String	date 		    = element.getChildText("date");
        String	legendItemName 	= element.getChildText("legend-item");
        
        String 	code		    = element.getChildText("code");
        String 	pageAlignment 	= element.getChildText("pageAlignment");
        String 	orientation 	= element.getChildText("orientation");
        String	device 			= element.getChildText("device");
        
        //folder placement
        String  parentCode		= element.getChildText("parentCode");
        String  folderPosition	= element.getChildText("folderPosition");

        TemplateAction template = new TemplateAction(name, projectState.getModel());

    	if (device != null) {
			template.setDevice(Device.getDeviceFromEnum(device));
		}

        //Set width & height only if present
        if(element.getChild("width") != null && element.getChild("height") != null)
        {
            // Size is set only when both children exist; a non-numeric value throws
            // NumberFormatException, which is not caught.
            double width = Double.parseDouble(element.getChildText("width"));
            double height = Double.parseDouble(element.getChildText("height"));
            template.setSize(width, height);
        }
        if(date != null)
        {
            template.setLastUpdate(date);
        }

        Legend legend = projectState.getModel().getLegends().getLegend("Template");
        LegendItem legendItem = null;
        if (legend != null)
        {
            // legendItemName may be null when the "legend-item" child is missing; what getItem
            // then returns is decided by Legend.
            legendItem = legend.getItem(legendItemName);

            // For projects whose settings version compares at or below 6.0.0, an item named "None"
            // is treated as no legend item at all.
            if (projectState.getSettings().compareTo(new ProjectVersion(6, 0, 0)) <= 0 && legendItem != null && legendItem.getName().equals("None"))
            {
                legendItem = null;
            }
        }

        if (legendItem != null)
        {
            // The item gets a link back to the legend it was found in before it is put on the
            // template.
            legendItem.setLegend(legend);
        }
        template.setLegendItem(legendItem);

        if(pageAlignment != null)
            template.setAlignment(com.synezo.evc.model.actions.AbstractCanvas.AlignmentType.valueOf(pageAlignment));
        
        if(orientation != null)
            template.setOrientation(com.synezo.evc.model.actions.AbstractCanvas.Orientation.getOrientation(orientation));
        else
            template.setOrientation(projectState.getModel().getDefaultOrientation());

        // Guides from the project's layout rulers take precedence: each (Boolean, Integer) pair
        // becomes one guide, and the element's own guide list is read only when there are no
        // rulers.
        if(projectState.getLayoutRulers().size() != 0)
        {
			for (Pair<Boolean, Integer> guideInfo : projectState.getLayoutRulers())
			{
				template.addGuide(new GuidePropertyRefresh(guideInfo.first, guideInfo.second));
			}
		}
        else
        {
			for (GuidePropertyRefresh refresh : new GuideListTranslator().fromElement(element, null, projectState))
			{
				template.addGuide(refresh);
			}
		}
        
        if (code != null)
            template.setUuid(code);

        // The translator fills the template's content from the same element; the group it returns
        // is then set to size 0 by 0.
        ItemGroup group = (ItemGroup) ItemGroupTranslator.getInstance().fromElement(element, template, projectState);
        group.setSize(0, 0);
        
        // If the element has no "LnFTemplate" child, getChild gives null and that null is what the
        // translator receives.
        LnFTemplate lookAndFeel = (LnFTemplate) LookAndFeelStyleTranslator.getInstance().fromElement(element.getChild("LnFTemplate"), template, projectState);
        template.setLookAndFeel(lookAndFeel);

        
        // With a parentCode the template goes into that folder at folderPosition, which must then
        // be a valid integer or parseInt throws; without one it is just added to the store.
        if(parentCode != null)
        	projectState.getModel().getTemplateStore().addTemplateAt(template, Integer.parseInt(folderPosition), parentCode);
        else
        	projectState.getModel().getTemplateStore().addTemplate(template);

        // Resize handles and the final property refresh come last, after every field above has
        // been set.
        template.getStyle().getDimension().setResizeProperties(DimensionStyle.ResizeProperties.SOUTH_EAST);
        
        template.refreshProperties();

        return template;
    }
    
    /**
     * Common canvas attributes are written first and their exception list is reused, so
     * look-and-feel failures end up in the same list the caller gets back.
     */
    public static List<Exception> addTemplateContent(Element element, TemplateAction template, ProjectState projectState) throws SiteXmlSchemaException, IOException
    {
       	/*
       	 * add the common attributes
       	 */
    	List<Exception> exceptions = addCommonAttributes(element, (AbstractCanvas) template, projectState);
    	
        try
        {
        	element.addContent(LookAndFeelStyleTranslator.getInstance().toElement(template.getTemplate(), exceptions, projectState));
        }
        catch (Exception e)
        {
        	exceptions.add(e);
        }
        
        return exceptions;
    }
    
    private static void writeDocument(Element root, String fileName) throws IOException
    {
        Document doc = new Document(root);
        new JiMWriter().writeFile(fileName, doc);
    }
    
    public static List<Exception> saveTemplates(Collection<TemplateAction> templates, List<TemplateAction> removedTemplates, String fileName, ProjectState projectState) throws SiteXmlSchemaException, IOException
    {
    	List<Exception> exceptions = new ArrayList<Exception>();
    	// Files of removed templates are deleted only when the target path contains the project
    	// manager model's identifier.
    	if(fileName.contains(EVCProjectManagerModel.getEvcProjectManagerModel().getIdentifier()))
    	{
    		for(TemplateAction template : removedTemplates)
    		{
    			FileUtils.deepDelete(fileName + File.separator + template.getUuid() + ".xml");
    		}
    	}
    	
    	// mkdir creates only the last folder level, so the parent path must already exist.
    	if(!(new File(fileName)).exists())
    	{
    		(new File(fileName)).mkdir();
    	}
    	
    	for (TemplateAction template : templates)
    	{
    		// Each file name is fileName + uuid + ".xml" with no separator added, so
    		// "proj/templates/" and uuid "abc" give "proj/templates/abc.xml".
    		exceptions.addAll(exportTemplate(template, fileName + template.getUuid() + ".xml", projectState));
    	}
    	
    	return exceptions;
    }
    
    public static List<Exception> exportTemplate(TemplateAction template, String templateFolderPath, ProjectState projectState) throws IOException, SiteXmlSchemaException {
        List<Exception> ex = new ArrayList<Exception>();
        Element root = new Element("template");

        ex.addAll(addTemplateContent(root, template, projectState));
        // Events go under the same root after the template content, and their errors join the same
        // list.
        ex.addAll(addEvents(root, template, projectState));				
        
        // The file is written even when exceptions were collected, so a partial document can reach
        // disk.
        writeDocument(root, templateFolderPath);

    	return ex;
    }
        
    private static List<Exception> addEvents(Element root, TemplateAction template, ProjectState projectState) throws SiteXmlSchemaException{    	

    	return EventsFileHandler.writeEvents(root, ModelDataUtils.getCanvasEvents(template, false), projectState);
    }

	@Override
	public TemplateAction loadFile2(ProjectState projectState, boolean useOldId, File file) throws JDOMException, IOException, SiteXmlSchemaException 
	{
		TemplateAction entity = null;
		
		// A null file or one the inherited isMatchingFile rejects gives null without any parsing.
		if(file != null && isMatchingFile(projectState, file))
		{
			entity = TemplateLoader.loadTemplate(file.getPath(), projectState);
			
        	if(entity != null)
        	{
        		// The loaded template is registered in the project state under its uuid.
        		projectState.putElement(entity.getUuid(), entity);
        	}
		}
		
		return entity;
	}

	@Override
	public String getFolderName() 
	{
		// Same folder name that getTemplatesFolder appends to the project path.
		return TEMPLATES_FOLDER;
	}
}
