/*
 * Sorts the comments tree by sort field 2 on each selection, applying the composite's ascending
 * flag and then inverting it.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SortByDateListener extends SelectionAdapter
{
  SortByDateListener(CommentsComposite composite)
  {
    owner = composite;
  }

  public void widgetSelected(SelectionEvent event) {
    ((CommentSorter)CommentsComposite.getTreeViewer(owner).getSorter()).setSortField(2);
    ((CommentSorter)CommentsComposite.getTreeViewer(owner).getSorter()).setAscending(CommentsComposite.isSortAscending(owner));
    CommentsComposite.getTreeViewer(owner).refresh();
    // The flag is read through the same accessors as the creator sort, so the two listeners share
    // one direction toggle.
    CommentsComposite.setSortAscending(owner, !CommentsComposite.isSortAscending(owner));
  }

  final CommentsComposite owner;
}
