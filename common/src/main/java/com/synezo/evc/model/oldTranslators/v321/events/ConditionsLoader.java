/*
 * Delegates a legacy condition element straight to ExpressionLoader. The parentObject argument is
 * not forwarded; null is passed in its place.
 */
package com.synezo.evc.model.oldTranslators.v321.events;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import org.jdom2.Element;

public class ConditionsLoader
{
    public static AbstractExpressionItem loadObject( Element parent, Object parentObject, TranslatorsUtilities utils )
        throws MalformedSiteXml
    {
        return ExpressionLoader.loadObject( parent, null, utils );
    }
}
