/*
 * Responds to a selection by sorting the host's comment tree on sort field 0 in the host's current
 * direction, refreshing the viewer, and then storing the opposite direction.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CodeSortToggleAdapter extends SelectionAdapter{
	final CommentsComposite host;
	
	CodeSortToggleAdapter(CommentsComposite host){
		this.host=host;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e){
		((CommentSorter)(CommentsComposite.getTreeViewer(host).getSorter())).setSortField(0);
		((CommentSorter)(CommentsComposite.getTreeViewer(host).getSorter())).setAscending(CommentsComposite.isSortAscending(host));	
		CommentsComposite.getTreeViewer(host).refresh();
		// The direction is flipped only after the refresh, so successive clicks alternate between
		// ascending and descending.
		CommentsComposite.setSortAscending(host, !CommentsComposite.isSortAscending(host));
	}

}
