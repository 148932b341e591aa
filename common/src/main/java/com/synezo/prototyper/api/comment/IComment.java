/*
 * Threaded comment with author, text, creation and modification dates and attachment id and name,
 * linked upward by getApiParent and downward by getApiReplies, and categorizable through
 * ILegendCategorizable.
 */
package com.synezo.prototyper.api.comment;

import com.synezo.prototyper.api.ui.legend.ILegendCategorizable;

import java.util.Date;
import java.util.List;

public interface IComment extends ILegendCategorizable {

    public String getApiAuthor();
    public String getApiContent();
    public Date getApiCreationDate();
    public Date getApiModificationDate();
    public String getApiAttachmentID();
    public String getApiAttachmentName();
    public IComment getApiParent();
    public List<IComment> getApiReplies();
}
