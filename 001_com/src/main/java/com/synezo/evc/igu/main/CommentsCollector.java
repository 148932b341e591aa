package com.synezo.evc.igu.main;

import com.synezo.siteXmlDef.Igu.model.comments.CommentModel;
import com.synezo.siteXmlDef.Igu.model.comments.CommentsManagerModel;

import java.util.Enumeration;

/**
 * Holds the comments shown by CommentsComposite. They are loaded on construction and again on each
 * loadComments call.
 */
class CommentsCollector
{

        private final CommentsManagerModel manager;
        CommentModel[] comments;
        final CommentsComposite view;

        public CommentsCollector(CommentsComposite view)
        {
                this.view = view;
                this.manager = CommentsComposite.getProjectModel(view).getComments_manager();
                comments = new CommentModel[0];
                loadComments();
        }       

        /**
         * "all" mode with a manager takes every comment; otherwise the selected model's comments
         * are taken if it is commentable. If neither applies, the previous array stays, and it
         * starts empty. The selection mode must not be null.
         */
        public void loadComments()
        {
                if (CommentsComposite.getSelectionMode(view).equals("all") && this.manager != null)
                {
                        // Array size and enumeration come from separate getAllComments calls, so
                        // the collection must not change in between.
                        comments = new CommentModel[this.manager.getAllComments().size()];
                        Enumeration<CommentModel> elements = this.manager.getAllComments().elements();
                        for (int i = 0; i < comments.length; i++)
                                comments[i] = elements.nextElement();
                }
                else if (CommentsComposite.getSelectedModel(view) != null && CommentsComposite.getSelectedModel(view).isCommentable()) {
                    
            		comments = new CommentModel[CommentsComposite.getSelectedModel(view).getCommentable()
            				.getAllComments().size()];
            		Enumeration<CommentModel> elements = CommentsComposite.getSelectedModel(view).getCommentable()
            			.getAllComments().elements();

            		for (int i = 0; i < comments.length; i++)
            			comments[i] = elements.nextElement();
                }
       	
                else
                	return;
        }

}
