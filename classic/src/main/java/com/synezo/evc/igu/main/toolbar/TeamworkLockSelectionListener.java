/*
 * Toggles the teamwork lock of the item's unit when its button is selected. It asks the teamwork
 * manager whether the unit is currently a teamwork unit, then builds a BlockSyncLoader with the
 * opposite flag.
 */
package com.synezo.evc.igu.main.toolbar;

import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.teamwork.BlockSyncLoader;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class TeamworkLockSelectionListener implements SelectionListener {
    final TeamworkLockToolItem item;

    TeamworkLockSelectionListener(TeamworkLockToolItem teamworklocktoolitem) {
        item = teamworklocktoolitem;
    }

    public void widgetDefaultSelected(SelectionEvent selectionevent) {
    }

    @Override
    public void widgetSelected(SelectionEvent selectionevent) {
        boolean locked = TeamworkLockToolItem.getProjectModel(item).getTeamworkManager()
                            .isTeamworkUnit((AbstractModel) TeamworkLockToolItem.getUnit(item));
        // The loader is stored on the item before it runs, so that it stays reachable through
        // getLock.
        TeamworkLockToolItem.setLock(item,
            new BlockSyncLoader(TeamworkLockToolItem.getProjectModel(item),
                TeamworkLockToolItem.getUnit(item), !locked));
        TeamworkLockToolItem.getLock(item).run();
    }
}
