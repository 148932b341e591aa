/*
 * Carries one comment fetch result: the comments, the file they came with and a revision number.
 * All three are stored as given and returned unchanged by the getters. The fields are
 * package-private, so other classes in this package can also read them directly.
 */
package com.synezo.evc.gui.main.actions.commentable;

import com.synezo.siteXmlDef.Igu.model.comments.beans.Comment;

import java.io.File;
import java.util.List;

public class CommentsData {

    List<Comment> comments;
    File file;
    Integer revision;

    public CommentsData(List<Comment> comments, File file, Integer rev) {
        this.comments = comments;
        this.file = file;
        revision = rev;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public File getFile() {
        return file;
    }

    public Integer getRevision() {
        return revision;
    }
}
