/*
 * Refreshes the owning comments item, both its icon and its enabled state, whenever the observed
 * model reports a change to its prototypeShared property; other properties are ignored.
 */
package com.synezo.evc.igu.main.toolbar;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PrototypeSharedListener implements PropertyChangeListener {
  final CommentsRefreshContributionItem owner;

  PrototypeSharedListener(CommentsRefreshContributionItem owner) {
    this.owner = owner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if (evt.getPropertyName().equals("prototypeShared")) {
      owner.refreshItem();
    }
  }
}
