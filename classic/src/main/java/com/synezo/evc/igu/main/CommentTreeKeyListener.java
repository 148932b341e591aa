package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.operations.comments.DeleteCommentOperation;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/** Listener para las pulsaciones de tecla sobre la lista */
	class CommentTreeKeyListener implements KeyListener {
		
		final CommentsTabComposite tabComposite;
		/**
		 * Crea una nueva instancia de la clase.
		 */
		CommentTreeKeyListener(CommentsTabComposite tabComposite){
			this.tabComposite = tabComposite;
		}
		
		public void keyPressed( KeyEvent e ){
			// Two key codes expand or collapse the whole tree.
			if ( e.keyCode == 16777259 ){
				CommentsTabComposite.getTableOf(this.tabComposite).expandAll();
			}
			else if ( e.keyCode == 16777261 ){
				CommentsTabComposite.getTableOf(this.tabComposite).collapseAll();
			}
			else if ( ( e.keyCode == 127 || e.keyCode == 8 ) && !CommentsTabComposite.getTableOf(this.tabComposite).getSelection().isEmpty() ){
				final List comments = new ArrayList();
				
				// Obtener los elementos seleccionados
				for ( Iterator it = ((StructuredSelection)CommentsTabComposite.getTableOf(this.tabComposite).getSelection()).iterator(); it.hasNext(); ){
					// Every selected element is cast to Comment, so the selection must hold only
					// comments.
					Comment comment = (Comment)it.next();
					comments.add( comment );
				}
				
				// All selected comments go into one operation, so they run as a single command on
				// the stack.
				final DeleteCommentOperation comm = new DeleteCommentOperation ( comments );
				final OperationCommand cmd = new OperationCommand ( comm );
				Application.commandStack.execute( cmd );
			}
			
			// Si es la barra espaciadora
			if ( e.keyCode == 32){
				if (GefUtilities.macPlatform)
					// Indicamos que se cancela el evento
					e.doit = false;
			}
		}
		
		public void keyReleased( KeyEvent e ) {
			// Si es la barra espaciadora
			if ( e.keyCode == 32 ){
				if (GefUtilities.macPlatform)
					// Indicamos que se cancela el evento
					e.doit = false;
			}
		}
	}
