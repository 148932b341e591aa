/*
 * Width-only variant of MatchSizeAction that inherits run, path resizing and availability, and
 * changes only the label, the icon and the match type written to the operation settings.
 */
package com.synezo.evc.gui.main.actions.align;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.MatchType;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

public class MatchWidthAction
    extends MatchSizeAction
{
    public MatchWidthAction()
    {
        super();
    }

    public MatchWidthAction(List<ModelElement> modelItems)
    {
        super(modelItems);
    }

    @Override
    public String getMenuLabel()
    {
        return Messages.getMessage("EditMenu.MatchWidth");
    }

    @Override
    public String getHelpText()
    {
        return ImageResources.MATCH_ITEMS_WIDTH_ICON.name();
    }

    @Override
    protected MatchType getMatchType()
    {
        // run stores this value under ParameterKeyType.TYPE, but buildResizeOperations does not
        // read it and resizes paths to the first item's full size.
        return MatchType.WIDTH;
    }

}
