/*
 * Shows a colour library widget as a header entry: the icon background is filled with the widget's
 * colour, the title is its name and the subtitle gives the hex value with its opacity. The part
 * has no child parts.
 */
package com.synezo.evc.gef.viewers.layout.parts.libraries;

import com.synezo.evc.gef.AbstractVisualPart2;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.viewers.layout.visuals.libraries.LibraryItemHeader;
import com.synezo.evc.model.libraries.ColorWidget;
import com.synezo.evc.model.lookAndFeel.EVCColor;

import java.util.ArrayList;
import java.util.List;

public class LibraryColorPart extends AbstractVisualPart2<LibraryItemHeader>
{

    @Override
    protected LibraryItemHeader doCreateVisual()
    {
        return new LibraryItemHeader();
    }

    @Override
    public ColorWidget getModelNode()
    {
        return (ColorWidget) super.getModelNode();
    }

    @Override
    protected void doRefreshVisual(LibraryItemHeader visual)
    {
        // Throws ClassCastException if the element's colour is not an EVCColor.
        visual.setIconBackground(FxStyleUtils.toColor((EVCColor) getModelNode().getColorScheme()));
        visual.setTitle(getModelNode().getName());
        visual.setSubtitle(formatColorLabel(getModelNode()));
    }

    private String formatColorLabel(ColorWidget item)
    {
        // Opacity is 100 minus the transparency; a colour whose toHex returns FF0000 with
        // transparency 25 gives "HEX FF0000 - 75%".
        return String.format("HEX %s%s", ((EVCColor) item.getColorScheme()).toHex(),
                             (item.getColorScheme() instanceof EVCColor) ?
                                 " - " + (100 - ((EVCColor) item.getColorScheme()).getTransparency()) + "%" :
                                 "");
    }

    @SuppressWarnings("unchecked")
    protected List doGetContentChildren()
    {
        // A new empty list each time, so no child parts are created.
        return new ArrayList();
    }

    @Override
    public Object getContent()
    {
        return getModelNode();
    }
}
