/*
 * A tip action that opens a fixed marketplace listing in the system browser and supplies the
 * localized label for the tip's action button.
 */
package com.synezo.tips.runnable;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.util.BrowserUtils;
import com.synezo.tips.TipAction;

public class GoToAtlassianMarketplaceRunnable extends TipAction {

    @Override
    public void run() {
        BrowserUtils.openUrl("https://marketplace.atlassian.com/plugins/prototyping_tool_for_jira");
    }

    @Override
    public String getLabel() {
        return Messages.getMessage("GoToAtlassianMarketplaceRunnable.text");
    }
}
