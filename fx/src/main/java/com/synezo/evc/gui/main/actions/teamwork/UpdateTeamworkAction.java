/*
 * Asks the server for the revisions that follow the teamwork manager's latest revision. run reads
 * that revision number when it starts and sends it with the prototype through CommentCache inside
 * a StatusTask. On success the revision list is kept for getResults; otherwise the error status is
 * returned and the results stay null.
 */
package com.synezo.evc.gui.main.actions.teamwork;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.teamwork.model.TeamworkRevision;
import com.synezo.usernote.CommentCache;
import com.synezo.util.Pair;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

import java.util.List;

public class UpdateTeamworkAction extends TeamworkActionBase {

	/** The prototype affected */
	private TeamworkPrototype teamwork;
	
	private List<TeamworkRevision> results;
	
	/**
	 * Constructor
	 * 
	 * @param tw - the prototype to update
	 */
	public UpdateTeamworkAction(TeamworkPrototype tw) {
		super();
		teamwork = tw;
	}
	
	@Override
	public ActionStatus run() {
		// The revision is read at run time, so any revision the manager moved to after
		// construction is taken into account.
		int revision = Application.instance.getTeamworkManager().getLatestRevision();
		return runWithResult(fetchUpdates(teamwork, revision));
	}
	
	private StatusTask fetchUpdates(TeamworkPrototype prototype, final int revision) {
		return new StatusTask() {

			@Override
			public ActionStatus call() {
				Pair<ActionStatus, List<TeamworkRevision>> result = CommentCache.getInstance().fetchUpdates(prototype, revision);
				if (result.first == null) {
					results = result.second;
					return ActionStatus.OK;
				}
				else {
					return result.first;
				}
			}
			
		};
		
	}

	/**
	 * Replaces the prototype used by the next run; a fetch already started keeps the one it was
	 * given.
	 */
	public void setTeamwork(TeamworkPrototype teamwork) {
		this.teamwork = teamwork;
	}
	
	/**
	 * Null until a run has succeeded.
	 */
	public List<TeamworkRevision> getResults() {
		return results;
	}

	@Override
	public String getAccountId() {
		return Messages.getMessage("TeamworkUpdate.updating"); //$NON-NLS-1$
	}

	@Override
	public MetricActionNames getMetricName() {
		return null;
	}

}
