/*
 * Fills a Comment array from the view's project model. In "all" selection mode it takes every
 * comment of the comments manager; otherwise it takes the selected model's comments if that model
 * is commentable. Each loadComments call replaces the array, or leaves it as it was when neither
 * source applies.
 */
package com.synezo.evc.igu.main;

import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.comments.CommentsManagerModel;

import java.util.Collections;
import java.util.Enumeration;

/**
 * Holds the comments shown by CommentsComposite. They are loaded on construction and again on each
 * loadComments call.
 */
class CommentsCollector
{

        private final CommentsManagerModel manager;
        Comment[] comments;
        final CommentsComposite view;

        public CommentsCollector(CommentsComposite view)
        {
                this.view = view;
                this.manager = CommentsComposite.getProjectModel(view).getComments_manager();
                // Starting empty keeps comments non-null when loadComments returns early, for
                // example when the mode is not "all" and nothing commentable is selected.
                comments = new Comment[0];
                loadComments();
        }       

        public void loadComments()
        {
                // With a null manager, the "all" branch is skipped and control falls through to
                // the selected-model case.
                if (CommentsComposite.getSelectionMode(view).equals("all") && this.manager != null)
                {
                        comments = new Comment[this.manager.getAllComments().size()];
                        Enumeration<Comment> elements = Collections.enumeration(this.manager.getAllComments());
                        for (int i = 0; i < comments.length; i++)
                                comments[i] = elements.nextElement();
                }
                else if (CommentsComposite.getSelectedModel(view) != null && CommentsComposite.getSelectedModel(view).isCommentable()) {
                    
            		comments = new Comment[CommentsComposite.getSelectedModel(view).getCommentable()
            				.getAllComments().size()];
            		Enumeration<Comment> elements = CommentsComposite.getSelectedModel(view).getCommentable()
            			.getAllComments().elements();

            		for (int i = 0; i < comments.length; i++)
            			comments[i] = elements.nextElement();
                }
       	
                else
                	return;
        }

}
