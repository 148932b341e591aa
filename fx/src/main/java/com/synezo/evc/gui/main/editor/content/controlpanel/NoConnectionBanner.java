/*
 * Banner shown when there is no connection. It fills the base banner's image, title and
 * description from a fixed image resource and two message keys, which are read once when
 * initialize() runs.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.pcontrols.Attachable;

/**
 * NoConnectionBanner
 */
public class NoConnectionBanner extends BannerPane implements Attachable
{
    /**
     * getImageStyleClass()
     *
     * @return Image style class
     */
    @Override
    public String getImageStyleClass()
    {
        return ImageResources.CONTROL_PANEL_NO_CONNECTION.getResourceName();
    }

    /**
     * getTitleText()
     *
     * @return Title text
     */
    @Override
    public String getTitleText()
    {
        return Messages.getMessage("ControlPanel.noConnection.title");
    }

    /**
     * getDescriptionText()
     *
     * @return Description text
     */
    @Override
    public String getDescriptionText()
    {
        return Messages.getMessage("ControlPanel.noConnection.description");
    }
}
