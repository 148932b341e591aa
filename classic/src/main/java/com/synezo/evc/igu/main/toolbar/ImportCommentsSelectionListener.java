/*
 * Runs a user note comment import when the comments refresh button is clicked. Each click builds a
 * new ImportUsernoteCommentsAction from the owner model's comments manager, stores it on the owner
 * and runs it directly, without the command stack.
 */
package com.synezo.evc.igu.main.toolbar;

import com.synezo.usernote.ImportUsernoteCommentsAction;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ImportCommentsSelectionListener implements SelectionListener {
  final CommentsRefreshContributionItem owner;

  ImportCommentsSelectionListener(CommentsRefreshContributionItem owner) {
    this.owner = owner;
  }

  public void widgetSelected(SelectionEvent e) {
    CommentsRefreshContributionItem.setImporter(owner, new ImportUsernoteCommentsAction(CommentsRefreshContributionItem.getModel(owner).getComments_manager()));
    CommentsRefreshContributionItem.getImporter(owner).run();
  }

  public void widgetDefaultSelected(SelectionEvent e) {}
}
