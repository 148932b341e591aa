package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Sorts the comments tree by the comment text column in the current direction, then flips the
 * flag so the next click reverses the order.
 */
class TypeSortListener extends SelectionAdapter
{
  TypeSortListener(CommentsComposite composite)
  {
    owner = composite;
  }

  public void widgetSelected(SelectionEvent event) {
    ((CommentSorter)CommentsComposite.getTreeViewer(owner).getSorter()).setSortField(CommentSorter.SORT_CONTENT);
    ((CommentSorter)CommentsComposite.getTreeViewer(owner).getSorter()).setAscending(CommentsComposite.isSortAscending(owner));
    CommentsComposite.getTreeViewer(owner).refresh();
    CommentsComposite.setSortAscending(owner, !CommentsComposite.isSortAscending(owner));
  }

  final CommentsComposite owner;
}
