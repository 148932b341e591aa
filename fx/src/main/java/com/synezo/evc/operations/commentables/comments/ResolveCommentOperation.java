package com.synezo.evc.operations.commentables.comments;

/**
 * The resolution of comments: it runs without the comment dialog.
 */
public interface ResolveCommentOperation {
}
