/*
 * Orders comments in a JFace viewer by one of six fields, chosen with the SORT_ constants.
 * Direction is applied by swapping the two elements before comparing, so each field case only
 * compares in ascending sense. Number and parent-number sorting read positions from the project's
 * comment index, and target sorting builds a text label for what each comment is attached to.
 * setSortField and setAscending change the sorter in place, and the viewer has to be refreshed
 * before the new order shows.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.comments.CommentIndex;
import com.synezo.siteXmlDef.Igu.model.comments.RootComment;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

public class CommentSorter extends ViewerSorter {
	
	 /**
	  * Localized texts for the target labels, loaded once for the class with the locale that is
	  * current when the class loads.
	  */
	 private static final ResourceBundle messages = ResourceBundle.getBundle("locale.MainWindow",
	    	    SXDLocale.getCurrent());
	 
    /**
     * Values accepted by setSortField; any other value matches no case, so compare returns 0 and
     * all elements count as equal.
     */
    public static final int SORT_NUMBER = 0;
    public static final int SORT_AUTHOR = 1;
    public static final int SORT_DATE = 2;
    public static final int SORT_CONTENT = 3;
    public static final int SORT_TARGET = 4;
    public static final int SORT_PARENT_NUMBER = 5;

    private int sortField;
    private boolean ascending;
    /**
     * Captured in the constructor from the project current at that moment; SORT_NUMBER keeps using
     * it even if the current project changes, while SORT_PARENT_NUMBER looks the index up again on
     * each call.
     */
    private CommentIndex numberLegend;

    public CommentSorter(int sortField, boolean ascending) {
	this.sortField = sortField;
	this.ascending = ascending;
        this.numberLegend = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getCommentIndex();
    }

    @Override
    public int category(Object element) {
	// Every element gets the same category, so ordering rests entirely on compare.
	return 0;
    }

    public void setSortField(int sortField) {
	this.sortField = sortField;
    }

    public void setAscending(boolean ascending) {
	this.ascending = ascending;
    }

    @Override
    public int compare(Viewer viewer, Object e1, Object e2) {
	int rc = 0;
	Comment c1;
	Comment c2;
	// Descending order swaps the arguments: comparing comments numbered 1 and 2 in descending
	// order makes c1 the one numbered 2, rc is positive, and comment 1 is placed after comment 2.
	if (ascending) {
	    c1 = (Comment) e1;
	    c2 = (Comment) e2;
	} else {
	    c1 = (Comment) e2;
	    c2 = (Comment) e1;
	}

	switch (sortField) {

	case SORT_NUMBER:
	    // The index values are compared as Integers, so 10 sorts after 9 rather than before it.
	    rc = ((Integer) numberLegend.getCommentIndex(c1))
		    .compareTo((Integer) numberLegend.getCommentIndex(c2)); 
	    break;

	case SORT_AUTHOR:
	    // Lower-casing before compareToIgnoreCase makes the author comparison case-insensitive.
	    rc = c1.getAuthor().toLowerCase().compareToIgnoreCase(c2.getAuthor().toLowerCase());
	    break;

	case SORT_DATE:
	    rc = c1.getDate().compareTo(c2.getDate());
	    break;

	case SORT_CONTENT:
	    // Both contents are lower-cased, so "Apple" and "apple" compare equal and case does not
	    // affect order.
	    rc = c1.getContent().toLowerCase().compareTo(c2.getContent().toLowerCase());
	    break;
		
	case SORT_TARGET:
	    // The first comment's label is the localized "none" text when it has no commentable.
	    // GraphAware items use the item's class name. IItem items use their class name followed by
	    // ": ", the localized "itemOf" text, and the class name of the canvas object holding the
	    // item's group.
	    String containedClass1 = "";
	    if (c1.getCommentable() == null) {
		containedClass1 = messages.getString("none");
	    } else {
		// Items that are neither GraphAware nor IItem keep an empty label and therefore sort
		// before every labelled target.
		if (c1.getCommentable().getItem() instanceof GraphAware) {
		    containedClass1 = c1.getCommentable().getItem()
			    .getClassName();
		} else if (c1.getCommentable().getItem() instanceof IItem) {
		    containedClass1 = c1.getCommentable().getItem()
			    .getClassName();
		    // Screen and Template containers give the canvas object's own class name; any other
		    // canvas object gives the class name of its commentable.
		    if (((IItem) c1.getCommentable().getItem())
			    .getParentItemGroup().getCanvasObject() instanceof Screen) {
			containedClass1 = containedClass1
				+ ": "
				+ messages.getString("itemOf")
				+ ((IItem) c1.getCommentable().getItem())
					.getParentItemGroup()
					.getCanvasObject().getClassName();
		    } else if (((IItem) c1.getCommentable().getItem())
			    .getParentItemGroup().getCanvasObject() instanceof Template) {
			containedClass1 = containedClass1
				+ ": "
				+ messages.getString("itemOf")
				+ ((IItem) c1.getCommentable().getItem())
					.getParentItemGroup()
					.getCanvasObject().getClassName();
		    } else {
			containedClass1 = containedClass1
				+ ": "
				+ messages.getString("itemOf")
				+ ((IItem) c1.getCommentable().getItem())
					.getParentItemGroup()
					.getCanvasObject()
					.getCommentable().getClassName();
		    }
		}
	    }
	    // Same label construction, applied to the second comment.
	    String containedClass2 = "";
	    if (c2.getCommentable() == null) {
		containedClass2 = messages.getString("none");
	    } else {
		if (c2.getCommentable().getItem() instanceof GraphAware) {
		    containedClass2 = c2.getCommentable().getItem()
			    .getClassName();
		} else if (c2.getCommentable().getItem() instanceof IItem) {
		    containedClass2 = c2.getCommentable().getItem()
			    .getClassName();
		    if (((IItem) c2.getCommentable().getItem())
			    .getParentItemGroup().getCanvasObject() instanceof Screen) {
			containedClass2 = containedClass2
				+ ": "
				+ messages.getString("itemOf")
				+ ((IItem) c2.getCommentable().getItem())
					.getParentItemGroup()
					.getCanvasObject().getClassName();
		    } else if (((IItem) c2.getCommentable().getItem())
			    .getParentItemGroup().getCanvasObject() instanceof Template) {
			containedClass2 = containedClass2
				+ ": "
				+ messages.getString("itemOf")
				+ ((IItem) c2.getCommentable().getItem())
					.getParentItemGroup()
					.getCanvasObject().getClassName();
		    } else {
			containedClass2 = containedClass2
				+ ": "
				+ messages.getString("itemOf")
				+ ((IItem) c2.getCommentable().getItem())
					.getParentItemGroup()
					.getCanvasObject()
					.getCommentable().getClassName();
		    }
		}
	    }
	    // Labels are compared ignoring case, so targets are ordered alphabetically by their label
	    // text.
	    rc = containedClass1.compareToIgnoreCase(containedClass2);
	    break;
		
        case SORT_PARENT_NUMBER:
            // Root comments are keyed by their own number and replies by the number of the comment
            // they answer, so a root and its replies compare equal and end up next to each other.
            Integer parent1Id = 0;
            Integer parent2Id = 0;

            // Without a current project, every pair compares equal.
            if (EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject() != null) {
                if (c1 instanceof RootComment) {
                    parent1Id = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getCommentIndex().getCommentIndex(c1);
                }
                else {
                    // Only one level up is read, so a reply's key is the number of its direct
                    // parent.
                    parent1Id = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getCommentIndex().getCommentIndex(c1.getParent());
                }

                if (c2 instanceof RootComment) {
                    parent2Id = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getCommentIndex().getCommentIndex(c2);
                }
                else {
                    parent2Id = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getCommentIndex().getCommentIndex(c2.getParent());
                }

                rc = parent1Id.compareTo(parent2Id);
            }
            else
                rc = 0;
    	break;
    }
    return rc;
  }

}
