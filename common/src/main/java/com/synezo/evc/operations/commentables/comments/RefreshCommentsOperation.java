/*
 * Merges a fetched list of comment beans into the active project's comment collection and copies
 * their attachments out of a temporary folder given in the settings. Each bean, whether top-level
 * or reply, is matched to an existing comment by the uuid carried in its author field. A matched
 * comment is overwritten field by field; an unmatched bean whose visible flag is false is created,
 * as a bound component comment when the bean is threaded and as a reply otherwise. Afterwards
 * every comment is marked refreshed, those flagged deleted are removed, and the temporary folder
 * is deleted. A bean's visible flag is copied into the deleted flag.
 */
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
import com.synezo.siteXmlDef.model.CommentStore;
import com.synezo.siteXmlDef.model.ManagedLookElement;
import com.synezo.siteXmlDef.model.ModelElement;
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
		
		// FILE names the temporary folder that holds the fetched data, and COMMENT_LIST holds the
		// beans.
		tempResource = this.settings.getTyped(File.class, ParameterKeyType.FILE.name());
		commentList = this.settings.getTyped(List.class, ParameterKeyType.COMMENT_LIST.name());
		projectModel = EVCProjectManagerModel.getEvcProjectManagerModel().getActiveProject();
		
		try {
			// Attachments are read from <temp>/comments/attachments.
			String attachmentsPath = tempResource.getPath() + File.separator + "comments" + File.separator + "attachments";
			File attachmentsReference = new File(attachmentsPath);
			Iterator<com.synezo.siteXmlDef.Igu.model.comments.beans.Comment> commentIt;
			// The fetched list holds the top-level comments; their replies follow each of them.
			List<com.synezo.siteXmlDef.Igu.model.comments.beans.Comment> beans = new ArrayList<>();
			// Flattening puts each bean just before its own children, so a child is processed only
			// after its parent has been matched or imported.
			for (com.synezo.siteXmlDef.Igu.model.comments.beans.Comment bean : commentList) {
				beans.add(bean);
				if (bean instanceof ThreadedComment) {
					beans.addAll(((ThreadedComment) bean).getChildren());
				}
			}
			commentIt = beans.iterator();
			while (commentIt.hasNext()) {
				com.synezo.siteXmlDef.Igu.model.comments.beans.Comment commentToImport = commentIt.next();
				// Matches by the uuid that the bean carries in its author field.
				Comment existingComment = commentRoot.findCommentByUuid(commentToImport.getAuthor());
				if (existingComment != null) {
					// The old owner is recorded before updateComment runs, because updateComment
					// can rebind the comment to a different store.
					if (commentToImport.getVisible()) {
						if (existingComment instanceof ComponentComment) {
							if (existingComment.getBinding() != null) {
								this.addUndoEntry(new Binding(existingComment.getBinding().getOwner(), "_refreshMarker"));	
							}
						}
					}
					updateComment(existingComment, commentToImport, attachmentsReference, projectModel);
				} else if (!commentToImport.getVisible()) {
					AttachmentFile attachment = copyAttachment(commentToImport, attachmentsReference, projectModel);
					Comment commentToAdd;
					// The bean carries the comment's uuid as its author and the author's name as its status.
					String code = commentToImport.getAuthor();

					if (commentToImport instanceof ThreadedComment) {
						ThreadedComment commentChild = (ThreadedComment) commentToImport;
						// May return null, in which case the comment is created unbound and no
						// refresh binding is queued.
						CommentStore element = findParentElement(commentChild, projectModel);
						if (element != null) {
							this.addUndoEntry(new Binding(element.getOwner(), "_refreshMarker"));
						}
						commentToAdd = new ComponentComment(commentToImport.getId(), commentChild.getStatus(), commentChild.getParentId(), commentChild.getTitle(), 
								commentChild.getCreationDate(), commentChild.getModificationDate(), attachment, new ArrayList<>(), null, commentChild.getApproved(), false, true, null, element, code);
					} else {
						// Plain beans are replies whose url holds the parent's uuid. If no parent
						// is found, addReply is called on null and the refresh returns FAILURE.
						Comment parentComment = commentRoot.findCommentByUuid(commentToImport.getUrl());
						commentToAdd = new Comment(commentToImport.getId(), commentToImport.getStatus(), commentToImport.getParentId(), commentToImport.getTitle(), commentToImport.getCreationDate(), commentToImport.getModificationDate(), attachment, null, parentComment, commentToImport.getApproved(), false, true, null, code);
						parentComment.addReply(commentToAdd);
					}
					commentToAdd.setRefreshed(true);
					commentRoot.addComment(commentToAdd);
				}
			}
			
			// Mark all comments as refreshed
			commentRoot.getAllComments().stream().forEach(com -> com.setRefreshed(true));
			// Remove the comments flagged as deleted
			commentRoot.getAllComments().stream().filter(c -> c.isDeleted()).forEach(c -> commentRoot.removeComment(c, true));
			
		} catch (Exception e) {
			// Any exception, from a lookup or from a copy, ends the import with FAILURE. Comments
			// changed before the exception keep their changes, and no refresh undo entry is
			// queued.
			return TaskStatus.FAILURE;
		} finally {
			// Remove the temporal folder
			if (tempResource != null && tempResource.exists()) {
				// Runs on success and failure alike, so the fetched files are removed in both
				// cases.
				FileUtils.deepDeleteDir(tempResource.getAbsolutePath());
			}
		}
		
		// Reached only on success.
		this.addUndoEntry(new Binding(this.commentRoot.getProjectModel(), "refreshComments"));
		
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
	 * Resolves the store a threaded bean belongs to: its subject holds the element uuid, its
	 * contact the canvas name and its website the document name. Both names must be non-empty, or
	 * the result is null. When the canvas is found, its own store is the default, replaced by the
	 * store of the element found by uuid or, failing that, by code. When no canvas is found, the
	 * requirements of the scenario named like the canvas are used.
	 */
	private CommentStore findParentElement(ThreadedComment commentToImport, EVCProjectModel projectModel) {
		String uuid = commentToImport.getSubject();
		String canvasName = commentToImport.getContact();
		String documentName = commentToImport.getWebsite();
		CommentStore result = null;

		if (canvasName != null && !canvasName.isEmpty()
				&& documentName != null && !documentName.isEmpty()) {
			
			AbstractCanvas canvas = CommentUtils.findCanvas(projectModel, documentName, canvasName);
			ManagedLookElement rootParent = projectModel.getScenarioManager().get(canvasName);
			if (canvas != null) {
				ModelElement parent;
				result = canvas.getCommentStore();
				parent = null;
				if (uuid != null) {
					// Search by uuid in current canvas
					parent = findElementByUuid(canvas, uuid);
					
					if (parent == null) { 
						// Search by code in current canvas
						parent = projectModel.getIdentifier().findComponent(canvas, canvasName.replaceFirst(CommentUtils.ID_PATTERN.pattern(), ""));
						// A code match counts only if its uuid equals the requested one, so a
						// different element that shares the code is not used.
						if (parent != null && !parent.getUuid().equals(uuid)) {
							parent = null;
						}
					}
				} else {
					// Search by code in current canvas
					parent = projectModel.getIdentifier().findComponent(canvas, canvasName.replaceFirst(CommentUtils.ID_PATTERN.pattern(), ""));
				}
				// When no element matches, the comment stays on the canvas's own store.
				if (parent != null) {
					result = parent.getCommentStore();
				}
			} else {
				if (rootParent != null && rootParent instanceof ManagedLookElement) {
					result = rootParent.getRequirements();
				}
			}
			
		}
		
		return result;
	}

	/**
	 * Linear scan of the canvas's elements; returns null when no element has the uuid.
	 */
	private ModelElement findElementByUuid(AbstractCanvas canvas, String uuid) {
		for (Object element : canvas.getElements()) {
			ModelElement p = (ModelElement) element;
			if (p.getUuid().equals(uuid)) {
				return p;
			}
		}
		return null;
	}

	@SneakyThrows
	private AttachmentFile copyAttachment(com.synezo.siteXmlDef.Igu.model.comments.beans.Comment commentToImport, File attachmentsReference, EVCProjectModel projectModel) {
		AttachmentFile attachment = null;
		String displayName = commentToImport.getSummary();
		String resourceName = commentToImport.getBody();
		
		if (displayName != null && !displayName.equals("")) {
			attachment = new AttachmentFile(displayName, projectModel.getFileTree());
			attachment.setFileName(resourceName != null ? resourceName : displayName);
		}
		String attachmentsPath = attachmentsReference.getAbsolutePath();
		if (attachment != null) {
			try {
				String sourcePath = attachmentsPath + File.separator + attachment.getFileName();
				// Example: the name a.png resolves to .../attachments/a.png and is copied, while
				// ../a.png resolves to the parent folder and is rejected.
				if (isInsideFolder(attachmentsReference, new File(sourcePath))) {
					FileUtils.copyDirectoryTo(sourcePath, attachment.getFullPath());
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
	 * Compares canonical paths, so "." and ".." segments are resolved first. The separator is
	 * appended so that a sibling such as .../attachments2/x does not pass as inside
	 * .../attachments.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String folderPath = folder.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		return filePath.startsWith(folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator);
	}

	/**
	 * Overwrites an existing comment from a bean: the status becomes the author, the title the
	 * content, the id the code, approved the resolved flag and visible the deleted flag. The
	 * legend is cleared. A top-level comment marked deleted also marks all of its replies deleted.
	 */
	public void updateComment(Comment existingComment, com.synezo.siteXmlDef.Igu.model.comments.beans.Comment commentToImport, File attachmentsReference, EVCProjectModel projectModel) {
		existingComment.setAuthor(commentToImport.getStatus());
		existingComment.setCanvasName(commentToImport instanceof ThreadedComment ? ((ThreadedComment) commentToImport).getContact() : null);
		existingComment.setContent(commentToImport.getTitle());
		existingComment.setCreationDate(commentToImport.getCreationDate());
		existingComment.setDocumentName(commentToImport instanceof ThreadedComment ? ((ThreadedComment) commentToImport).getWebsite() : null);
		existingComment.setModificationDate(commentToImport.getModificationDate());
		existingComment.setResolved(commentToImport.getApproved());
		existingComment.setLegend((LegendItem) null);
		existingComment.setCode(commentToImport.getId());
		existingComment.setDeleted(commentToImport.getVisible());
		existingComment.setRefreshed(true);
		if (existingComment.getParent() == null) {
			if (commentToImport.getVisible()) {
				existingComment.getReplies().stream().forEach(m -> m.setDeleted(true));
			}
		}
		// Casts the bean to ThreadedComment, so a component comment must be updated from a
		// threaded bean. Rebinding looks up the element by code only, not by uuid as
		// findParentElement does. When either name is missing, the binding becomes null.
		if (existingComment instanceof ComponentComment) {
			String canvasName = ((ThreadedComment) commentToImport).getContact();
			String documentName = ((ThreadedComment) commentToImport).getWebsite();
			CommentStore result = null;

			if (canvasName != null && !canvasName.isEmpty()
					&& documentName != null && !documentName.isEmpty()) {
				AbstractCanvas canvas = CommentUtils.findCanvas(projectModel, documentName, canvasName);
				ManagedLookElement rootParent = projectModel.getScenarioManager().get(canvasName);
				if (canvas != null) {
					result = canvas.getCommentStore();
					ModelElement parent = null;
					// Search by code in current canvas
					parent = projectModel.getIdentifier().findComponent(canvas, canvasName.replaceFirst(CommentUtils.ID_PATTERN.pattern(), ""));
					if (parent != null) {
						result = parent.getCommentStore();
					}
				} else {
					if (rootParent != null && rootParent instanceof ManagedLookElement) {
						result = rootParent.getRequirements();
					}
				}
			}
			((ComponentComment) existingComment).setBinding(result);
		}
		
		// The old attachment file is deleted before the new copy is made; if the copy yields null,
		// the comment ends up with no attachment.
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
