package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.dnd.AbstractTransferDropTargetListener;
import org.eclipse.swt.dnd.DropTargetEvent;

/**
 * This class represents a drop target listener for comments
 * dropped on a GEF viewer.
 *
 */
public class CommentDropTargetListener extends AbstractTransferDropTargetListener {

	/**
	 * The constructor. Only need the {@link EditPartViewer} for initialization
	 * @param viewer the {@link EditPartViewer}
	 */
	public CommentDropTargetListener(EditPartViewer viewer) {
		// Binds the listener to the comment transfer singleton, so this listener only deals with
		// comment drags.
		super(viewer, CommentTransfer.getInstance());
	}

	/**
	 * Creates a request carrying the dragged comment, if any.
	 * @see org.eclipse.gef.dnd.AbstractTransferDropTargetListener#createTargetRequest()
	 *
	 */
	protected Request createTargetRequest() {
		// The request always carries a list, never null; the list is empty when no comment is
		// being dragged.
		ItemsRequest request = new ItemsRequest(ItemKind.COMMENT);
		List<Object> comments = new ArrayList<Object>();
		// The dragged comment is read from the transfer singleton, not from the drop event.
		Comment comment = CommentTransfer.getInstance().getComment();
		if (comment != null){
			comments.add(comment);
		}
		request.setItems(comments);
		return request;
	}

	/**
	 * We receive a comment, so if the transfer is a {@link CommentTransfer} then we should accept the drop.
	 * @param event the {@link DropTargetEvent}
	 * @return true if it accepts comments
	 */
	private boolean acceptsTransfer(DropTargetEvent event) {

		// only comment transfers are accepted
		if(!(getTransfer() instanceof CommentTransfer)) {
			// With the transfer set in the constructor, this branch is not taken.
			return false;
		}

		return true;
	}

	/**
	 * Does nothing; the request needs no update while dragging.
	 * @see org.eclipse.gef.dnd.AbstractTransferDropTargetListener#updateTargetRequest()
	 *
	 */
	protected void updateTargetRequest() {
	}	

	/**
	 * Disable paste when preview mode is active.
	 * @see org.eclipse.gef.dnd.AbstractTransferDropTargetListener#getCommand()
	 *
	 */
	@Override
	protected Command getCommand() {
		if(GefHelpers.isPreviewActive()){
			// Returning null gives GEF no command, so nothing runs while preview is active.
			return null;
		}
		return super.getCommand();
	}

	/**
	 * Disable paste when preview mode is active.
	 * @see org.eclipse.gef.dnd.AbstractTransferDropTargetListener#isEnabled(org.eclipse.swt.dnd.DropTargetEvent)
	 *
	 */
	@Override
	public boolean isEnabled(DropTargetEvent event) {
		// Preview and transfer type are checked first, so the drop is refused even when an edit
		// part would accept it.
		if(GefHelpers.isPreviewActive() || !acceptsTransfer(event)){
			return false;
		}
		return super.isEnabled(event);
	}
}
