/*
 * Event action that plays or stops a set of audio resources. Targets are kept as AudioResource,
 * any other element in the given list is dropped, and they are exposed as ModelElement through an
 * unchecked cast. Unlike the element actions nearby, it does not register itself as an event
 * handler on its targets.
 */
package com.synezo.evc.model.events;

import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.media.AudioResource;
import com.synezo.prototyper.api.ui.event.ITarget;
import com.synezo.prototyper.api.ui.event.action.IAudioAction;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ComponentUtils;

import java.util.ArrayList;
import java.util.List;

public class PlayAudioAction extends EventAction implements IAudioAction {

	private List<AudioResource> targets;
	
	private Boolean play;
	
	public PlayAudioAction (List<AudioResource> targets, boolean play) {
		this.targets = new ArrayList<AudioResource>();
		this.setTargets((List) targets);
		this.play = play;
	}

	@Override
	public List<ModelElement> getTargets() {
		// Both casts are unchecked, and the caller gets the live internal list, so changes made to
		// it go straight into this action.
		return (List<ModelElement>)(List<?>)targets;
	}
	
	public Boolean getPlay(){
		return play;
	}
	
	public void setPlay(Boolean play){
		this.play = play;
	}
	
	@Override
	public void setTargets(List<ModelElement> targets) {
		this.targets.clear();
		for (ModelElement t : targets){
			if (t instanceof AudioResource){
				this.targets.add((AudioResource)t);
			}
		}
	}

	@Override
	public EventAction copy() {
		return new PlayAudioAction(this.targets, this.play);
	}

	/**
	 * Matches when the play flags are equal and both actions hold the same targets in any order.
	 */
	public boolean isSameAs(PlayAudioAction target){
		if (!target.getPlay().equals(this.getPlay())){
			return false;
		}
		if (target.getTargets().size() != this.targets.size()){
			return false;
		}
		for (ModelElement c : this.targets){
			if (!target.getTargets().contains(c)){
				return false;
			}
		}
		return true;
	}
	
	@Override
	public boolean isSameAs(EventAction eventAction) {
		if (! (eventAction instanceof PlayAudioAction)){
			return false;
		}
		return this.isSameAs((PlayAudioAction)eventAction);
	}

	@Override
	public boolean accepts(ModelElement target) {
		// Any ActionComponent other than a TabPanel is accepted.
		if(target instanceof ActionComponent && !(target instanceof TabPanel))
		{
			return true;
		}
		return false;
	}

	@Override
	public EventActionType getActionType() {
		return EventActionType.PLAY_AUDIO;
	}

	public List<ITarget> getApiTargets() {		
		return ComponentUtils.resolveTargets((List) this.targets);
	}

	public Boolean isApiPlay() {
		return getPlay();
	}

	/** True when the action plays its audio, false when it stops it (getPlay). */
	public Boolean a() {
		return getPlay();
	}
}
