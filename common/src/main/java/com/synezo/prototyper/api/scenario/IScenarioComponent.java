/*
 * Marker base for scenario pieces, inheriting everything from IComponent.
 */
package com.synezo.prototyper.api.scenario;

import com.synezo.prototyper.api.IComponent;

public interface IScenarioComponent extends IComponent {
}
