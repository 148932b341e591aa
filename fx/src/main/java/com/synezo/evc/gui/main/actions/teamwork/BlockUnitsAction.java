/*
 * Locks a set of teamwork items on the server for the current user, then records the lock locally.
 * run wraps each item in a TeamworkUnit owned by the session user and sends the list through
 * CommentCache inside a StatusTask. Only after the server accepts are the units marked locked,
 * stored in the teamwork manager and written to the blocks file. If the server reports the local
 * copy is not the latest version, a SaveFlow runs and the lock is retried. Conflicts the server
 * returns feed the messages in getFeedback, and filterStatus refreshes views only on success.
 */
package com.synezo.evc.gui.main.actions.teamwork;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.gef.wrapper.MessageConfig;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.teamwork.TeamworkFileChange;
import com.synezo.evc.persistence.teamwork.TeamworkPersistence;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.server.model.ErrorConstants;
import com.synezo.siteXmlDef.Igu.model.PropertyModel;
import com.synezo.teamwork.TeamworkManager2;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.teamwork.model.TeamworkUnit;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.usernote.CommentCache;
import com.synezo.usernote.UserSession;
import com.synezo.util.Pair;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class BlockUnitsAction extends TeamworkActionBase {
	
	/**
	 * Set from the server reply only when it carries a list, so a value from an earlier attempt
	 * survives a reply without one.
	 */
	private List<TeamworkUnit> conflicts;
	
	/** Collection with the view interfaces */
	List<com.synezo.evc.model.teamwork.TeamworkItem> units;

	/** Collection of conflicts locks */
	HashSet<TeamworkFileChange> lockSet;
	
	/** The prototype in question */
	private TeamworkPrototype teamwork;

	/**
	 * Constructor
	 * 
	 * @param units
	 */
	public BlockUnitsAction( List<com.synezo.evc.model.teamwork.TeamworkItem> units ) {
		super();
		this.teamwork = Application.instance.getTeamworkManager().getPrototype();
		
		// Duplicates are removed through a HashSet, which relies on TeamworkItem's equals and
		// hashCode; the resulting order follows the set's iteration, not the input order.
		HashSet<com.synezo.evc.model.teamwork.TeamworkItem> ustemp = new HashSet<com.synezo.evc.model.teamwork.TeamworkItem>();
		ustemp.addAll(units);
		
		this.units = new ArrayList<com.synezo.evc.model.teamwork.TeamworkItem>();
		this.units.addAll( ustemp );
	}

	/**
	 * Constructor: for only one unit lock
	 * 
	 * @param unit
	 */
	public BlockUnitsAction( com.synezo.evc.model.teamwork.TeamworkItem unit ) {
		// Passes an empty list to the main constructor, then appends the single unit.
		this( new ArrayList<com.synezo.evc.model.teamwork.TeamworkItem>() );
		this.units.add( unit );
	}

	@Override
	public String getAccountId() {
		return Messages.getMessage("TeamworkBlock.locking"); //$NON-NLS-1$
	}
	
	@Override
	public ActionStatus run() {
		// This local list hides the field of the same name; it holds the server-side units built
		// for this attempt.
		List<TeamworkUnit> units = new ArrayList<TeamworkUnit>();
		for (com.synezo.evc.model.teamwork.TeamworkItem unit : this.units) {
			TeamworkUnit up = new TeamworkUnit(unit.getKey(), unit.getName(), unit.getUnitType());
			up.setOwner(UserSession.getInstance().getUser());
			units.add(up);
		}
		
		// Lock units remotely
		ActionStatus status = runWithResult(lockUnits(teamwork, units));
		
		if( status.isError() ) {
			if (status.getCode() == ErrorConstants.ERROR_NOT_LAST_VERSION.getErrorCode()) {
				
				// The save runs without a local save and does not ignore conflicts. Its conflict
				// set is kept in lockSet before the lock is tried again.
				SaveFlow saveAction = new SaveFlow();
				saveAction.setSkipLocalSave(true);
				saveAction.setIgnoreConflicts(false);
				
				ActionStatus statusSave = saveAction.executeNow();
				if (statusSave.isOK()) {
					lockSet = saveAction.getConflicts();
					// The retry rebuilds the units from the field. Each further
					// ERROR_NOT_LAST_VERSION triggers another save and another retry.
					return this.run(); //Retry the lock
				}
				else {
					return ActionStatus.CANCELLED; //Do not propagate IO errors upstream.
				}
			}
			else {
				return status;
			}
		}
		else {
			TeamworkManager2 tw = Application.instance.getTeamworkManager();
			// Successful remote lock. Save blocks file locally.
			for (TeamworkUnit unit : units) {
				unit.setLocked(true);
				tw.putUnit(unit);
			}
			try {
				TeamworkPersistence.writePrototypeBlocks(tw.getBlocksPath(), tw);
			} catch (IOException e) {
				// By this point the remote lock and the in-memory units are already updated; only
				// the blocks file failed to write.
				return ActionStatus.IO_ERROR;
			}
			
		}
		
		return ActionStatus.OK;
	}
	
	private StatusTask lockUnits(TeamworkPrototype teamwork, final List<TeamworkUnit> units) {
		
		return new StatusTask() {

			@Override
			public ActionStatus call() {
				// The reply's first value is null on success or holds an error status; its second
				// value holds the units already locked by others.
				Pair<ActionStatus, List<TeamworkUnit>> result = CommentCache.getInstance().lockUnits(units, UserSession.getInstance().getUser());
				if (result.second != null) {
					conflicts = result.second;
				}
				if (result.first == null) {
					return ActionStatus.OK;
				}
				else {
					return result.first;
				}
			}
			
		};
	}
	
	@Override
	public MessageConfig getFeedback(ActionStatus status) {
		MessageConfig mc = null;
		
		boolean isMultiple = false;
		
		// Only ERROR_UNITS_ALREADY_BLOCKED with known conflicts builds a message here; any other
		// UsernoteStatus leaves mc null and falls through to super.
		if ( status instanceof UsernoteStatus) {
			UsernoteStatus notestatus = (UsernoteStatus) status;
			String message = "";
			if (notestatus.getErrorCode() == ErrorConstants.ERROR_UNITS_ALREADY_BLOCKED.getErrorCode() && conflicts != null) {
				// One conflict uses the singular template with unit name and owner display name.
				// Several conflicts use one multiple-template line each, joined by "\n" with none
				// after the last.
				if (conflicts.size() == 1) {
					TeamworkUnit nlu = conflicts.get(0);
					String pinFormat = Messages.getMessage("TeamworkBlock.unitLockedByOther");
					MessageFormat pformat = new MessageFormat(pinFormat);
					message += pformat.format(new Object[]{nlu.getName(), nlu.getOwner().getDisplayName()});
				}
				else if (conflicts.size() > 1) {
					isMultiple = true; 
					for (int i=0; i < conflicts.size(); i++) {
						TeamworkUnit nlu = conflicts.get(i);
						String pinFormat = Messages.getMessage("TeamworkBlock.unitLockedByOtherMultiple");
						MessageFormat pformat = new MessageFormat(pinFormat);
						message += pformat.format(new Object[]{nlu.getName(), nlu.getOwner().getDisplayName()});
						if (i < conflicts.size() - 1) {
							message += "\n";
						}
					}
				}
				mc = new MessageConfig(MessageDialogType.INFORMATION, Messages.getMessage("UsernoteGeneral.errorTitle"), message); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		else if ( status.matches(ActionStatus.IO_ERROR) ) {
			mc = new MessageConfig(MessageDialogType.ERROR, Messages.getMessage("UsernoteGeneral.errorTitle"), Messages.getMessage("TeamworkGeneral.ioException")); //$NON-NLS-1$ //$NON-NLS-2$
		} else if ( status.matches(ActionStatus.CONNECTION_ERROR) ) {
			mc = new MessageConfig(MessageDialogType.CONNECTION_ERROR, Messages.getMessage("UserInfoWarning.title"), Messages.getMessage("TeamworkBlock.warningDescription")); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (status.matches( STATUS_ABORTED )) {
			mc = new MessageConfig(Messages.getMessage("TeamworkUpdate.genericError")); //$NON-NLS-1$			
		}
		
		if (mc != null) {
			// Except for several conflicts, the dialog is made silent and of type ERROR. This
			// overrides the INFORMATION type of the single-conflict case and the IO and connection
			// types.
			if (!isMultiple) {
				mc.setSilent(true);
				mc.setDialogType(MessageDialogType.ERROR);
			}
			return mc;
		}else {
			return super.getFeedback(status);	
		}
	}
	
	@Override
	public ActionStatus filterStatus(ActionStatus status) {
		// Each item that is a PropertyModel gets a p_teamwork_block event, then the manager
		// notifies the table. Non-OK statuses are returned unchanged without calling super.
		if (status.isOK()) {
			for (com.synezo.evc.model.teamwork.TeamworkItem unit : this.units) {
				if (unit instanceof PropertyModel){
					((PropertyModel) unit).firePropertyChange("p_teamwork_block", null, null);
				}
			}
			//Fire event to the table
			Application.instance.getTeamworkManager().firePropertyChange("p_teamwork_state_change", null, null);
			return super.filterStatus(status);
		}
		else {
			if( status.isError() && status.getCode() == ErrorConstants.ERROR_UNITS_ALREADY_BLOCKED.getErrorCode() ) {
				return status;
			}
			else {
				return status;
			}
		}
	}
	/**
	 * Null unless a lock was retried after a SaveFlow.
	 */
	public HashSet<TeamworkFileChange> getLockSet() {
		return lockSet;
	}

	@Override
	public MetricActionNames getMetricName() {
		return null;
	}

	
	@Override
	public String getMenuLabel() {
		return Messages.getMessage("TeamworkBlockAction.name"); //$NON-NLS-1$
	}

	private boolean forced;

	/** Marks the lock as one a background save asks for. */
	public void setForced() {
		this.forced = true;
	}

	public boolean isForced() {
		return forced;
	}
}
