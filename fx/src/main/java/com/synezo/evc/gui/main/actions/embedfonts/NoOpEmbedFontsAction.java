/*
 * An embed-fonts action whose run does no work and always reports SUCCESS, keeping the EMBED_FONTS
 * metric name from its parent.
 */
package com.synezo.evc.gui.main.actions.embedfonts;

import com.synezo.utils.status.ActionStatus;

public class NoOpEmbedFontsAction extends EmbedFontsBaseAction {

    @Override
    public ActionStatus run() {
        return ActionStatus.SUCCESS;
    }

}
