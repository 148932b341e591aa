package com.synezo.evc.model.oldTranslators.v321;

import com.synezo.evc.model.files.EVCAttachmentFile;
import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.ICommentsElement;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.comments.CommentsManagerModel;
import com.synezo.siteXmlDef.Igu.model.comments.RootComment;
import com.synezo.util.file.FileUtils;
import com.synezo.util.tree.adjacencytree.AdjacencyTree;
import com.synezo.util.xml.Loader;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.XMLUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;

/**
 * This class loads the elements comments for the version 350.
 */
public class CommentsLoader {

	/**
	 * Shared across calls and only ever raised within this class, so it holds the highest comment
	 * code seen by any load.
	 */
	static Long lastCode = 0L;

	/**
	 * Static list filled by loadComment_350 with every comment and reply, each parent before its
	 * replies. It persists between calls and is cleared only after buildTree in the non-import
	 * branch.
	 */
	static List<Comment> comments = new ArrayList<Comment>();

	public static final DateFormat DATEFORMAT = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	
	/** 
	 * Loads the comments
	 * @param commentsPath the path of the xml file with the comments
	 * @param isImport True if the project is being imported, False otherwise
	 * @param overwrite True if the project is being imported and the user wants to 
	 * overwrite the comments
	 */
	public static void loadComments_350(String commentsPath, boolean isImport, boolean overwrite, TranslatorsUtilities utils) throws Exception {
		File commentsFile = new File(commentsPath);
		
		// Without the file, nothing is loaded and setLastCode is not called.
		if (commentsFile.exists()) {
			//Gets the loader
			Loader loader = LoaderFactory.getLoaderFactory().getLoader();
			//Loads the file
			Document commentsDocument = loader.loadFile(commentsFile.getPath());
			
			Legend legend = utils.getProject().getLegendManager().getLegend("CommentModel");
			
			//Gets the root element
			Element commentsElement = commentsDocument.getRootElement();
			
			// The children are copied into a new list that the loop below iterates.
			List<Element> listAnnotations = new ArrayList<Element>(commentsElement.getChildren("comment"));
			
			//Iterator which loops over the comments
			Iterator<Element> iterListAnnotations = listAnnotations.iterator();
			
			//Counter
			Long i = 0L;
			//Comment to process independently
			Comment commentProc;
			//File to be reproccessed
			EVCAttachmentFile fileToBeProc;
			
			if (isImport) {
				List<Comment> importedComments = new ArrayList<Comment>();
				//AdjacencyTree to add the imported comments to
				AdjacencyTree<Comment> importedTree = new AdjacencyTree<Comment>();
				while (iterListAnnotations.hasNext()) {
					
					Element commentElement = iterListAnnotations.next();
					//Loads the comment 
					commentProc = loadComment_350(commentElement, legend, isImport, overwrite, utils);
					//Copies the attachment of the comment
					// A comment holds no attachment for an empty name.
					if (commentProc.getAttachmentName() != null) {
						fileToBeProc = new EVCAttachmentFile(commentProc.getAttachmentName(), utils.getFileManager());
						FileUtils.copyDirectoryTo(commentsFile.getParent()+File.separator+"attachments"+File.separator+fileToBeProc.getSystemFileName(), fileToBeProc.getPath());
					}
					//Updates the counter
					if (commentProc.getCode() >= lastCode) {
						lastCode = commentProc.getCode();
					}
					importedComments.add(commentProc);
					// The tree needs every comment, so each root is followed by all its nested
					// replies, depth first.
					addAllReplies(importedComments, commentProc);
				}
				if (!overwrite) {
					importedTree.buildAdjacencyTree(importedComments);
					utils.getProject().getComments_manager().addTree(importedTree);
				} else {
					utils.getProject().getComments_manager().replaceTree(importedComments);
				}
				importedComments.clear();
				comments.clear();
			} else {
				while (iterListAnnotations.hasNext()) {
					
					Element commentElement = iterListAnnotations.next();
					//Loads the comment 
					commentProc = loadComment_350(commentElement, legend, isImport, overwrite, utils);
					//Updates the counter
					if (commentProc.getCode() >= lastCode) {
						lastCode = commentProc.getCode();
					}
					// Counts top-level comments only, and only outside an import. During an import
					// i stays 0, so the check below has no effect there.
					i++;
				}
				utils.getProject().getComments_manager().buildTree(comments);	
				comments.clear();
			}
			
			// lastCode ends at least at the number of top-level comments. For example, three
			// comments with codes 1, 1 and 2 give 3.
			if (i > lastCode) {
				lastCode = i;
			}
			CommentsManagerModel.setLastCode(lastCode);
		}
	}
	
	private static void addAllReplies(List<Comment> importedComments, Comment comment) {
		for (Comment reply : comment.getReplies()) {
			importedComments.add(reply);
			addAllReplies(importedComments,reply);
		}
	}

	/**
	 * Loads a comment from the comments file
	 * @param commentElement comment element in the comments file
	 * @param legend the legend of the element
	 * @param isImport True if the project is being imported, False otherwise
	 * @param overwrite True if the project is being imported and the user wants to 
	 * overwrite the comments
	 * @return The loaded comment
	 * @throws ParseException thrown when the date of the comment cannot be parsed
	 */
	private static Comment loadComment_350(Element commentElement, Legend legend, boolean isImport, boolean overwrite, TranslatorsUtilities utils) throws ParseException {
		
		//Temporal values
		Long code;
		String author;
		String content;
		Date date;
		String attachment;
		Long parentCode;
		boolean isRead;
		String legendItemName;
		String elementID;
		
		//The element to include in the comment
		ICommentsElement component = null;
		
		//Assigns the value of the actual comment
		code = Long.parseLong(commentElement.getChildText("commentID"));
		author = XMLUtils.unescapeXml(commentElement.getChildText("author"));
		content = XMLUtils.unescapeXml(commentElement.getChildText("content"));
		
		// A date that does not match CommentsManagerModel.DATEFORMAT throws a ParseException,
		// which is not caught and ends the whole load.
		date = CommentsManagerModel.DATEFORMAT.parse(commentElement.getChildText("date"));
		attachment = commentElement.getChildText("filename");
		
		//If there is no parentCode, then we assign null
		try {
			// A missing parentcode also makes parseLong throw NumberFormatException, so both
			// missing and non-numeric values produce a root comment.
			parentCode = Long.parseLong(commentElement.getChildText("parentcode"));
		} catch (NumberFormatException e) {
			parentCode = null;
		}
		
		// Only "true", in any case, reads as true. A missing isread gives false.
		isRead = Boolean.parseBoolean(commentElement.getChildText("isread"));
		legendItemName = commentElement.getAttributeValue("legend-item");
		elementID = commentElement.getAttributeValue("elementID");
		
		//We load the legend item
		LegendItem legendItem = null;
		if (legend != null) {
			legendItem = legend.getLegendItem(legendItemName);
		}
		if (legendItem!=null){
			legendItem.setLegend(legend);
		}
		//If the element id is found, we load the associated element in project
		if (elementID != null && !elementID.equalsIgnoreCase("")) {
			AbstractModel model = utils.getElementFromCurrentProject(elementID);
			if (model != null) {
				component = model.getCommentable();
			}
		}
		//If it is import, then we need to create a new code if overwrite is not enabled
		if (isImport) {
			// A fresh code is drawn only when this lookup finds a comment and overwrite is off.
			// Otherwise the code from the file is kept.
			Comment duplicate = utils.getProject().getComments_manager().getParent(code);
			if (duplicate != null && !overwrite) {
				Long newCode;
				newCode = CommentsManagerModel.getNewCode();
				code = newCode;
			}
		}
		Comment comment;
		//Creates the comment
		if (parentCode == null) {
			// Only root comments receive the commentable component. Replies are plain Comments
			// built without it.
			comment = new RootComment(code, author, content, date, attachment, new ArrayList<Comment>(), null, isRead, legendItem, component, null);
		} else {
			comment = new Comment(code, author, content, date, attachment, new ArrayList<Comment>(),null, isRead, legendItem);
		}
		comments.add(comment);
		
		//Gets the replies
		List<Element> replies = commentElement.getChildren("comment");
		
		//Loops over the element replies for the comment
		for (Element replyElement : replies) {
			//Gets the reply
			Comment reply = loadComment_350(replyElement, legend, isImport, overwrite, utils);
			//Adds the reply to the current comment's list of replies
			comment.addReply(reply);
			//Sets the current comment as the reply's parent
			reply.setParent(comment);
			//Updates the counter
			if (reply.getCode() >= lastCode) {
				// Reply codes update the counter here because the callers only check the codes of
				// top-level comments.
				lastCode = reply.getCode();
			}
		}
		
		return comment;
	}
}
