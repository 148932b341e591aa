package com.synezo.evc.igu.main;

import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.comments.CommentsManagerModel;

import java.util.Collections;
import java.util.Enumeration;

class CommentsCache
{
	/**
	 * This tab's associated {@link CommentsManagerModel}
	 */
	private CommentsManagerModel commentsManager;
	
	/**
	 * Array of this tab's {@link Comment}s
	 */
	private Comment [] comments;
	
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
		
		comments = new Comment [0];
		
		loadComments();
	}
	
	
	/**
	 * Load the {@link Comment}s of the comments' cache
	 */
	public void loadComments()
	{
		comments = new Comment [commentsManager.getAllComments().size()];
		Enumeration tempEnu = Collections.enumeration(commentsManager.getAllComments());
		for(int i = 0; i < comments.length; i++)
			comments[i] = (Comment)tempEnu.nextElement();
	}
}
