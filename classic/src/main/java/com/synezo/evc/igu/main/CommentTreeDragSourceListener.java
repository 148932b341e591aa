/*
 * Carries a comment from the tree to drop targets through the CommentTransfer singleton. dragStart
 * stores the selected comment there, dragSetData hands the same comment over as the event data,
 * and dragFinished clears the singleton. The transfer therefore holds a comment only while a drag
 * is under way.
 */
package com.synezo.evc.igu.main;

import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import org.eclipse.jface.util.TransferDragSourceListener;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Drags the first comment selected in a CommentsComposite's tree through the CommentTransfer; the
 * drag is cancelled when no comment is selected.
 */
class CommentTreeDragSourceListener implements TransferDragSourceListener
{
	final CommentsComposite owner;

	CommentTreeDragSourceListener(CommentsComposite owner)
	{
		this.owner = owner;
	}

	public Transfer getTransfer()
	{
		return CommentTransfer.getInstance();
	}

	public void dragFinished(DragSourceEvent event)
	{
		CommentTransfer.getInstance().setComment(null);
	}

	private Comment getSelectedComment()
	{
		TreeItem[] selection = CommentsComposite.getTreeViewer(owner).getTree().getSelection();
		// Only the first selected row counts. A row whose data is not a Comment yields null.
		if (selection.length > 0 && selection[0].getData() instanceof Comment)
			return (Comment) selection[0].getData();
		return null;
	}

	public void dragSetData(DragSourceEvent event)
	{
		event.data = getSelectedComment();
	}

	public void dragStart(DragSourceEvent event)
	{
		Comment comment = getSelectedComment();
		// With no comment the drag is refused, yet the transfer is still set to null, so no
		// comment from an earlier drag stays in it.
		if (comment == null)
			event.doit = false;
		CommentTransfer.getInstance().setComment(comment);
	}
}
