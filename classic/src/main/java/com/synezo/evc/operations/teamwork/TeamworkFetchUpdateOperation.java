/*
 * Downloads a prototype's teamwork updates between a start and an end version through
 * TeamworkService and keeps the resulting revision and file pairs for the caller to read after
 * doOperation. The prototype and the start version can be given up front. When either is null,
 * doOperation fills it in from the model's teamwork manager. A non-null error from the service is
 * stored in usernote and gives -2; otherwise the fetched list replaces fetchedUpdates.
 */
package com.synezo.evc.operations.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.teamwork.TeamworkService;
import com.synezo.teamwork.model.Revision;
import com.synezo.teamwork.model.TeamworkItem;
import com.synezo.usernote.ErrorInfo;
import com.synezo.util.Pair;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;
import java.util.List;

public class TeamworkFetchUpdateOperation extends AbstractTeamworkOperation {

	/**
	 * Stays null until a run succeeds; a failed run leaves the previous value in place.
	 */
	private List<Pair<Revision,File>> fetchedUpdates;
	
	private Integer startVersion;
	private Integer endVersion;

	private TeamworkItem prototype;
	
	public TeamworkFetchUpdateOperation(ScenarioProjectModel model) {
		this(model, null, null);
	}
	
	public TeamworkFetchUpdateOperation(ScenarioProjectModel model, Integer startVersion, Integer endVersion) {
		super(model);
		this.startVersion = startVersion;
		this.endVersion = endVersion;
	}

	public TeamworkFetchUpdateOperation(TeamworkItem prototype, Integer startVersion, Integer endVersion) {
		super(null);
		this.startVersion = startVersion;
		this.endVersion = endVersion;
		this.prototype = prototype;
	}
	
	@Override
	public int doOperation(List<OperationParameter> obParams) {
		
		resultCode = 0;
		
		// Written back into the field, so a later run of the same operation reuses this prototype
		// instead of reading the model again.
		if (prototype == null) prototype = model.getTeamworkManager().getTeamworkModel();
		// The default start is the prototype's current position. endVersion may stay null and is
		// passed to the service as is.
		if (startVersion == null) startVersion = prototype.getPosition();
		
		Pair<ErrorInfo, List<Pair<Revision,File>>> result =
			TeamworkService.initJaxb().downloadUpdates(prototype, startVersion, endVersion, model);
		
		usernote = result.first;
		
		if (usernote == null) {
			fetchedUpdates = result.second;
		} else {
			resultCode = -2;
		}
			
		return resultCode;
	}

	@Override
	public int getType() {
		return 65;
	}

	@Override
	public String getDescription() {
		return Messages2.getMessage("UsernoteTransferDialog.retrieveTWUpdates");
	}
	
	/**
	 * Returns null until a run succeeds.
	 */
	public List<Pair<Revision, File>> getFetchedUpdates() {
		return fetchedUpdates;
	}

	@Override
	public boolean isAvailable() {
		return true; 
	}

}
