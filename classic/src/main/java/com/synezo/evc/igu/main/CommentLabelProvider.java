/*
 * Provides the text, colours and fonts for the rows of the comments view, with each result chosen
 * from the element's type and, for text, the column index. Column text is produced only for
 * Comment elements, for columns 2 to 7, and the number column reads the owning tab's project
 * comment index through static accessors on CommentsTabComposite. Background comes from the legend
 * of any categorizable element, and foreground picks between two shared colours from GefUtilities.
 * Unread comments are drawn in a bold form of the system font, and read ones fall back to the
 * viewer's default font.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.siteXmlDef.Igu.model.ICategorizableItem;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.comments.RootComment;
import com.swtdesigner.ResourceManager;

import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Displays the text and colour for the different columns of the comment view.
 */
class CommentLabelProvider extends LabelProvider implements
        ITableLabelProvider, IColorProvider, IFontProvider {
    final CommentsTabComposite owner;

    CommentLabelProvider(CommentsTabComposite owner) {
        super();
        this.owner = owner;
    }

    /**
     * Per-provider registry, so the bold font derived for unread comments is looked up by name and
     * reused on every later call instead of being rebuilt.
     */
    private FontRegistry fontRegistry = new FontRegistry();

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object,
     *      int)
     */
    public String getColumnText(final Object element, final int columnIndex) {
        // Non-Comment elements, and columns 0, 1 or any index above 7, keep this empty string.
        String result = "";
        if (element instanceof Comment) {
            final Comment commentItem = (Comment) element;
            switch (columnIndex) {
            // A root comment shows its own index, while a reply shows its parent's index, so a
            // reply under the root numbered 3 also displays "3".
            case 2:
                // Displays the number legend of the root comment.
                if (commentItem instanceof RootComment) {
                    result = String.valueOf((CommentsTabComposite.getProjectOf(owner)).getCommentIndex()
                            .getCommentIndex(commentItem));
                } else {
                    result = String.valueOf(CommentsTabComposite.getProjectOf(owner).getCommentIndex()
                            .getCommentIndex(commentItem.getParent()));
                }
                break;
            case 3:
                result = commentItem.getContent();
                break;
            case 4:
                result = commentItem.getAuthor();
                break;
            case 5:
                // The date is rendered with the date format shared through CommentsTabComposite,
                // so every row uses the same pattern.
                result = CommentsTabComposite.getDateFormat().format(commentItem.getDate());
                break;
            case 6:
                // With no component the localized "none" text is shown; a component whose item is
                // neither GraphAware nor IItem leaves the cell empty.
                if (commentItem.getComponent() == null) {
                    result = CommentsTabComposite.getBundle().getString("none");
                } else if (commentItem.getComponent().getItem() instanceof GraphAware) {

                    result = commentItem.getComponent().getItem().getUserId();
                } else if (commentItem.getComponent().getItem() instanceof IItem) {
                    result = commentItem.getComponent().getItem().getUserId();

                    // For an item whose group sits on an AbstractCanvas, the canvas id is
                    // appended, giving for example "A: " + the localized "itemOf" text + "B".
                    if (((IItem) commentItem.getComponent().getItem())
                            .getParentItemGroup().getCanvasObject() instanceof AbstractCanvas) {
                        result += ": "
                                + CommentsTabComposite.getBundle().getString("itemOf")
                                + ((IItem) commentItem.getComponent()
                                        .getItem()).getParentItemGroup()
                                        .getCanvasObject().getUserId();
                    }
                }

                break;
            case 7:
                // The numeric code is turned into text with String.valueOf.
                result = String.valueOf(commentItem.getCode());
                break;
            default:
                break;
            }
        }
        return result;
    }

    /**
     * Doesn't display an image.
     * 
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object,
     *      int)
     */
    public Image getColumnImage(final Object element, final int columnIndex) {
        // Returning null leaves every column without an image.
        return null;
    }

    /**
     * Colours the background of the item depending on its legend.
     * 
     * @see org.eclipse.jface.viewers.IColorProvider#getBackground(java.lang.Object)
     */
    @Override
    public Color getBackground(final Object element) {
        // Applies to any ICategorizableItem, not only comments, and the colour is built from the
        // legend's red, green and blue components.
        if (element instanceof ICategorizableItem) {
            final LegendItem legend = ((ICategorizableItem) element)
                    .getLegend();
            if (legend != null) {
                return ResourceManager.getColor(legend.getRed(),
                        legend.getGreen(), legend.getBlue());
            }
        }
        // No legend, or an element that is not categorizable, gives null, which keeps the viewer's
        // default background.
        return null;
    }

    /**
     * Comments get their own foreground colour, other elements the default
     * one.
     * 
     * @see org.eclipse.jface.viewers.IColorProvider#getForeground(java.lang.Object)
     */
    public Color getForeground(final Object element) {
        // Every non-comment element gets the shared default foreground, so this method never
        // returns null.
        if (element instanceof Comment) {
            return GefUtilities.commentForeground;
        }
        return GefUtilities.defaultForeground;
    }

    /**
     * 
     * Displays a comment in bold font type if it was not read yet. In other
     * case, displays it normally.
     */
    public Font getFontForColumn(final Object element, final int columnIndex) {
        // The column index is ignored, so an unread comment is bold in every column, exactly as in
        // getFont.
        if (element instanceof Comment) {
            if (!((Comment) element).isRead()) {
                // The bold font is keyed by the name of the first FontData entry of the display's
                // system font.
                return fontRegistry.getBold(Display.getDefault()
                        .getSystemFont().getFontData()[0].getName());
            }
        }
        // Null lets the viewer use its normal font for read comments and for other elements.
        return null;
    }

    /**
     * 
     * Displays a comment in bold font type if it was not read yet.
     * 
     * @see org.eclipse.jface.viewers.IFontProvider#getFont(java.lang.Object)
     */
    public Font getFont(final Object element) {
        if (element instanceof Comment) {
            if (!((Comment) element).isRead()) {
                return fontRegistry.getBold(Display.getDefault()
                        .getSystemFont().getFontData()[0].getName());
            }
        }
        return null;
    }
}
