/*
 * An audio element with no own accessors; it can be an event target.
 */
package com.synezo.prototyper.api.ui.component;

import com.synezo.prototyper.api.ui.event.ITarget;

public interface IAudio extends ITarget {
	
}
