/*
 * Passes the teamwork manager's "p_teamwork_state_change" notifications on to the lock tool item
 * as a call to refreshItem. Every other property name is ignored.
 */
package com.synezo.evc.igu.main.toolbar;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class TeamworkStateListener implements PropertyChangeListener {
    final TeamworkLockToolItem item;

    TeamworkStateListener(TeamworkLockToolItem teamworklocktoolitem) {
        item = teamworklocktoolitem;
    }

    @Override
    public void propertyChange(PropertyChangeEvent propertychangeevent) {
        if (propertychangeevent.getPropertyName()
                                   .equals("p_teamwork_state_change")) {
            item.refreshItem();
        }
    }
}
