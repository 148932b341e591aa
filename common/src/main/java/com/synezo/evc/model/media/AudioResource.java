/*
 * Represents an audio item of a project, with an optional media action as its source and a list of
 * event actions as listeners. Setting a source renames the item to the source's file name, and the
 * source then decides the API id, the dirty flag and the stored files. Copies get a fresh uuid and
 * a duplicated source. The teamwork merge records the item in a shared cache list, so it is
 * reported at most once per pass.
 */
package com.synezo.evc.model.media;

import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.MediaAction;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.teamwork.TeamworkUnitType;
import com.synezo.evc.model.teamwork.TeamworkItem;
import com.synezo.prototyper.api.ui.component.IAudio;
import com.synezo.siteXmlDef.model.AbstractIdentifiedComponent;

import java.util.ArrayList;
import java.util.List;

public class AudioResource extends AbstractIdentifiedComponent implements GraphAware, TeamworkItem, IAudio {
	// Media actions
	private MediaAction source;

	private String name;
	// Events
	protected List<EventAction> listeners3 =	new ArrayList<EventAction>();
	private EVCProjectModel project;

	public AudioResource(EVCProjectModel project) {
		this.name = uuid;
		this.project = project;
		this.uuid = generateUuid();
	}
	
	public AudioResource(String name, EVCProjectModel project) {
		this.name = name;
		this.project = project;
		this.uuid = generateUuid();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		// A null argument throws NullPointerException at equals, and an equal name leaves the
		// field untouched.
		if(!name.equals(getName())) {
			this.name = name;
		}
	}

	public String getLowerCaseName() {
		return name.toLowerCase();
	}

	@Override
	public String getId() {
		return null;
	}

	public AudioResource copy() {
		// The copy gets a fresh uuid from the constructor and shares the project, but the listener
		// list is not carried over.
		AudioResource copy = new AudioResource(this.name, project);

		if(source != null) {
			// Duplicating keeps the copy's media action separate, and setSource also resets the
			// copy's name to that source's file name.
			copy.setSource(source.duplicate());
		}

		return copy;
	}

	public void setSource(final MediaAction source) {
		this.source = source;
		if(source != null)
			this.name = source.getFileName();
	}

	/**
	 * Unlike copy, this keeps only the name under a new uuid, dropping both the source and the
	 * listeners.
	 */
	public AudioResource withProject(EVCProjectModel project) {
		return new AudioResource(name, project);
	}

	@Override
	public EVCProjectModel getProject() {
		return project;
	}

	public void setProject(EVCProjectModel project) {
		this.project = project;
	}

	public void addListener(EventAction listener) {
		listeners3.add(listener);
	}

	public void removeListener(EventAction listener) {
		listeners3.remove(listener);
	}

	public List<EventAction> getListeners() {
		return listeners3;
	}

	@Override
	public IModelComponent.ModelComponentType getModelComponentType() {
		return IModelComponent.ModelComponentType.AUDIO;
	}

	@Override
	public String getDefaultName() {
		return "Audio";
	}

	@Override
	public String getLabel() {
		return getName();
	}

	@Override
	public String getKey() {
		return getUuid();
	}

	@Override
	public TeamworkUnitType getUnitType() {
		return TeamworkUnitType.VARIABLE;
	}

	@Override
	public List<TeamworkItem> mergeChildren(List<TeamworkItem> pulledContent,
			List<TeamworkItem> cachedItems) {
		List<TeamworkItem> mergedItems = new ArrayList<TeamworkItem>();

		// The cache list is shared across the merge walk, so a second visit to this item returns
		// an empty list.
		if (cachedItems.contains(this)) {
			return mergedItems;
		}
		cachedItems.add(this);

		if (pulledContent.contains(this)) {
			mergedItems.add(this);
		}

		return mergedItems;
	}

	@Override
	public String getGraphId() {
		return "";
	}

	@Override
	public boolean isDirty() {
		// Any attached source marks the item dirty, whatever the parent class reports.
		return super.isDirty() || source != null;
	}

	@Override
	public List<StoredFile<?>> getFiles(boolean includeChild) {
		List<StoredFile<?>> files = super.getFiles(includeChild);
		if (source != null) {
			// The media action is appended to the list returned by the parent class.
			files.add(source);
		}
		return files;
	}

	public String getApiId() {
		// With a source, the API id is the source's file id; otherwise the item's name is
		// returned.
		if (source != null)
			return source.getFileId();

		return name;
	}

	public MediaAction getSource() {
		return this.source;
	}

	@Override
	public Object getReferenced() {
		// Each call returns a new copy with its own uuid rather than this instance.
		return copy();
	}
}
