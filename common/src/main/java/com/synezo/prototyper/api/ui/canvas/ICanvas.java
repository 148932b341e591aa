/*
 * Read-only description of a canvas: its name, root component, owning prototype, last update,
 * device, orientation, width, height, alignment and background growth, plus every event attached
 * to it; the canvas itself can also be an event target. Both nested enums print as their lowercase
 * names.
 */
package com.synezo.prototyper.api.ui.canvas;

import com.synezo.prototyper.api.IPrototype;
import com.synezo.prototyper.api.ui.component.IRootComponent;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.prototyper.api.ui.event.IEvent;
import com.synezo.prototyper.api.ui.event.ITarget;

import java.util.Date;
import java.util.List;

public interface ICanvas extends ITarget{
	
	String getApiName();

	List<IEvent> getApiAllEvents();

	IRootComponent getApiRoot();

	IPrototype getApiPrototype();
	
	Date getApiLastUpdate();

	Device getApiDevice();

	ApiCanvasAlignmentType getApiCanvasAlignment();

	ApiCanvasBackgroundGrowth getApiCanvasBackgroundGrowth();

	String getApiOrientation();

	public enum ApiCanvasAlignmentType {
		LEFT,
		CENTER;
		
		@Override
		public String toString()
		{
			return this.name().toLowerCase();
		}
		
		/**
		 * Compares against the lowercase toString form ignoring case, so "Center" and "CENTER"
		 * both give CENTER; any other text, including null, gives null.
		 */
		public static ApiCanvasAlignmentType getType(String alignment) {
			for(ApiCanvasAlignmentType type : ApiCanvasAlignmentType.values()) {
				if (type.toString().equalsIgnoreCase(alignment)) {
					return type;
				}
			}
			return null;
		}
	}

	public enum ApiCanvasBackgroundGrowth {
		BOTH, // the background grows vertically and horizontally
		VERTICAL, // the background grows vertically
		HORIZONTAL, // the background grows horizontally
		NONE; // the background grows neither horizontally nor vertically
	
		@Override
		public String toString()
		{
			// VERTICAL prints as "vertical"; unlike the alignment enum, there is no string lookup
			// here.
			return this.name().toLowerCase();
		}
	}

	double getApiCanvasWidth();
	
	double getApiCanvasHeight();
}
