package com.synezo.evc.model.scenarios;

import com.synezo.evc.model.lookAndFeel.LnFTextBox;

import java.util.ArrayList;
import java.util.List;

/**
 * What every scenario item keeps beside its position and name: its edges and look.
 */
class ScenarioItemState {

    final List<ScenarioItem> edges = new ArrayList<ScenarioItem>();
    LnFTextBox lookNFeel;

    ScenarioItemState(boolean withLook) {
        lookNFeel = withLook ? new LnFTextBox() : null;
    }
}
