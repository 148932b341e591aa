/*
 * Gives each walkthrough tip type a color and a preferred arrow direction, which EventStep and
 * EventStepTip read. All five types share RGB (33, 192, 192); EVENT and FINISH prefer UP and the
 * others prefer LEFT.
 */
package com.synezo.evc.igu.dialogs.events.steps;

import com.synezo.evc.igu.dialogs.walkthrough.Direction;
import com.synezo.evc.model.lookAndFeel.EVCColor;

/**
 * Enum types of tips for the EventDialog walkthrough 
 *
 */
public enum EventTipType {
	EVENT(new EVCColor(33, 192, 192), Direction.UP),
	SPECIFIC(new EVCColor(33, 192, 192), Direction.LEFT), 
	VIEWER(new EVCColor(33, 192, 192), Direction.LEFT), 
	OPTIONS(new EVCColor(33, 192, 192), Direction.LEFT),
	FINISH(new EVCColor(33, 192, 192), Direction.UP);
	
	private final EVCColor color;

	private final Direction preferredOrientation;
	
	EventTipType(EVCColor color, Direction preferredOrientation) {
		this.color = color;
		this.preferredOrientation = preferredOrientation;
	}

	public EVCColor getColor() {
		return color;
	}

	public Direction getPreferredOrientation() {
		return preferredOrientation;
	}
}
