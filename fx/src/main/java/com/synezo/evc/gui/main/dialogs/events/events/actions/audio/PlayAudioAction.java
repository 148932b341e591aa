/*
 * Defines the play-audio event action as a single-step composite. createStep builds one
 * PlayAudioPane for step 1 through the component factory, sets its step index, registers it as a
 * section under the step key, and keeps it in a field. releaseProject later uses that field to
 * reset the pane before the base class releases the project. The other overrides supply the
 * display name, subtitle, composite type and the prefixes for step keys and message keys.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.audio;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionBase;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionCompositeFactory;
import com.synezo.evc.gui.main.dialogs.steps.StepContract;
import com.synezo.evc.gui.main.messages.Messages;

public class PlayAudioAction extends EventActionBase {

	private PlayAudioPane pane;
	
	public PlayAudioAction() {
		
		// Declares one step, matching the single case in createStep that builds a pane for index
		// 1; any other index gets null.
		stepCount = 1;
	}
	
	@Override
	public String getActionName() {
		return Messages.getMessage("playAudioAction");
	}

	@Override
	public String getActionSubtitle() {
		return "com.synezo.evc.igu.dialogs.events.media.PlayAudio";
	}

	@Override
	public EventActionCompositeFactory.ActionCompositeTypes getCompositeType() {
		return EventActionCompositeFactory.ActionCompositeTypes.PLAY_AUDIO;
	}

	@Override
	protected String getStepPrefix() {
		return "PLAY_AUDIO-";
	}
	
	@Override
	protected StepContract createStep(int index) {
		switch(index) {
		case 1:
			pane = createAudioPane(index);
			return pane;
		default:
			return null;
		}
	}

	public PlayAudioPane createAudioPane(int index){
		final PlayAudioPane soundConfigPane = ComponentFactory.create(PlayAudioPane.class);
		soundConfigPane.setStep(index);
		addSection(getStepKey(index), soundConfigPane, -1);
		return soundConfigPane;
	}

	@Override
	public int getStepTotal() {
		return 0;
	}

	@Override
	protected String getMessageKeyPrefix() {
		return "PlayAudioPane";
	}
	
	@Override
	public void releaseProject() {
		// onInitialize on the pane stops any preview playback before the base release runs.
		pane.onInitialize();
		super.releaseProject();
	}
}
