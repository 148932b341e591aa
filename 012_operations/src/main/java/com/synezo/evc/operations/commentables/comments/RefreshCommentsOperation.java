package com.synezo.evc.operations.commentables.comments;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.files.AttachmentFile;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ElementRegistry;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.siteXmlDef.Igu.model.comments.beans.ThreadedComment;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.comments.ComponentComment;
import com.synezo.siteXmlDef.Igu.model.CommentableElement;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.Igu.model.ICommentable;
import com.synezo.util.comment.CommentUtils;
import com.synezo.util.file.FileUtils;
import com.synezo.utils.status.TaskStatus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;

import org.eclipse.core.commands.ExecutionException;

/**
 * Merges imported comment beans into the comment root, matched by code. Existing comments are
 * overwritten, unknown ones are created, and comments flagged as deleted are removed at the end.
 */
public class RefreshCommentsOperation extends BaseCommentOperation {
	
	public RefreshCommentsOperation(ModelElement target) {
		super(target);
	}
	
	@Override
	@SneakyThrows
	public TaskStatus doExecute() throws ExecutionException {
		File tempResource;
		List<com.synezo.siteXmlDef.Igu.model.comments.beans.Comment> commentList;
		EVCProjectModel projectModel;
		
		// FILE is the import folder. It is deep-deleted in the finally block, whether the import
		// succeeds or fails.
		tempResource = this.settings.getTyped(File.class, ParameterKeyType.FILE.name());
		commentList = this.settings.getTyped(List.class, ParameterKeyType.COMMENT_LIST.name());
		projectModel = EVCProjectManagerModel.getEvcProjectManagerModel().getActiveProject();
		
		try {
			// A FILE of /tmp/x reads attachments from /tmp/x/comments/attachments on a '/'
			// separator system.
			String attachmentsPath = tempResource.getPath() + File.separator + "comments" + File.separator + "attachments";
			File attachmentsReference = new File(attachmentsPath);
			Iterator<com.synezo.siteXmlDef.Igu.model.comments.beans.Comment> commentIt;
			commentIt = commentList.iterator();
			while (commentIt.hasNext()) {
				com.synezo.siteXmlDef.Igu.model.comments.beans.Comment commentToImport = commentIt.next();
				Comment existingComment = commentRoot.findByCode(commentToImport.getCode());
				if (existingComment != null) {
					// The refresh entry is recorded before updateComment reassigns the marker, so
					// it names the owner the comment had before the update.
					if (commentToImport.isDeleted()) {
						if (existingComment instanceof ComponentComment) {
							if (existingComment.getMarker() != null) {
								this.addUndoEntry(new Binding(existingComment.getMarker().getOwner(), "_refreshMarker"));	
							}
						}
					}
					updateComment(existingComment, commentToImport, attachmentsReference, projectModel);
				} else if (!commentToImport.isDeleted()) {
					AttachmentFile attachment = copyAttachment(commentToImport, attachmentsReference, projectModel);
					Comment commentToAdd;
					String code = commentToImport.getCode();

					// Marker beans become top-level Comment2 instances on the resolved marker.
					// Other beans become replies to the comment whose code is parentCode, so that
					// parent must already exist locally or come earlier in the list.
					if (commentToImport instanceof ThreadedComment) {
						ThreadedComment commentChild = (ThreadedComment) commentToImport;
						ICommentable element = findParentElement(commentChild, projectModel);
						if (element != null) {
							this.addUndoEntry(new Binding(element.getOwner(), "_refreshMarker"));
						}
						commentToAdd = new ComponentComment(commentToImport.getText(), commentChild.getAuthor(), commentChild.getCanvasName(), commentChild.getCreationDate(), 
								commentChild.getDocumentName(), commentChild.getDate(), attachment, new ArrayList<>(), null, commentChild.isResolved(), false, true, null, element, code);
					} else {
						Comment parentComment = commentRoot.findByCode(commentToImport.getParentCode());
						commentToAdd = new Comment(commentToImport.getText(), commentToImport.getAuthor(), commentToImport.getCanvasName(), commentToImport.getCreationDate(), commentToImport.getDocumentName(), commentToImport.getDate(), attachment, null, parentComment, commentToImport.isResolved(), false, true, null, code);
						parentComment.addReply(commentToAdd);
					}
					commentToAdd.setRefreshed(true);
					commentRoot.addComment(commentToAdd);
				}
			}
			
			// Mark all comments as refreshed
			commentRoot.getComments().stream().forEach(com -> com.setRefreshed(true));
			// Remove the comments flagged as deleted
			commentRoot.getComments().stream().filter(c -> c.isDeleted()).forEach(c -> commentRoot.deleteComment(c, true));
			
		} catch (Exception e) {
			// Any exception stops the import and returns ERROR with no undo entry. Comments
			// updated before the failure keep their new values.
			return TaskStatus.FAILURE;
		} finally {
			// Remove the temporal folder
			if (tempResource != null && tempResource.exists()) {
				FileUtils.deepDeleteDir(tempResource.getAbsolutePath());
			}
		}
		
		// Reached only after a successful import.
		this.addUndoEntry(new Binding(this.commentRoot.getOwner(), "refreshComments"));
		
		return TaskStatus.OK;
	}

	private void indexElements(EVCProjectModel projectModel, ElementRegistry commentableElements) {
		for (Object canvas : projectModel.getCanvases()) {
			// Index the elements of each canvas
			for (ModelElement p : (List<ModelElement>) (List) ((AbstractCanvas) canvas).getElements()) {
				commentableElements.register(p.getUuid(), p);
			}
		}
	}

	/**
	 * Lookup order: element by uuid in the canvas, then element by the code taken from the canvas
	 * name, then the canvas marker. If no canvas is found, the marker of the commentable element
	 * named canvasName is used. Returns null when either name is missing.
	 */
	private ICommentable findParentElement(ThreadedComment commentToImport, EVCProjectModel projectModel) {
		String uuid = commentToImport.getElementUuid();
		String canvasName = commentToImport.getCanvasName();
		String documentName = commentToImport.getDocumentName();
		ModelElement result = null;

		if (canvasName != null && canvasName != ""
				&& documentName != null && documentName != "") {
			
			AbstractCanvas canvas = CommentUtils.findCanvas(projectModel, documentName, canvasName);
			CommentableElement rootParent = projectModel.findCommentableElement(canvasName);
			if (canvas != null) {
				ModelElement parent;
				result = canvas.getCommentMarker();
				parent = null;
				if (uuid != null) {
					// Search by uuid in current canvas
					parent = findElementByUuid(canvas, uuid);
					
					// The code fallback is accepted only if the element it finds carries the same
					// uuid.
					if (parent == null) { 
						// Search by code in current canvas
						parent = projectModel.getElementLocator().findByCode(canvas, canvasName.replaceFirst(CommentUtils.CANVAS_NAME_PATTERN.pattern(), ""));
						if (parent != null && !parent.getUuid().equals(uuid)) {
							parent = null;
						}
					}
				} else {
					// Search by code in current canvas
					parent = projectModel.getElementLocator().findByCode(canvas, canvasName.replaceFirst(CommentUtils.CANVAS_NAME_PATTERN.pattern(), ""));
				}
				if (parent != null) {
					result = parent.getCommentMarker();
				}
			} else {
				if (rootParent != null && rootParent instanceof CommentableElement) {
					result = rootParent.getCommentMarker();
				}
			}
			
		}
		
		return result;
	}

	private ModelElement findElementByUuid(AbstractCanvas canvas, String uuid) {
		for (Object element : canvas.getAllElements(true)) {
			ModelElement p = (ModelElement) element;
			if (p.getUuid().equals(uuid)) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Returns null when the bean names no attachment, when the file resolves outside the
	 * attachments folder, or when the copy fails.
	 */
	@SneakyThrows
	private AttachmentFile copyAttachment(com.synezo.siteXmlDef.Igu.model.comments.beans.Comment commentToImport, File attachmentsReference, EVCProjectModel projectModel) {
		AttachmentFile attachment = null;
		String displayName = commentToImport.getAttachmentName();
		String resourceName = commentToImport.getAttachmentName();
		
		if (displayName != null && !displayName.equals("")) {
			attachment = new AttachmentFile(displayName, projectModel.getResources());
			attachment.setResourceName(resourceName != null ? resourceName : displayName);
		}
		String attachmentsPath = attachmentsReference.getAbsolutePath();
		if (attachment != null) {
			try {
				String sourcePath = attachmentsPath + File.separator + attachment.getResourceName();
				// A name such as ../../x that resolves outside the attachments folder leaves the
				// comment without an attachment.
				if (isInsideFolder(attachmentsReference, new File(sourcePath))) {
					FileUtils.copyDirectoryTo(sourcePath, attachment.getTargetPath());
				} else {
					attachment = null;
				}
			} catch (IOException e) {
				// The resource could not be copied, so the comment is left without attachment
				attachment = null;
			}
		}
		return attachment;
	}

	/**
	 * Compares canonical paths, so .. segments are resolved first. The appended separator stops
	 * /a/attachments2 from matching /a/attachments, and the folder itself never counts as inside.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String folderPath = folder.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		return filePath.startsWith(folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator);
	}

	/**
	 * Overwrites every field from the bean, clears the category and flags the comment as
	 * refreshed.
	 */
	public void updateComment(Comment existingComment, com.synezo.siteXmlDef.Igu.model.comments.beans.Comment commentToImport, File attachmentsReference, EVCProjectModel projectModel) {
		existingComment.setAuthor(commentToImport.getAuthor());
		existingComment.setCanvasName(commentToImport.getCanvasName());
		existingComment.setText(commentToImport.getText());
		existingComment.setCreationDate(commentToImport.getCreationDate());
		existingComment.setDocumentName(commentToImport.getDocumentName());
		existingComment.setDate(commentToImport.getDate());
		existingComment.setResolved(commentToImport.isResolved());
		existingComment.setCategory((LegendItem) null);
		existingComment.setCode(commentToImport.getCode());
		existingComment.setDeleted(commentToImport.isDeleted());
		existingComment.setRefreshed(true);
		// Deleting a top-level comment flags its replies as deleted too, so the final sweep
		// removes them along with it.
		if (existingComment.getParent() == null) {
			if (commentToImport.isDeleted()) {
				existingComment.getReplies().stream().forEach(m -> m.setDeleted(true));
			}
		}
		if (existingComment instanceof ComponentComment) {
			// A Comment2 must be matched by a MarkerCommentBean. Any other bean fails the cast,
			// which ends the import with ERROR.
			String canvasName = ((ThreadedComment) commentToImport).getCanvasName();
			String documentName = ((ThreadedComment) commentToImport).getDocumentName();
			ModelElement result = null;

			if (canvasName != null && canvasName != ""
					&& documentName != null && documentName != "") {
				AbstractCanvas canvas = CommentUtils.findCanvas(projectModel, documentName, canvasName);
				CommentableElement rootParent = projectModel.findCommentableElement(canvasName);
				// Unlike findParentElement, only the code lookup is used here; the uuid is not
				// consulted.
				if (canvas != null) {
					result = canvas.getCommentMarker();
					ModelElement parent = null;
					// Search by code in current canvas
					parent = projectModel.getElementLocator().findByCode(canvas, canvasName.replaceFirst(CommentUtils.CANVAS_NAME_PATTERN.pattern(), ""));
					if (parent != null) {
						result = parent.getCommentMarker();
					}
				} else {
					if (rootParent != null && rootParent instanceof CommentableElement) {
						result = rootParent.getCommentMarker();
					}
				}
			}
			((ComponentComment) existingComment).setMarker(result);
		}
		
		// The old attachment file is deleted before the new copy. If the bean has no usable
		// attachment, the comment ends with none.
		if (existingComment.getAttachment() != null) {
			existingComment.getAttachment().getFile().delete();
		}
		AttachmentFile newFile = copyAttachment(commentToImport, attachmentsReference, projectModel);
		existingComment.setAttachment(newFile);
	}

	@Override
	public TaskStatus doUndo() throws ExecutionException {
		return null;
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException {
		return null;
	}
}
