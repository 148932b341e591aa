package com.synezo.evc.igu.main;

import com.swtdesigner.SWTResourceManager;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.siteXmlDef.Igu.model.ICategorizableItem;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * Column texts of a CommentsComposite's tree, in its column order: the thread's number (replies
 * show their parent's), author, date and the comment text on one line. A comment with a legend
 * is painted in the legend's colour.
 */
class CommentsCompositeLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {

	final CommentsComposite owner;

	CommentsCompositeLabelProvider(CommentsComposite owner) {
		this.owner = owner;
	}

	public String getColumnText(Object element, int columnIndex) {
		Comment comment = (Comment) element;
		switch (columnIndex) {
			case 0:
				Comment thread = comment.getParent() != null ? comment.getParent() : comment;
				return CommentsComposite.getProjectModel(owner).getCommentIndex().getCommentIndex(thread) + "";
			case 1:
				return comment.getAuthor();
			case 2:
				return CommentsComposite.getDateFormat().format(comment.getDate());
			case 3:
				return comment.getContent().replace("\r\n", " ");
			default:
				return "";
		}
	}

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public Color getBackground(Object element) {
		if (element instanceof ICategorizableItem) {
			LegendItem legend = ((ICategorizableItem) element).getLegend();
			if (legend != null)
				return SWTResourceManager.getColor(legend.getRed(), legend.getGreen(), legend.getBlue());
		}
		return null;
	}

	public Color getForeground(Object element) {
		return null;
	}
}
