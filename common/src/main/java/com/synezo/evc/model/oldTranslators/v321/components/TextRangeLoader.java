/*
 * Reads each text-range child of an element, in document order, into a TextRange. Start and end
 * offsets come from attributes. The style copies only the font and text styles of the look and
 * feel loaded from the range's style child. parentObject must be a RichTextModel, and the loaded
 * look and feel must be an LnFTextRange, or the casts fail.
 */
package com.synezo.evc.model.oldTranslators.v321.components;

import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.lookAndFeel.LnFTextRange;
import com.synezo.evc.model.lookAndFeel.TextRangeStyle;
import com.synezo.evc.model.oldTranslators.v321.lookNFeel.LookNFeelLoader;
import com.synezo.evc.model.projects.TranslatorsUtilities;

import java.util.LinkedList;
import java.util.List;

import org.jdom2.Element;

public class TextRangeLoader
{

    public static List<TextRange> loadObjectList( Element parent, Object parentObject, TranslatorsUtilities utils )
    {
        // An element with no text-range children yields an empty list.
        List<TextRange> list = new LinkedList<TextRange>();

        List<Element> elems = parent.getChildren( "text-range" );

        for ( Element e : elems )
        {
            // The range takes the older range look's font and text styles as its style.
            LnFTextRange lnf = (LnFTextRange) LookNFeelLoader.loadObject( e.getChild( "style" ), parentObject, utils );
            TextRangeStyle style = new TextRangeStyle();
            style.setFontStyle( lnf.getFontStyle() );
            style.setTextStyle( lnf.getTextStyle() );
            // Both offset attributes are required integers; otherwise parseInt throws
            // NumberFormatException.
            TextRange textRange = new TextRange( Integer.parseInt( e.getAttributeValue( "text-range-start" ) ), Integer.parseInt( e.getAttributeValue( "text-range-end" ) ),
                                                 style, (RichTextModel) parentObject );

            list.add( textRange );
        }

        return list;
    }
}
