/*
 * Keeps the project's comments as a tree of root comments and their replies, reads them from and
 * writes them to the comments XML file under the project folder, and links each root comment to
 * the canvas element or scenario model it annotates. Loading picks a reader from the file's
 * version attribute, which is set on the TranslatorsUtilities for the duration of the load and
 * then restored. Importing stages comments in importedComments, then either merges them into
 * existing nodes by code or adds them as a new tree. The static lastCode is shared by every
 * instance and rises as comments are added, so getNewCode hands out codes above every code seen.
 * The manager also acts as a teamwork unit and exposes the project's comments as a CommentStore.
 */
package com.synezo.siteXmlDef.Igu.model.comments;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.files.EVCAttachmentFile;
import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.oldTranslators.v321.CommentsLoader;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import org.osgi.framework.Version;
import com.synezo.evc.model.teamwork.ITeamworkUnit;
import com.synezo.evc.model.teamwork.TeamworkUnitType;
import com.synezo.siteXmlDef.Igu.model.AbstractCommentableModel;
import com.synezo.siteXmlDef.Igu.model.AbstractIdentifiedModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.ICommentsElement;
import com.synezo.siteXmlDef.model.CommentStore;
import com.synezo.siteXmlDef.model.ManagedLookElement;
import com.synezo.util.beans.PropertyChangeListener;
import com.synezo.util.comment.CommentUtil;
import com.synezo.util.file.FileUtils;
import com.synezo.util.tree.adjacencytree.AdjacencyTree;
import com.synezo.util.xml.XMLUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import com.synezo.evc.model.files.EVCFileHandler;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;

/**
 * Clase que representa el gestor de comentarios del proyecto.
 */
public final class CommentsManagerModel extends AbstractModel implements ITeamworkUnit {


	private static final Logger LOG = Logger.getLogger(CommentsManagerModel.class);
	
	public static final String COMMENTS_FILENAME = "annotations.xml";
	public static final String COMMENTS_FOLDER_NAME = "comments";
	/**
	 * getPath appends this to the project path, giving the annotations.xml file inside a comments
	 * folder, built with the platform separator.
	 */
	public static final String COMMENTS_FILEPATH = File.separator + COMMENTS_FOLDER_NAME + File.separator + COMMENTS_FILENAME;
	/**
	 * The same pattern is used to write and to parse the date tag, so times keep minute precision
	 * and seconds are lost on a save and load round trip.
	 */
	public static final DateFormat DATEFORMAT = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	public static final String TW_UNIT_NAME = "Comments";
	
	/**
	 * Static, so the counter is shared by every manager in the JVM. addComment and the import loop
	 * raise it to the highest code seen, and getNewCode increments it before returning.
	 */
	private static Long lastCode = 0L;
	private static String lastAuthor = "";
	private EVCProjectModel project;
	private AdjacencyTree<Comment> comments;
	/**
	 * Holds the comments read during an import. While the batch is being read, replies find their
	 * parent here by code; after the merge the list is cleared.
	 */
	private List<Comment> importedComments;

	
	
	
	
	/**
	 * Constructor de la clase.
	 */
	public CommentsManagerModel(EVCProjectModel project) {
		this.project = project;
		comments = new AdjacencyTree<Comment>();
		importedComments = new ArrayList<Comment>();
	}

	
	/**
	 * Añade un comentario al modelo y actualiza el último código si es mayor.
	 */
	public void addComment(Comment comment) {
		addComment(comment, true);
	}
	
	/**
	 * Raises lastCode when this comment's code is higher: adding codes 3, then 9, then 5 leaves
	 * lastCode at 9. The comment's code must not be null, because the comparison unboxes it.
	 */
	public void addComment(Comment comment, Boolean overwrite) {
		Long codeVal, actualVal;
		Long code = comment.getCode();
		
		codeVal = code;
		actualVal = lastCode;
		
		if(codeVal > actualVal) {
			lastCode = code;
		}
		
		comments.addNode(comment);
	}
	
	
	/**
	 * Detaches the comment from the element it annotates before taking it out of the tree, so the
	 * element no longer lists it.
	 */
	public void removeComment(Comment comment) {
		ICommentsElement element = comment.getComponent();
		
		if (element != null) {
			element.removeComment(comment);
		}
		
		comments.remove(comment);
	}
	
	
	/**
	 * Every root node of the tree is cast to RootComment, so only RootComment instances may sit at
	 * the roots.
	 */
	public List<RootComment> getComments(){
		List<RootComment> rootComments = new ArrayList<RootComment>();
		List<Comment> list = comments.getRootNodes();
		
		for (Comment c: list) {
			rootComments.add((RootComment) c);
		}
		
		return rootComments;
	}
	
	
	public List<Comment> getAllComments() {
		return comments.preOrderTraversal();
	}
	
	
	/**
	 * Reads the project's own comments file in open mode, which adds every comment to the current
	 * tree.
	 */
	public void loadCommentsManagerStructureModel(TranslatorsUtilities utils) throws Exception {
		loadComments(this.getPath(), false, true, null, utils);
	}

	
	public void loadComments(String path, Boolean isImport, Boolean overwrite, LegendItem category, TranslatorsUtilities utils) throws Exception {
		loadComments(path, isImport, overwrite, category, utils, null);
	}

	
	/**
	 * Reads the version attribute, defaulting to 0.0.0 when it is absent, and stores it in utils
	 * so translators see the file's version. Files at or below 3.5.0 go to the old loader; newer
	 * files are parsed here. The project's version is put back both in the finally block and after
	 * the branch, so the old-format path restores it as well. Importing copies attachments,
	 * renumbers or matches codes and merges the batch. Opening adds each comment, limited to one
	 * canvas when one is given.
	 */
	public void loadComments(String path, Boolean isImport, Boolean overwrite, LegendItem category,
			TranslatorsUtilities utils, AbstractCanvas canvas) throws Exception {
		//Get the version of the file
		Document annotationsXML = XMLUtil.loadXMLDocument(path);
		Element annotations = annotationsXML.getRootElement();
		String versionString = annotations.getAttributeValue("version");
		Version madeWithVersion = new Version(0, 0, 0);
		
		if (versionString != null) {
			
			madeWithVersion = new Version(versionString);
		}
		
		//Set the version of the project to be the version the file was made with (for translation purposes)
		Version projectVersion = utils.getMadeWithVersion();
		utils.setMadeWithVersion(madeWithVersion);
		
		//Old format
		if (utils.getMadeWithVersion().compareTo(new Version(3, 5, 0)) <= 0) {
			
			CommentsLoader.loadComments_350(path, isImport, overwrite, utils);
		}
		//New format
		else {
		
			// Legend names in the file are resolved against the project's CommentModel legend.
			Legend legend = utils.getProject().getLegendManager().getLegend("CommentModel");
			
			try {
				Document doc = XMLUtil.loadXMLDocument(path);
				Element root = doc.getRootElement();
	
				if (isImport) {
					//Si el proyecto se ha importado, recorrer todos los comentarios y en caso de que exista ya un comentario con ese codigo modificarlo para evitar duplicados.
					//Load all of the comments from the XML
					for (Element element: root.getChildren("comment")) {
						Comment comment = loadComment(element, legend, isImport, utils);
						
						if (comment.getAttachment() != null && !comment.getAttachment().equals("")) {
							
							EVCAttachmentFile file = new EVCAttachmentFile(comment.getAttachmentName(), utils.getProject().getFileManager());
							// Copies the attachment from an attachments folder next to the
							// imported file to the path the project's file manager gives it,
							// keeping the same system file name.
							FileUtils.copyDirectoryTo(path.substring(0,path.lastIndexOf(File.separator)) + File.separator + "attachments" + File.separator + file.getSystemFileName(), file.getPath());
							
						}
						
						//We check the id in case the comment isn't the first.
						Long code = comment.getCode();
						if (code > lastCode) {
							lastCode = code;
						}
						//I assign this imported prompts a new category
						
						if (category != null) {
							
							comment.setLegend(category);
						}
						//We store in a temporal
						importedComments.add(comment);
					}
					
					// lastCode was raised past every imported code before this step, so renumbered
					// codes exceed both existing and imported codes. For example, existing codes 1
					// to 5 and imported codes 4 and 6 give lastCode 6, and the clashing 4 becomes
					// 7.
					if (!overwrite) {
						
						for (Comment imported : importedComments) {
							
							if (findByCode(imported.getCode()) != null) {
								
								imported.setCode(getNewCode());
							}
						}
					}
					
					//We call set comments after we have every prompt with an unique id and prompts assign with category
					if (overwrite) {
						
						// With overwrite the batch is merged by code into existing nodes;
						// otherwise the batch is added as a separate tree.
						replaceTree(importedComments);
					}
					else {
						
						comments.addTree(new AdjacencyTree<Comment>(importedComments));
					}
					
					// Cleared so that a later import does not resolve parents against this batch.
					importedComments.clear();
				}
				//If the project is going to open all the comments will be added to the existing.
				else {
					
					for (Element element: root.getChildren("comment")) {
						Comment comment = loadComment(element, legend, isImport, utils);
						
						//If this is not null we only add the comments of the corresponding canvas.
						if (canvas != null) {
							
							// Only comments whose component is a GraphicalLook drawn on the given
							// canvas are added; comments with no component or another item are
							// skipped.
							if (comment.getComponent() != null && comment.getComponent().getItem() instanceof GraphicalLook && ((GraphicalLook)comment.getComponent().getItem()).getCanvasObject().equals(canvas)) {
								
								addComment(comment);
							}
						}
						else {
							
							addComment(comment);
						}
					}
				}
			} catch (JDOMException e) {
				LOG.error("error loading XML file: {}", e);
				throw new RuntimeException(e);
			} catch (IOException e) {
				// The IOException is only logged; the exception rethrown wraps a new
				// FileNotFoundException instead of it.
				LOG.error("error loading XML file: {}", e);
				//It should never happen.
				throw new RuntimeException(new FileNotFoundException());
			}
			finally{
				
				utils.setMadeWithVersion(projectVersion);
			}
		}
		
		utils.setMadeWithVersion(projectVersion);
	}
	
	
	/**
	 * Builds one Comment from an XML element and fills gaps. A missing or non-numeric code becomes
	 * one above the highest in the tree. A missing or unparsable date becomes the current time. A
	 * missing or non-numeric parentcode makes a root comment. Replies look up their parent among
	 * the staged imports when importing, otherwise in the tree, so a parent must be read before
	 * its replies; if no parent is found, the reply is built without one.
	 */
	private Comment loadComment (Element element, Legend legend, boolean isImport, TranslatorsUtilities utils) throws ParseException {
		//Checks the code of the comment, as some of them may lack one
		String codeString = element.getChildText("code");
		Long code;
		
		try {
			code = Long.parseLong(codeString);
		}
		catch (NumberFormatException e) {
			//Set the code to be the highest existing code +1
			Long max = Long.MIN_VALUE;
			
			for (Comment node : comments.preOrderTraversal()) {
				Long code1 = node.getCode();
				
				if (code1 > max) {
					max = code1;
				}
	        }
			
			// With existing codes 3 and 7 this gives 8. With an empty tree, max stays
			// Long.MIN_VALUE and the code becomes Long.MIN_VALUE + 1. lastCode is not changed
			// here.
			code = max + 1;
		}
		
		//Checks the author of the comment, as some of them may lack one
	    String author = StringEscapeUtils.unescapeXml(element.getChildText("author"));
		
		//Checks the date of the comment, as some of them may lack one
	    Date date;
		
		try {
			
			String dateText = element.getChildText("date");
			date = dateText != null ? DATEFORMAT.parse(dateText) : new Date(System.currentTimeMillis());
		}
		catch (ParseException e) {
			
			date = new Date(System.currentTimeMillis());
		}
			
		String content = StringEscapeUtils.unescapeXml(element.getChildText("content"));
		
		String attachment = StringEscapeUtils.unescapeXml(element.getChildText("filename"));
		
		Boolean isRead = Boolean.parseBoolean(element.getChildText("isread"));
		
		LegendItem legendItem = legend.getLegendItem(StringEscapeUtils.unescapeXml(element.getChildText("legend")));

		//Look for the parent's code, if the parent is null then it is a root comment
		String parentCodeString = element.getChildText("parentcode");
		Long parentCode;
		
		try {
			
			parentCode = Long.parseLong(parentCodeString);
		}
		catch (NumberFormatException e) {
			
			parentCode = null;
		}

		Comment comment;
		
		if (parentCode == null) {
			
			ICommentsElement component = null;
			
			String elementID = element.getChildText("elementid");
			String canvasID = element.getChildText("canvasid");
			String scenario = element.getChildText("scenario");
			String scenarioID = "";
			
			// Canvas-bound comments need both ids. The component starts as the canvas's own
			// commentable, and is narrowed to the model whose user id is elementID without its
			// first two characters when such a model is found.
			if (elementID != null && !elementID.isEmpty() && canvasID != null && !canvasID.isEmpty()) {
				AbstractCanvas abstractCanvas = CommentUtil.getCanvas(utils.getProject(), canvasID, elementID);
				
				if (abstractCanvas != null) {
					
					component = abstractCanvas.getCommentable();
					AbstractIdentifiedModel model = utils.getProject().getUserIdManager().getModelFromID(abstractCanvas, elementID.substring(2));
					
					if (model != null) {
						
						component = model.getCommentable();
					}
				}
			} 
			else if (scenario != null && !scenario.isEmpty()) {
				// Without canvas ids, a scenario uuid attaches the comment to that model, and the
				// model's uuid is kept as the scenarioID.
				AbstractModel model = utils.getElementFromCurrentProject(scenario);
				
				if (model != null && (model instanceof AbstractCommentableModel)) {
					
					component = ((AbstractCommentableModel) model).getCommentable();
					scenarioID = model.getUuid();
				}
			}
			comment = new RootComment(code, author, content, date, attachment, new ArrayList<Comment>(), null, isRead, legendItem, component, scenarioID);
		}
		else {
			Comment parent = null;
			
			if(isImport) {
				
				parent = getParentImported(parentCode);
			}
			else {
				
				parent = getParent(parentCode);
			}
			
			comment = new Comment(code, author, content, date, attachment, new ArrayList<Comment>(), parent, isRead, legendItem);
			
			if (parent != null) {
				
				// The parent is both passed to the constructor and given the reply here, so the
				// link is kept in both directions.
				parent.addReply(comment);
			}
		}
		
		String uuid = element.getChildText("id");
		
		if (uuid != null) {
			
			// The uuid is set only when the element has an id tag.
			comment.setUuid(uuid);
		}
		
		return comment;
	}
	
	
	public Comment getParent(Long parentCode) {
		
		return findByCode(parentCode);
	}

	/** The comment with the code, or null: the tree is keyed by uuid, the older callers by code. */
	private Comment findByCode(Long code) {
		for (Comment comment : comments.getBranchNodes()) {
			if (comment.getCode() != null && comment.getCode().equals(code)) {
				return comment;
			}
		}
		return null;
	}
	
	
	public Comment getParentImported(Long parentCode) {
		
		for(Comment comment: importedComments) {
			
			if(comment.getCode().equals(parentCode)) {
				
				return comment;
			}
		}
		
		return null;
	}
	
	
	public void addTree(AdjacencyTree<Comment> importedTree) {
		
		comments.addTree(importedTree);
	}
	
	
	/**
	 * Merges imported comments by code. Each existing node with a matching imported code takes
	 * that comment's content, attachment, read flag, author, date, legend and, for roots,
	 * component, while the node itself keeps its place in the tree. Matched imports are removed
	 * from the passed list, and the rest are added as new nodes: roots with their reply lists
	 * emptied, and replies linked to an existing parent found by parentCode.
	 */
	public void replaceTree(List<Comment> importedTree) {
		List<Comment> preOrderTraversalTree = comments.preOrderTraversal();
		List<Comment> newImported = new ArrayList<Comment>();
        Comment importedNode;
		
		for (Comment node : preOrderTraversalTree) {
			
			for (Iterator iterator1 = importedTree.iterator(); iterator1.hasNext(); ) {
				importedNode = (Comment) iterator1.next();
				
				if (node.getCode().equals(importedNode.getCode())) {
					node.setContent(importedNode.getContent());
					node.setAttachment(importedNode.getAttachment());
					node.setIsRead(importedNode.isRead());
					node.setAuthor(importedNode.getAuthor());
					node.setDate(importedNode.getDate());
					
					node.setLegend(importedNode.getLegend());
					
					if (node instanceof RootComment) {
						((RootComment) node).setComponent(importedNode.getComponent());
					}
					newImported.add(importedNode);
					// Stops at the first imported comment with this code, so a second imported
					// comment with the same code stays unmatched and is added as a new node.
					break;
				}
			}
        }
		
		importedTree.removeAll(newImported);
		
		for (Comment c: importedTree) {
			
			if(c instanceof RootComment) {
				
				c.setReplies(new ArrayList<Comment>());
			}
			else {
				
				// A reply whose parent code matches no node is still added, but without a parent
				// link.
				Comment optionalI = getParent(c.getParentCode());
				
				if (optionalI != null) {
					c.setParent(optionalI);
					
					optionalI.addReply(c);
				}
			}
			
			comments.addNode(c);
		}
	}
	
	
	public void buildTree(List<Comment> tree) {
		
		comments.buildAdjacencyTree(tree);
	}

	
	public List<Exception> storeModelToDocument(TranslatorsUtilities utils) throws JDOMException, IOException {
		
		// Writes the tree in pre-order, so parents come before their replies, which the import
		// loader needs in order to resolve them.
		return saveComments(this.getPath(), comments.preOrderTraversal(), utils);
	}
	
	
	/**
	 * Static, so any list of comments can be written to any path. A comment that fails to
	 * serialize is caught, recorded in the returned list and left out, and the file is still
	 * written with the rest. The version attribute is the project version, which decides the
	 * reader used when the file is loaded.
	 */
	public static List<Exception> saveComments(String path, List<Comment> comments, TranslatorsUtilities utils) throws JDOMException, IOException {
		List<Exception> listException = new ArrayList<Exception>();
		
		Element annotations = new Element("annotations");
		
		annotations.setAttribute("version", utils.getProject().getVersion().toString());
		
		for (Comment comment: comments) {
			Element commentElement;
			
			try {
				String author = StringEscapeUtils.escapeXml(comment.getAuthor());
				String content = StringEscapeUtils.escapeXml(comment.getContent());
				// A null attachment name becomes an empty string, so no filename tag is written
				// and no file is registered.
				String attachment = StringEscapeUtils.escapeXml(java.util.Objects.toString(comment.getAttachmentName(), ""));
				
				String legend = "";
				if (comment.getLegend() != null) {
					
					legend = StringEscapeUtils.escapeXml(comment.getLegend().getName());
				}
				
				commentElement = new Element("comment");
				List<Element> tags = new ArrayList<Element>();
				
				if (comment instanceof RootComment) {
					
					RootComment rootComment = (RootComment) comment;
					ICommentsElement component = rootComment.getComponent();
					
					if (component != null && component.getItem() != null) {
						
						if (component.getItem() instanceof GraphicalLook) {
							
							AbstractCanvas canvas = ((GraphicalLook) component.getItem()).getCanvasObject();
							// A comment on the canvas itself uses the canvas uuid, any other
							// element its user id (a widget placed by the model's operations has
							// none: its id is the label the project's component identifier keeps).
							GraphicalLook look = (GraphicalLook) component.getItem();
							String elementID = utils.getProject().getUserIdManager().getIdCanvas(canvas,
								(component.getItem() instanceof AbstractCanvas) ? ((AbstractCanvas) component.getItem()).getUuid() : look.getUserId() != null ? look.getUserId() : look.getLabel());
							String canvasID = utils.getProject().getUserIdManager().getIdCanvas(canvas, canvas.getUuid());

							tags.add(new Element("elementid").setText(elementID));
							tags.add(new Element("canvasid").setText(canvasID));
						} 
						else {
							// Items that are not graphical looks are stored by their uuid in a
							// scenario tag, which loadComment resolves through
							// getElementFromCurrentProject.
							if (rootComment.getComponent().getItem() != null) {
								
								tags.add(new Element("scenario").setText(rootComment.getComponent().getItem().getUuid()));
							}
						}
					}
				}

				// The id tag is always written; every other tag is written only when it has a
				// value, and the reader falls back to a default for each absent one.
				tags.add(new Element("id").setText(comment.getUuid()));
				
				if (!author.isEmpty()) {
					
					tags.add(new Element("author").setText(author));
				}
				if (comment.getCode() != null) {
					
					tags.add(new Element("code").setText(comment.getCode().toString()));
				}
				if (!content.isEmpty()) {
					
					tags.add(new Element("content").setText(content));
				}
				if (comment.getDate() != null) {
					
					tags.add(new Element("date").setText(CommentsManagerModel.DATEFORMAT.format(comment.getDate())));
				}
				//If the comment has an image it will be added as attachment that way will be saved.
				if (!attachment.isEmpty()) {
				
					// The tag holds the escaped name, while the used-file entry below is built
					// from the raw attachment name.
					tags.add(new Element("filename").setText(attachment));                                        
					utils.addUsedFile(new EVCAttachmentFile(comment.getAttachmentName(), utils.getFileManager()));
					
				}
				if (!legend.isEmpty()) {
					
					tags.add(new Element("legend").setText(legend));
				}
				
				if(comment.getParentCode() != null) {
					
					tags.add(new Element("parentcode").setText(comment.getParentCode().toString()));
				}
				
				if(comment.isRead() != null) {
					
					tags.add(new Element("isread").setText(comment.isRead().toString()));
				}
	
				commentElement.setContent(tags);
			} catch (Exception e) {
				listException.add(e);
				continue;
			}
			
			annotations.addContent(commentElement);
		}
		
		// The document is written even when some comments failed, so the file then holds only the
		// comments that succeeded.
		XMLUtil.writeXMLDocument(new File(path), new Document(annotations));
		return listException;
	}
	
	@Override
	public String getId() {
		return null;
	}

	/**
	 * Increments the shared counter first: with lastCode 6 this returns 7 and leaves lastCode at
	 * 7.
	 */
	public static Long getNewCode() {
		lastCode++;
		return lastCode;
	}

	public EVCProjectModel getProject() {
		return project;
	}

	public String getPath() {
		return project.getPath()+COMMENTS_FILEPATH;
	}
	
	/**
	 * Limpia el modelo.
	 */
	public void clearComments(){
		comments.removeAll();
	}
	
	/**
	 * Sustituye los comentarios del modelo por los contenidos en la lista.
	 * @param commentList lista de comentarios.
	 */
	public void setAllComments(List<Comment> commentList){
		clearComments();
		comments.buildAdjacencyTree(commentList);
	}

	public static Long getLastCode() {
		return lastCode;
	}

	public static void setLastCode(Long lastCode) {
		CommentsManagerModel.lastCode = lastCode;
	}

	public static String getLastAuthor() {
		return lastAuthor;
	}

	public static void setLastAuthor(String lastAuthor) {
		CommentsManagerModel.lastAuthor = lastAuthor;
	}
	
	/**
	 * Pads the code to four digits: 7 gives COM_0007, 42 gives COM_0042, 512 gives COM_0512, and
	 * codes of 1000 or more are used as they are, as in COM_12345.
	 */
	public static String getViewLabel(Comment comment) {
		Long code = comment.getCode();
		String newLabel;

		if (code < 10) {
			newLabel = "COM_000" + code;
		}
		else if (code < 100) {
			newLabel = "COM_00" + code;
		}
		else if (code < 1000) {
			newLabel = "COM_0" + code;
		}
		else {
			newLabel = "COM_" + code;
		}
		
		return newLabel;
	}

	@Override
	public String getTeamworkID() {
		return "annotations";
	}

	@Override
	public String getName() {
		return TW_UNIT_NAME;
	}

	/**
	 * Re-reads a comments file to re-link existing root comments to components of one teamwork
	 * unit; it creates no comments. The file's version is set on utils for the duration and
	 * restored in the same way as in loadComments.
	 */
	public void reloadComments(String commentsPath, TranslatorsUtilities utils, ITeamworkUnit unit) throws ParseException, JDOMException, IOException {
		//Get the version of the file
		Document annotationsXML = XMLUtil.loadXMLDocument(commentsPath);
		Element annotations = annotationsXML.getRootElement();
		String versionString = annotations.getAttributeValue("version");
		Version madeWithVersion = new Version(0, 0, 0);
		
		if (versionString != null) {
			
			madeWithVersion = new Version(versionString);
		}
		
		//Set the version of the project to be the version the file was made with (for translation purposes)
		Version projectVersion = utils.getMadeWithVersion();
		utils.setMadeWithVersion(madeWithVersion);	
		
		try {
			Document doc = XMLUtil.loadXMLDocument(commentsPath);
			Element root = doc.getRootElement();
			for (Element element: root.getChildren("comment")) {
				
				reloadComment(element, utils, unit);
					
			}
		} catch (JDOMException e) {
			LOG.error("error loading XML file: {}", e);
			throw new RuntimeException(e);
		} catch (IOException e) {
			LOG.error("error loading XML file: {}", e);
			//It should never happen.
			throw new RuntimeException(new FileNotFoundException());
		}
		finally{
			
			utils.setMadeWithVersion(projectVersion);
		}
		utils.setMadeWithVersion(projectVersion);
	}
		/**
		 * Reassigns the component of the existing root comment with the same id, if that component belongs to the given unit.
		 */
	private Comment reloadComment (Element element, TranslatorsUtilities utils, ITeamworkUnit unit) {
		//Checks the code of the comment, as some of them may lack one
		String codeString = element.getChildText("code");
		Long code = null;
		
		try {
			
			code = Long.parseLong(codeString);
		}
		catch (NumberFormatException e) {
			//Set the code to be the highest existing code +1
			Long max = Long.MIN_VALUE;
			for (Comment node : comments.preOrderTraversal()) {
				Long code1 = node.getCode();
				if (code1 > max) {
					max = code1;
				}
	        }
			code = max + 1;
		}
		
		//Look for the parent's code, if the parent is null then it is a root comment
		String parentCodeString = element.getChildText("parentcode");
		Long parentCode;
		
		try {
			parentCode = Long.parseLong(parentCodeString);
		}
		catch (NumberFormatException e) {
			parentCode = null;
		}

		String uuid = element.getChildText("id");
		Comment comment = null;
		// Only root comments are re-linked; a reply element returns null. The component is kept
		// only when its canvas, or the scenario model, has the same teamwork id as unit.
		if (parentCode == null) {
			
			ICommentsElement component = null;
			
			String elementID = element.getChildText("elementid");
			String canvasID = element.getChildText("canvasid");
			String scenario = element.getChildText("scenario");
			
			if (elementID != null && !elementID.isEmpty() && canvasID != null && !canvasID.isEmpty()) {
				AbstractCanvas abstractCanvas = CommentUtil.getCanvas(utils.getProject(), canvasID, elementID);
				if (abstractCanvas != null) {
					if(abstractCanvas.getTeamworkID().equals(unit.getTeamworkID())){
					component = abstractCanvas.getCommentable();
					AbstractIdentifiedModel model = utils.getProject().getUserIdManager().getModelFromID(abstractCanvas, elementID.substring(2));
					
					if (model != null) {
						component = model.getCommentable();
					}
				}}
			} 
			else if (scenario != null && !scenario.isEmpty()) {
				AbstractModel model = utils.getElementFromCurrentProject(scenario);
				
				if (model != null && model instanceof AbstractCommentableModel && model instanceof ITeamworkUnit) {
					if(((ITeamworkUnit)model).getTeamworkID().equals(unit.getTeamworkID())){
					component = ((AbstractCommentableModel) model).getCommentable();
				}}
			}
			if (component != null) {
				// The match is by uuid against the project's comments manager. The first match
				// gets the component set and is added to that component's comments.
				for(Comment com1: utils.getProject().getComments_manager().getAllComments()) {
					if(uuid != null && com1.getUuid().equals(uuid)) {
					comment = com1;
					if(com1 instanceof RootComment) {
					
					((RootComment)com1).setComponent(component);
					component.addComment(comment);}
					break;
					}	
				}	
			}
		}
		return comment;
	}

	@Override
	public TeamworkUnitType getUnitType() {
		return TeamworkUnitType.COMMENTS;
	}

	@Override
	public List<ITeamworkUnit> getDependantUnits(List<ITeamworkUnit> includeList, List<ITeamworkUnit> visitedList) {
		// visitedList stops repeat visits and cycles. This unit is marked visited even when it is
		// not in includeList, in which case it contributes nothing. When it is included, the units
		// reached from each commented item come first (from an ITeamworkUnit model itself, or from
		// a GraphicalLook's canvas), and this unit is added last, so its dependencies precede it.
		List<ITeamworkUnit> listDependencies = new ArrayList<ITeamworkUnit>();
		
		if(visitedList.contains(this)){
			return listDependencies;
		}
		visitedList.add(this);
		if(includeList.contains(this)) {
			for(Comment comment: this.getAllComments()) {
				if (comment.getComponent() != null && comment.getComponent().getItem() != null) {
					AbstractCommentableModel model = comment.getComponent().getItem();
					if(model instanceof ITeamworkUnit) {
						listDependencies.addAll(((ITeamworkUnit)model).getDependantUnits(includeList, visitedList));
					}
					else if (model instanceof GraphicalLook) {
						listDependencies.addAll(((GraphicalLook)model).getCanvasObject().getDependantUnits(includeList, visitedList));
					}
				}
			}
			listDependencies.add(this);
			return listDependencies;
		}
	
		return listDependencies;
	}

	/** The attachments of the comments, each as a file of the project. */
	public List<EVCFileHandler<?>> getResources(boolean includeGenerated) {
		List<EVCFileHandler<?>> resources = new ArrayList<EVCFileHandler<?>>();
		for (Comment comment : getAllComments()) {
			if (comment.getAttachmentName() != null && !comment.getAttachmentName().equals("")) {
				resources.add(new EVCAttachmentFile(comment.getAttachmentName(), project.getFileManager()));
			}
		}
		return resources;
	}

	/**
	 * Has the listener told of the comments' changes: the comment operations fire them
	 * (createComment, deleteComment, refreshComments) on the project.
	 */
	public void addCommentsListener(PropertyChangeListener listener) {
		project.addListener(listener);
	}

	public void removeCommentsListener(PropertyChangeListener listener) {
		project.removeListener(listener);
	}

	/**
	 * The project's comments (its CommentCollection) as a comment store, keyed by comment uuid; its
	 * listeners are told of the project's changes.
	 */
	public CommentStore getCommentStore() {
		// The store works on project.getComments() rather than this manager's tree, and each call
		// reads that collection anew.
		return new CommentStore() {
			public void addComment(Comment comment) {
				project.getComments().addComment(comment);
			}

			public boolean hasComments() {
				return !project.getComments().getAllComments().isEmpty();
			}

			public Hashtable<String, Comment> getAllComments() {
				return getComments(false);
			}

			public Hashtable<String, Comment> getComments(boolean onlyActive) {
				Hashtable<String, Comment> result = new Hashtable<String, Comment>();
				for (Comment comment : project.getComments().getAllComments()) {
					// With onlyActive, comments flagged as deleted are left out; a null deleted
					// flag counts as active. Entries are keyed by uuid, so two comments with the
					// same uuid leave only the later one.
					if (!onlyActive || !Boolean.TRUE.equals(comment.isDeleted())) {
						result.put(comment.getUuid(), comment);
					}
				}
				return result;
			}

			public Hashtable<String, Comment> getOwnComments() {
				return getComments(true);
			}

			public void removeComment(Comment comment) {
				project.getComments().removeComment(comment, false);
			}

			public ManagedLookElement getOwner() {
				return null;
			}

			public String getOwnerLabel() {
				return project.getName();
			}

			public void register(PropertyChangeListener listener) {
				project.addListener(listener);
			}

			public void unregister(PropertyChangeListener listener) {
				project.removeListener(listener);
			}
		};
	}
}
