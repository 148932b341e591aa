/*
 * Selection listener that installs a new ModelNameSorter on the search dialog's result table at
 * each click and then flips the direction flag. The flag starts false and flips after each use, so
 * the first click sorts with ascending=false, the second with true, and so on.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class SortToggleListener3 implements SelectionListener {
  final SearchDialog owner;
  boolean ascending;



  SortToggleListener3(SearchDialog owner) {
    this.owner = owner;
    ascending = false;
  }

  public void widgetDefaultSelected(SelectionEvent e) {
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    SearchDialog.getResultTable(owner).setSorter(new ModelNameSorter(owner, ascending));
    ascending = !ascending;
  }

}
