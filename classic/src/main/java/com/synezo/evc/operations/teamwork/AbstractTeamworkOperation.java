/*
 * Provides the shared base for teamwork operations. It keeps the scenario project model, a result
 * code that doubles as the note id, and an ErrorInfo usernote. It reports teamwork metrics built
 * from the model's teamwork manager. Whether a note is recorded follows the session's remembered
 * flag.
 */
package com.synezo.evc.operations.teamwork;

import com.synezo.evc.operations.IUsernoteOperation;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.metrics.MetricEventType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.usernote.ErrorInfo;
import com.synezo.usernote.UsernoteSession;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.HashMap;
import java.util.List;

public class AbstractTeamworkOperation extends Operation implements IUsernoteOperation {

	/**
	 * This field is never assigned in this class, so getUsernote returns null unless a subclass
	 * sets it.
	 */
	protected ErrorInfo usernote;
	protected ScenarioProjectModel model;
	/**
	 * Subclasses set this in doOperation; getNoteId and setNoteId read and write the same value.
	 */
	protected int resultCode;

	public AbstractTeamworkOperation(ScenarioProjectModel model) {
		super(model);
		this.model = model;
	}

	@Override
	public int getType() {
		return 65;
	}

	@Override
	public int getNoteId() {
		return this.resultCode;
	}

	@Override
	public void setNoteId(int code) {
		this.resultCode = code;
	}

	@Override
	public ErrorInfo getUsernote() {
		return usernote;
	}

	@Override
	public boolean isNoteEnabled() {
		return UsernoteSession.getInstance().isRemembered();
	}
	
	@Override
	public MetricEventType getMetricType() {
		return MetricEventType.TW_OP;
	}

	@Override
	public HashMap getMetricParams(List<OperationParameter> params) {
		HashMap paramsMap = new HashMap();
		// A null model gives an empty map. Without a usernote model, only prototype_id and
		// username are added, not account or account_type.
		if(model!=null && model.getTeamworkManager().getTeamworkModel()!=null){
			paramsMap.put("prototype_id", model.getTeamworkManager().getTeamworkModel().getId());
			if(model.getTeamworkManager().getUsernoteModel()!=null){
				paramsMap.put("account", model.getTeamworkManager().getUsernoteModel().getId());
				paramsMap.put("account_type", model.getTeamworkManager().getUsernoteModel().getLabel());
			}
			paramsMap.put("username", UsernoteSession.getInstance().getUsername());
		}
		
		return paramsMap;
	}

	@Override
	public boolean isValid() {
		return false;
	}

	@Override
	public AbstractModel getFocusModelUndo() {
		return null;
	}

	@Override
	public AbstractModel getFocusModelRedo() {
		return null;
	}

}
