/*
 * Shows a font library widget as a text sample: the name is drawn in the widget's family at a
 * fixed size with its colour and decoration, over a background chosen for contrast. A hint below
 * gives family, style name and size.
 */
package com.synezo.evc.gef.viewers.layout.parts.libraries;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.AbstractVisualPart2;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.viewers.layout.visuals.libraries.LibraryTextBlock;
import com.synezo.evc.model.libraries.FontWidget;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.FontStyle;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.text.Font;

public class LibraryFontPart extends AbstractVisualPart2<LibraryTextBlock>
{

    @Override
    protected LibraryTextBlock doCreateVisual()
    {
        return new LibraryTextBlock();
    }

    @Override
    public FontWidget getModelNode()
    {
        return (FontWidget) super.getModelNode();
    }

    @Override
    protected void doRefreshVisual(LibraryTextBlock visual)
    {
        // The sample always uses size 20, so the widget's own size appears only in the hint.
        visual.setFont(Font.font(getModelNode().getFontSettings().getFontFace().getFamily(), 20.0F));
        visual.setTextFill((Paint) FxStyleUtils.toColor(getModelNode().getFontSettings().getTextStyle().getColor().get()));
        visual.setUnderline(getModelNode().getFontSettings().getTextStyle().getTextDecoration() == 11);
        visual.setStrikethrough(getModelNode().getFontSettings().getTextStyle().getTextDecoration() == 12);
        visual.setText(getModelNode().getName());
        visual.setHint(formatFontLabel(getModelNode().getFontSettings().getFontStyle()));

        // The light F4F4F4 background stays unless the text colour matches white. A white text
        // colour switches it to black.
        Color textColor = FxStyleUtils.toColor(EVCColor.fromHexString("F4F4F4"));

        // A white text needs a dark background to stay readable
        if (FxStyleUtils.toEVCColor(Color.WHITE).isSameRgbAs(getModelNode().getFontSettings().getTextStyle().getColor().get()))
        {
            textColor = Color.BLACK;
        }

        visual.setTextBoxBackground(textColor);
    }

    private String formatFontLabel(FontStyle ambulant)
    {
        String labelSuffix = "";
        String size;
        // When the context reports an active state, the size is converted from points to pixels by
        // 4/3 and shown with at most two decimals; otherwise the raw size gets "pt". For example
        // 11 becomes "14.67px" and 12 becomes "16px".
        if (GefContext.getInstance().isAnyActive())
        {
            size = new DecimalFormat("#.##").format(ambulant.getFontSize() * 1.3333334F) + "px";
        }
        else
        {
            size = ambulant.getFontSize() + "pt";
        }

        // The hint takes its family from the FontStyle's own font face, and an empty style name is
        // shown as "Regular".
        return String.format("%s (%s) - %s", ambulant.getFontFace().getFamily(),
                             ambulant.getFontFace().getStyleName().isEmpty() ? "Regular" : ambulant.getFontFace().getStyleName(), size);


    }

    @SuppressWarnings("unchecked")
    protected List doGetContentChildren()
    {
        return new ArrayList();
    }

    @Override
    public Object getContent()
    {
        return getModelNode();
    }
}
