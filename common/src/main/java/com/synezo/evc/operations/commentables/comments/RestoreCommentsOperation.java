/*
 * Marks every comment in the collection as restored and stamps the collection with the current
 * time as its restore date. It then drops any comment flagged deleted. The operation cannot be
 * undone, so doRedo and doUndo only return OK.
 */
package com.synezo.evc.operations.commentables.comments;

import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.utils.status.TaskStatus;

import java.util.Date;

import org.eclipse.core.commands.ExecutionException;

public class RestoreCommentsOperation extends BaseCommentOperation {

	public RestoreCommentsOperation(EVCProjectModel projectModel) {
		super(projectModel);
	}
	
	@Override
	public TaskStatus doExecute() throws ExecutionException {
		// The restore date is stored as milliseconds since the epoch.
		commentRoot.setRestoreDate(new Date().getTime());
		commentRoot.getAllComments().stream()
			.forEach(c -> {
				c.setRestored(true);
			});
		
		// Removal only runs when at least one comment is flagged deleted.
		if (!commentRoot.getAllComments().stream().filter(p -> p.isDeleted()).findAny().isEmpty()) {
			commentRoot.getAllComments().stream().filter(p -> p.isDeleted())
								   .forEach(p ->  commentRoot.removeComment(p,true));
		}

		
		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException {
		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doUndo() throws ExecutionException {
		 return TaskStatus.OK;
	}
	
	/**
	 * Reports that the operation cannot be undone.
	 */
	public boolean canUndo() {
		return false;
	}
}
