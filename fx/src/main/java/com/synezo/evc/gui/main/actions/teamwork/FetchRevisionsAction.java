package com.synezo.evc.gui.main.actions.teamwork;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.teamwork.model.TeamworkRevision;
import com.synezo.usernote.CommentCache;
import com.synezo.util.Pair;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

import java.io.File;
import java.util.List;

/**
 * Fetches a range of revisions with their files from the server.
 */
public class FetchRevisionsAction extends TeamworkActionBase {

	/** The prototype affected */
	private TeamworkPrototype teamwork;
	
	private List<Pair<TeamworkRevision, File>> results;
	
	private Integer startRevision;
	
	private Integer endRevision;
	
	/**
	 * Constructor: fetch revisions starting from the latest
	 * 
	 * @param tw - the prototype affected
	 */
	public FetchRevisionsAction(TeamworkPrototype tw) {
		this(tw, null, null);
	}
	
	/**
	 * Constructor: fetch updates by number
	 * 
	 * @param tw - the prototype affected
	 * @param startRevision - specify the revision starting range number
	 * @param endRevision - specify the revision ending range number
	 */
	public FetchRevisionsAction(TeamworkPrototype tw, Integer startRevision, Integer endRevision) {
		super();
		teamwork = tw;
		this.startRevision = startRevision;
		this.endRevision = endRevision;
	}
	
	@Override
	public ActionStatus run() {
		// A null start is resolved to the latest revision count when run() is called. It is
		// stored, so a rerun reuses that value.
		if (startRevision == null) {
			startRevision = teamwork.getLatestRevisionCount();
		}
		// A null endRevision is passed on as null.
		return runWithResult(fetchRevisions(teamwork, startRevision, endRevision));
	}
	
	private StatusTask fetchRevisions(TeamworkPrototype prototype, final Integer startRevision, final Integer endRevision) {
		return new StatusTask() {

			@Override
			public ActionStatus call() {
				Pair<ActionStatus, List<Pair<TeamworkRevision, File>>> result = CommentCache.getInstance().fetchRevisions(prototype, startRevision, endRevision);
				// results is replaced only on success. Otherwise it keeps its previous value.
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
	
	public List<Pair<TeamworkRevision, File>> getResults() {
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
