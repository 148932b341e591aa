/*
 * Label on a transition: its text, x and y offsets and an unlinked-screens flag.
 */
package com.synezo.prototyper.api.scenario;

import com.synezo.prototyper.api.IComponent;

public interface IScenarioTransitionText extends IComponent {
    public String getApiText();
    public Boolean getApiAreScreensUnlinked();
    public double getApiXOffset();
    public double getApiYOffset();
}
