/*
 * Refreshes the owning teamwork item when the teamwork manager reports a property named
 * p_teamwork_state_change, so the item's visibility and enabled state follow the teamwork state;
 * other properties are ignored.
 */
package com.synezo.evc.igu.main.toolbar;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class TeamworkStateChangeListener implements PropertyChangeListener {
  final RequirementsTeamworkContributionItem owner;

  TeamworkStateChangeListener(RequirementsTeamworkContributionItem owner) {
    this.owner = owner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if (evt.getPropertyName().equals("p_teamwork_state_change")) {
      owner.refreshItem();
    }

  }

}
