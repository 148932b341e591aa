/*
 * Supports project export operations in two ways: a single required destination-path parameter and
 * a set of static helpers that fill an export folder. writeProperties writes properties.xml with
 * the project version. copyResources copies resource files into per-resource subfolders.
 * saveComments and saveRequirements collect comments and requirements from a canvas and all of its
 * graphical looks, and write them as annotations.xml and requirements.xml; comment attachments are
 * copied as they are found. The helpers share no state, so a subclass such as
 * ExportPageActionOperation calls them one after another while it builds its temporary export
 * folder.
 */
package com.synezo.evc.operations;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.FontFile;
import com.synezo.evc.model.actions.SVGImage;
import com.synezo.evc.model.files.EVCAttachmentFile;
import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.comments.CommentsManagerModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.util.FileDirectory;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;
import com.synezo.util.xml.JiMWriter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

import org.jdom2.Document;
import org.jdom2.Element;

public abstract class AbstractExportOperation extends Operation {

	protected EVCProjectModel project;	
	protected ResourceBundle parametersBundle;
	protected ResourceBundle exceptionsBundle;
	
	/**
	 * The model must be an EVCProjectModel, or the cast throws ClassCastException. Both message
	 * bundles are resolved once, here, for the locale current at construction time.
	 */
	public AbstractExportOperation(AbstractModel ev) {
		super(ev);
		this.project = (EVCProjectModel) ev;
		this.parametersBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
		this.exceptionsBundle = ResourceBundle.getBundle("locale.Exceptions", SXDLocale.getCurrent());
	}
	
	@Override
	public List getParametersToShow() {
		List params = new Vector();
		// Offers one parameter, named with the localized destinationPath label, with an empty
		// initial value, marked required and visible.
		addParameter(params, this.parametersBundle.getString("destinationPath"), FileDirectory.class, "", true, false);
		return params;
	}

	
	/*
	 *  UTILITIES 
	 */
	
	private void addParameter(List params, String name, Class type, Object value, boolean required, boolean hide) {
		OperationParameter opp = new OperationParameter();
		opp.setName(name);
		opp.setType(type);
		opp.setValue(value);
		opp.setRequired(required);
		// The caller passes a hide flag, so visibility is stored as its negation.
		opp.setVisible(!hide);
		params.add(opp);
	}

	@Override
	public int getType() {
		return 12;
	}

	@Override
	public boolean isValid() {
		return false;
	}
	
	@Override
	public AbstractModel getFocusModelUndo() {
		return null;
	}

	@Override
	public AbstractModel getFocusModelRedo() {
		return null;
	}
	
	public static void writeProperties (String projectPath, EVCProjectModel evcModel) throws IOException {
		
		// Builds a document with a properties root element and one version child that holds the
		// project version as text, then writes it as properties.xml directly under projectPath.
		org.jdom2.Element rootPropertiesElem = new org.jdom2.Element("properties");
		
		Element version= new Element("version");
		version.setText(evcModel.getVersion().toString());
		rootPropertiesElem.addContent(version);
		
		Document mainDocument = new Document(rootPropertiesElem);
		JiMWriter writer = new JiMWriter();
		writer.writeFile(projectPath+File.separator+"properties.xml", mainDocument); 
	}
	
	/**
	 * For each resource, the destination is projectPath/folder/systemFileName. For example, folder
	 * images and system name a.png give projectPath/images/a.png. An empty list copies nothing.
	 */
	public static void copyResources(List<EVCFileHandler<?>> resList, String projectPath) throws IOException {
		
		for (EVCFileHandler<?> resource : resList) {
			
			File folderResource = new File(projectPath+File.separator+resource.getFolder());
			if (!folderResource.exists()){
				// mkdirs also creates any missing parent folders, so a nested resource folder path
				// still works.
				folderResource.mkdirs();
			} 
				
			// A font is copied once for each font file extension that exists
			String resDestination = projectPath+File.separator+resource.getFolder()+File.separator+resource.getSystemFileName();
			if ((Object) resource instanceof FontFile){					
				for (String extension : FontFile.EXTENSIONS) {

					// The extension is appended to both the source path and the destination path,
					// so each font variant keeps its suffix.
					File iterFile = new File(resource.getPath()+extension);
					if (iterFile.exists()) {
						FileUtils.copyDirectoryTo(iterFile.getAbsolutePath(), resDestination+extension);
					}
				}					
				
			// An SVG image is copied together with its SVG source file
			}else if (resource instanceof SVGImage){
				// The SVG source goes in the same folder as the rendered image, under its own
				// system file name.
				String resSVGDestination = projectPath+File.separator+resource.getFolder()+File.separator+((SVGImage)resource).getSVGSystemFileName();
				
				FileUtils.copyDirectoryTo(resource.getPath(), resDestination);				
				FileUtils.copyDirectoryTo(((SVGImage)resource).getSVGPath(), resSVGDestination);
					
			}else {
				FileUtils.copyDirectoryTo(resource.getPath(), resDestination);
			}
		}
	}	
	
	/**
	 * Requirements are taken from every commentable look and from the canvas itself, in look
	 * order. They are written through the current project's requirements manager, which may not be
	 * the canvas's own project. When no look has requirements, no file is written.
	 */
	public static void saveRequirements(AbstractCanvas screen, File folder, TranslatorsUtilities translator) throws Exception {
		
		List<RequirementModel> screenRequirements = new ArrayList<RequirementModel>();
		List<GraphicalLook> lookList  = screen.getGraphicalLookList(false);
		
		// Include the canvas itself among the looks
		lookList.add(screen);
		for( GraphicalLook look : lookList ){		
			
			if (look.isCommentable()){				
				// The list is not deduplicated, so a requirement held by two looks is added twice.
				for(String id: look.getCommentable().getRequirements().keySet()) {
					RequirementModel req = look.getCommentable().getRequirements().get(id);
					screenRequirements.add(req);					
				}
			}
		}		
		if (screenRequirements.size()>0){
			EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getRequirements_manager().
										storeModelToDocument(folder.getPath()+File.separator+"requirements.xml", screenRequirements, translator);
		}
	}
	
	/**
	 * Works like saveRequirements but for comments. It also copies each comment's attachments
	 * while collecting, so attachment files exist before annotations.xml is written.
	 */
	public static void saveComments(AbstractCanvas canvas, File folder, TranslatorsUtilities translator) throws Exception{
		
		// Comments of the canvas and its looks
		List<Comment> comments = new ArrayList<Comment>();
		List<GraphicalLook> lookList  = canvas.getGraphicalLookList(false);
		
		// Include the canvas itself among the looks
		lookList.add(canvas);
		for( GraphicalLook look : lookList ){		
			
			if (look.isCommentable()){						
				for(Long id: look.getCommentable().getComments().keySet()) {
					Comment annotation = look.getCommentable().getComments().get(id);
					comments.add(annotation);
					
					copyAttachments(annotation, folder);
				}
			}
		}
		
		// Save comments into xml file		
		if (comments.size()>0){
			CommentsManagerModel.saveComments(folder.getPath()+File.separator+"annotations.xml", comments, translator);
		}
	}	
		
	// Copies the attachment of the comment and, recursively, those of its replies
	private static void copyAttachments(Comment comment, File folder) throws Exception {
		
		// Deal with current comment
		if (comment.getAttachmentName()!=null && !comment.getAttachmentName().equals("")) {
			// The attachment is resolved through the current project's file manager and copied to
			// folder/attachments/systemFileName.
			EVCAttachmentFile attachmentFile = new EVCAttachmentFile( comment.getAttachmentName(), 
					EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getFileManager());
			String attDestination = folder.getPath() + File.separator + "attachments"
									+ File.separator + attachmentFile.getSystemFileName();
			
			FileUtils.copyDirectoryTo(attachmentFile.getPath(), attDestination);
		}	
		
		// Deal with children
		for (Comment replyComment : comment.getReplies()) {
			// The recursion follows the reply tree, so nested replies at any depth get their
			// attachments copied.
			copyAttachments(replyComment, folder);
		}
	}
	
	

}
