/*
 * Loads a teamwork prototype's lock list from the server and merges it into the local teamwork
 * manager. run fetches the units through CommentCache inside a StatusTask and stops on error. The
 * merge happens only when the manager reports busy and syncLocal is set. Then local locks are
 * either checked with canCommit or cleared, depending on discardLocal. Each server unit is stored,
 * and those owned by the session user are marked locked.
 */
package com.synezo.evc.gui.main.actions.teamwork;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.teamwork.model.TeamworkUnit;
import com.synezo.usernote.CommentCache;
import com.synezo.usernote.UserSession;
import com.synezo.util.Pair;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

import java.util.List;

public class OpenProjectAction extends TeamworkActionBase {

	/** The prototype affected */
	private TeamworkPrototype teamwork;
	
	/** Blocks we got */
	private List<TeamworkUnit> units;

	private boolean discardLocal;
	
	private boolean syncLocal;
	
	/**
	 * Constructor
	 * 
	 * @param tw - the prototype to open
	 * @param syncLocal - whether the local blocks are synchronized
	 * @param discardLocal - whether the local blocks are discarded
	 */
	public OpenProjectAction(TeamworkPrototype tw, boolean syncLocal, boolean discardLocal) {
		super();
		this.teamwork = tw;
		this.discardLocal = discardLocal;
		this.syncLocal = syncLocal;
	}
	
	@Override
	public String getAccountId() {
		return Messages.getMessage("TeamworkOpenProject.2"); //$NON-NLS-1$
	}
	
	@Override
	public ActionStatus run() {
		
		ActionStatus status = runWithResult(loadProject(teamwork));
		if( status.isError() ) {
			return status;
		}
		
		// When the manager is not busy, or syncLocal is false, the server units are only kept in
		// the field for getUnits.
		if (Application.instance.getTeamworkManager().getBusy()) {

			if (syncLocal) {
				if (!discardLocal) {

					// If local locks cannot be committed against the server list, a
					// SynchronizeAction with BLOCKS_LOCAL_DESYNCH runs at once and this action
					// ends as CANCELLED without storing anything.
					if(!Application.instance.getTeamworkManager().canCommit(units)) {
						new SynchronizeAction(SynchronizeAction.TWSynchronizeCause.BLOCKS_LOCAL_DESYNCH).executeNow();
						return ActionStatus.CANCELLED;
					}
				}
				else { //Discarding local blocks
					Application.instance.getTeamworkManager().clearUnits();
				}
				
				for (TeamworkUnit unit : units) {
					// Ownership is decided by comparing email addresses. Units owned by others are
					// still stored, just not marked locked.
					if (unit.getOwner().getEmail().equals(UserSession.getInstance().getUser().getEmail())) {
						unit.setLocked(true);
					}
					Application.instance.getTeamworkManager().putUnit(unit);
				}
				//Update view
				Application.instance.getTeamworkManager().firePropertyChange("p_teamwork_block", null, null);
			}
		}
		
		return ActionStatus.OK;
	}

	private StatusTask loadProject( TeamworkPrototype local) {
		
		return new StatusTask(){

			@Override
			public ActionStatus call() {
				Pair<ActionStatus, List<TeamworkUnit>> result = CommentCache.getInstance().loadProject( local );
				if (result.first == null) {
					units = result.second;
					return ActionStatus.OK;
				}
				else {
					return result.first;
				}
			}
		};
	}

	@Override
	public ActionStatus filterStatus(ActionStatus status) {
		if( status.isOK() ) {
			return super.filterStatus(status);
		}
		else {
			return status;
		}
	}
	
	/**
	 * Null if the load failed.
	 */
	public List<TeamworkUnit> getUnits() {
		return units;
	}

	@Override
	public MetricActionNames getMetricName() {
		return null;
	}
}
