/*
 * Supplies the text and background color for each row of a comment table, reading its data through
 * the owning comments panel's project. Columns 2 to 6 show the thread index, author, formatted
 * date, single-line content and code. Every other column shows an empty string, and no column has
 * an image.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.model.legend.LegendItem;
import com.synezo.siteXmlDef.Igu.model.ICategorizableItem;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.comments.RootComment;
import com.swtdesigner.ResourceManager;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

class CommentTableLabelProvider implements ITableLabelProvider, IColorProvider {
	
	final CommentsPanel owner;
	
	public CommentTableLabelProvider(CommentsPanel owner){
		this.owner = owner;
	}

	/**
	 * A categorizable element with a legend gets the color returned for the legend's red, green
	 * and blue values. Anything else returns null, so the table keeps its default background.
	 */
	public Color getBackground(Object element) {
		
		if (element instanceof ICategorizableItem) {
			
			LegendItem legend = ((ICategorizableItem) element).getLegend();
			
			if (legend != null)
				return ResourceManager.a(legend.getRed(), legend.getGreen(), legend.getBlue());

		}
		
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		
		String label = "";
		
		switch(columnIndex){
			// The number comes from the project's comment index and is turned into a string. A
			// reply shows the index of its direct parent rather than an index of its own.
			case 2:
				Comment c = (Comment)element;
				if(c instanceof RootComment){
					label = CommentsPanel.getProject(owner).getCommentIndex().getCommentIndex(c)+"";
				}
				else{
					label = CommentsPanel.getProject(owner).getCommentIndex().getCommentIndex(c.getParent())+"";
				}
				break;
			case 3:
				label= ((Comment)element).getAuthor();
				break;
			case 4:
				label = CommentsPanel.getDateFormat().format(((Comment)element).getDate());
				break;
			case 5:
				// Windows line breaks become spaces, so multi-line content fits on a single row.
				label = ((Comment)element).getContent().replace("\r\n", " ");
				break;
			case 6:
				label = ((Comment)element).getCode()+"";
				break;
			default:
				break;
		}
		return label;
	}

	public void addListener(ILabelProviderListener listener) {
		
	}

	public void dispose() {
		
	}

	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	public void removeListener(ILabelProviderListener listener) {
		
	}

	public Color getForeground(Object element) {
		return null;
	}

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}
	
}
