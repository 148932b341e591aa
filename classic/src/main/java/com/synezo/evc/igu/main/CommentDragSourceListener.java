/*
 * Supplies the comment selected in the owner's tree as drag data. dragStart looks up the
 * selection, cancels the drag when there is no comment, and stores the result in the shared
 * CommentTransfer even when it is null. dragSetData hands the comment to the event, and
 * dragFinished clears the shared transfer.
 */
package com.synezo.evc.igu.main;

import com.synezo.siteXmlDef.Igu.model.comments.Comment;

import org.eclipse.jface.util.TransferDragSourceListener;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.TreeItem;

class CommentDragSourceListener implements TransferDragSourceListener
{
	final CommentsPanel owner;

	CommentDragSourceListener(CommentsPanel owner)
	{
		this.owner=owner;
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
		TreeItem sels[]=CommentsPanel.getTable(owner).getTree().getSelection();
		// Only the first selected item counts, and an item whose data is not a Comment yields
		// null.
		if(sels.length > 0 && sels[0].getData() instanceof Comment)
			return (Comment) sels[0].getData();
		else return null;
	}

	public void dragSetData(DragSourceEvent event)
	{
		event.data=getSelectedComment();
	}

	public void dragStart(DragSourceEvent event)
	{
		Comment comment=getSelectedComment ();
		if (comment == null)
			event.doit= false;

		CommentTransfer.getInstance().setComment(comment);
	}
}
