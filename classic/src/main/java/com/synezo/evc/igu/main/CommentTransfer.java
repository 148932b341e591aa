package com.synezo.evc.igu.main;

import com.synezo.siteXmlDef.Igu.model.comments.Comment;

import org.eclipse.gef.dnd.SimpleObjectTransfer;

public class CommentTransfer extends SimpleObjectTransfer
{
	/**
	 * This must be declared before typeName, which reads instance.hashCode() during static
	 * initialisation.
	 */
	private static final CommentTransfer instance = new CommentTransfer();
	/**
	 * Time and hash make the registered name unique per run, so transferred data of another
	 * running copy does not match this type.
	 */
	private static final String typeName = "Sampleware Designer Comment"+ System.currentTimeMillis() + ":" +instance.hashCode();
	private static final int typeId = registerType(typeName);

	/**
	 * Callers must get the default instance via {@link #getInstance()}.
	 */
	private CommentTransfer() {
		// empty
	}
	public static CommentTransfer getInstance() {
		return instance;
	}

	/**
	 * Retrieves and returns the comment being transferred.
	 *
	 * @return the comment being transferred
	 */
	public Comment getComment()
	{
		return (Comment) getObject();

	}
	/* (non-Javadoc)
	 * Method declared on Transfer.
	 */
	protected int[] getTypeIds() {
		return new int[] {typeId};
	}
	/* (non-Javadoc)
	 * Method declared on Transfer.
	 */
	protected String[] getTypeNames() {
		return new String[] {typeName};
	}

	public void setComment(Comment comment)
	{

		setObject(comment);
	}


}
