package com.synezo.evc.igu.main;

import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.comments.CommentsManagerModel;

import java.util.Enumeration;
import java.util.List;

/** Carga la lista de comentarios para mostrarlos en pantalla. */
	class CommentListLoader {
		/**
		 * @uml.property  name="comments"
		 */
		Comment[] comments;
		
		private final CommentsManagerModel commentsManagerModel;

		final CommentsPanel composite;
		/**
		 * Crea una nueva instancia de la clase.
		 */
		public CommentListLoader(CommentsPanel composite) {
			this.composite= composite;
			commentsManagerModel = CommentsPanel.getProject(this.composite).getComments_manager();
			// Starts empty so comments is never null, even when loadComments matches neither
			// scope.
			comments = new Comment[0];
			this.loadComments();
		}

		/**
		 * Descarga los comentarios segun el ambito actual.
		 */
		@SuppressWarnings("unchecked")
		public void loadComments() {
			//Obtener los comentarios del proyecto
			if ( CommentsPanel.getScope(this.composite).equals("all") && commentsManagerModel != null) {
				final List lstComments = commentsManagerModel.getAllComments();
				
				comments = new Comment[lstComments.size()];
				for ( int i=0; i< comments.length; i++ ){
					comments[i] = (Comment)lstComments.get(i);
				}
				
				return;
			}

			//Obtener los comentarios del elemento actual
			else if ( CommentsPanel.getCommentableModel(this.composite) != null && CommentsPanel.getCommentableModel(this.composite).isCommentable() ) {
				// getAllComments() is read twice. The array is sized from the first call and
				// filled from the second, so both calls must return the same collection.
				comments = new Comment[CommentsPanel.getCommentableModel(this.composite).getCommentable().getAllComments().size()];
				final Enumeration enumeration = CommentsPanel.getCommentableModel(this.composite).getCommentable().getAllComments().elements();
				for ( int i=0; i< comments.length; i++ ){
					comments[i] = (Comment)enumeration.nextElement();
				}
				
				return;				
			}
			
		}	
	}
