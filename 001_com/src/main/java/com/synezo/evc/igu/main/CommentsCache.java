package com.synezo.evc.igu.main;

import com.synezo.siteXmlDef.Igu.model.comments.CommentModel;
import com.synezo.siteXmlDef.Igu.model.comments.CommentsManagerModel;

import java.util.Enumeration;

class CommentsCache
{
	/**
	 * This tab's associated {@link CommentsManagerModel}
	 */
	private CommentsManagerModel commentsManager;
	
	/**
	 * Array of this tab's {@link CommentModel}s
	 */
	private CommentModel [] comments;
	
	/**
	 * {@link CommentsComposite2} to which this CommentsCache belongs
	 */
	final CommentsComposite2 commentsView;
	
	
	/**
	 * Constructor
	 * 
	 * Retrieves the {@link CommentsManagerModel} of the view's model
	 * 
	 * @param commentsView {@link CommentsComposite2} to which this CommentsCache belongs
	 */
	public CommentsCache(CommentsComposite2 commentsView)
	{
		// Initialization
		super();
		
		this.commentsView = commentsView;
		
		commentsManager = CommentsComposite2.projectModelOf(commentsView).getComments_manager();
		
		comments = new CommentModel [0];
		
		loadComments();
	}
	
	
	/**
	 * Load the {@link CommentModel}s of the comments' cache
	 */
	public void loadComments()
	{
		comments = new CommentModel [commentsManager.getAllComments().size()];
		Enumeration tempEnu = commentsManager.getAllComments().elements();
		for(int i = 0; i < comments.length; i++)
			comments[i] = (CommentModel)tempEnu.nextElement();
	}
}
