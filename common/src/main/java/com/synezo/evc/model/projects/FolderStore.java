/*
 * Reads and writes folder definitions as one XML file per folder, under the project directory in a
 * subdirectory named after the folder model type and then "folders". Loading goes through
 * loadFolder or loadFile2, which parse the root element into a Folder, while saveFolder writes a
 * folder's code and name to "<uuid>.xml" in that same directory. findProjectFiles lists the XML
 * files found there, keyed by base name, and buildFolderElement turns a folder tree into nested
 * elements. Exceptions are passed on to the caller unchanged.
 */
package com.synezo.evc.model.projects;

import com.synezo.evc.model.ProjectLoader;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.Folder;
import com.synezo.evc.model.actions.folders.FolderModelType;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.teamwork.TeamworkFileNames;
import com.synezo.siteXmlDef.Igu.model.projects.ProjectItem;
import com.synezo.util.datamanage.SuffixFilter;
import com.synezo.util.xml.JiMWriter;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.WriterFactory;
import com.synezo.util.xml.XMLUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;

public class FolderStore implements ProjectLoader<Folder> {

    public static final String FOLDERS_DIR = "folders";
    /**
     * Gives the name of the directory segment that getFolderPath and findProjectFiles use.
     */
    private FolderModelType folderModelType = null;

    public FolderStore(FolderModelType folder) {
        folderModelType = folder;
    }

    @Override
    public Folder loadFile2(ProjectState state, boolean n, File name) throws Exception {
        return parseFolder(LoaderFactory.getLoaderFactory().getLoader().loadFile(name.getPath()).getRootElement(), state);
    }

    /**
     * Returns null when file is null and otherwise loads a new File made from the same path.
     */
    public Folder loadFolder(File file, ProjectState state) throws Exception {
    	try {
			if (null != file) {
				return loadFile2(state, true, new File(file.getPath()));
			}
        } catch (Exception ex) {
            throw asException(ex);
        }
        return null;
    }

    /**
     * The parent code is applied only when folderPosition is present, and a non-numeric position
     * throws NumberFormatException. For example, folderPosition "3" with parentCode "p1" gives
     * position 3 and parent "p1". Files written by saveFolder hold only code and name, so they
     * read back with neither field set.
     */
    private Folder parseFolder(Element e, ProjectState state) {
    	String folderName = XMLUtils.unescapeXml(e.getChildText("name"));
        String uuid = e.getChildText("code");
        String parentUuid = e.getChildText("parentCode");
        String folderPosition = e.getChildText("folderPosition");
        Folder folder = new Folder(folderName);
        folder.setUuid(uuid);
        if(null != folderPosition){
        	folder.setPosition(Integer.parseInt(folderPosition));
        	folder.setParentUuid(parentUuid);
        }
        return folder;
    }
    
    public static void saveFolder(EVCProjectModel proj, Folder folder, FolderModelType folderModelType) throws Exception {
        // The header is built before the type name is checked, so a null or empty type name ends
        // the method without writing anything or throwing.
        Element savedFolder = createFolderHeader(folder);
        String fileName = folder.getUuid() + ".xml";
        String folderId = folderModelType.getName();
        try {
        	if( null == folderId || folderId.isEmpty() ){
        		return;
        	}
        	// For a project description of "/p" and a type named "Web", the file is written to
        	// "/p/Web/folders/<uuid>.xml".
        	String folderPath = File.separator + folderId + File.separator + FOLDERS_DIR;
            Document d = new Document(savedFolder);
            JiMWriter writer = WriterFactory.getWriterFactory().getWriter();
            File confirmFolderSetting = new File(((ProjectItem) proj).getDescription() + folderPath);
            // Creates the directory chain when it does not exist yet, so that the write below has
            // a place to go.
            if( !confirmFolderSetting.exists() ){
            	new File(((ProjectItem) proj).getDescription() + folderPath).mkdirs();
            	confirmFolderSetting.createNewFile();
            }
            writer.writeFile(((ProjectItem) proj).getDescription() + folderPath + File.separator + fileName, d);
        } catch (Exception ex) {
            throw asException(ex);
        }
    }

    /**
     * Builds the tree depth first, with children in getChildFolders order. A model-object folder
     * is identified by its model object's uuid, and any other folder by its own uuid.
     */
    public static Element buildFolderElement(AbstractFolder folder) {
        Element folderElement = new Element("folder");
        boolean isModelFolder = folder instanceof ModelObjectFolder;
		folderElement.setAttribute("isModelFolder", String.valueOf(isModelFolder));
        if(isModelFolder){
        	ModelObjectFolder modelFolder = (ModelObjectFolder) folder;
        	folderElement.setAttribute("identifier", modelFolder.getModelObject().getUuid());
        } else {
        	folderElement.setAttribute("identifier", folder.getUuid());
        }
        List<Element> childrenElements = new ArrayList<Element>();
        for (final AbstractFolder aFolder : folder.getChildFolders()) {
            childrenElements.add(buildFolderElement(aFolder));
        }
        folderElement.addContent(childrenElements);
        return folderElement;
    }

    private static Element createFolderHeader(AbstractFolder folder) {
        Element folderElement = new Element("folder");
        
        Element code = new Element("code");
        code.setText(folder.getUuid());
        folderElement.addContent(code);
        
        Element name = new Element("name");
        name.setText(XMLUtils.escapeXml(folder.getName()));
        folderElement.addContent(name);
        
        return folderElement;
    }
    @Override
    public HashMap<String, File> findProjectFiles(EVCProjectModel model, ProjectState state) {
        HashMap<String,File> files = new HashMap<String, File>();
        File folderPath = new File(((ProjectItem) model).getDescription() + File.separator + getFolderPath());
        if( folderPath.exists() ){
	        File[] folderModelObjects = folderPath.listFiles(new SuffixFilter("xml"));
	        for(int i = 0; i < folderModelObjects.length; i++){
	            if (folderModelObjects[i].isFile() && !folderModelObjects[i].getName().startsWith("tree") && !folderModelObjects[i].getName().startsWith("folder")){
	                files.put(TeamworkFileNames.baseName(folderModelObjects[i]), folderModelObjects[i]);
	            }
	        }
        }
        return files;
    }
    
    /**
     * Relative path with no leading separator, so callers put a separator in front of it.
     */
    public String getFolderPath(){
		return folderModelType.getName() + File.separator + FOLDERS_DIR;
	}

    /**
     * Returns its argument unchanged, so each catch block rethrows the original exception.
     */
    private static Exception asException(Exception e) {
        return e;
    }
}
