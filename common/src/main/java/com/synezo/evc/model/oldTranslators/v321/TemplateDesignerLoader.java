/*
 * Builds a Template from a template document, reading only the first template element under the
 * root. Its name and legend item name are XML-unescaped, and the legend item is resolved from the
 * project's "Template" legend. The TemplateContent element becomes the template's item group,
 * linked both ways, and its width and height attributes set the template's size. The style element
 * is then loaded as its look-and-feel, and a resize notification is sent last, once size and
 * delegate are set.
 */
package com.synezo.evc.model.oldTranslators.v321;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.evc.model.oldTranslators.v321.components.ItemGroupLoader;
import com.synezo.evc.model.oldTranslators.v321.lookNFeel.LookNFeelLoader;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.xml.Loader;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.XMLUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;

public class TemplateDesignerLoader {
    /**
     * Returns null when the root has no template element; any template elements after the first
     * are ignored.
     */
    public static Template processTemplateDocument(String pathTemplateDoc, TranslatorsUtilities utils) throws JDOMException, IOException {
        Loader loader = LoaderFactory.getLoaderFactory().getLoader();
        Document doc = loader.loadFile(pathTemplateDoc);
        Element rootElem = doc.getRootElement();
        List<Element> templatesElems = rootElem.getChildren("template");
        Template result = null;
        Iterator<Element> it = templatesElems.iterator();
        if (it.hasNext()) {
            Element aux = it.next();
            result = processTemplate(aux, utils);
        }

        return result;
    }

    private static Template processTemplate(Element templateElem, TranslatorsUtilities utils) {
        String tempName = XMLUtils.unescapeXml(templateElem.getAttributeValue("name"));
        // The date is kept as raw text and applied only when present.
        String date = templateElem.getAttributeValue("date");
        String legendItemName = XMLUtils.unescapeXml(templateElem.getAttributeValue("legend-item"));


        Template templ = new Template(tempName, utils.getProject());
        Legend legend = utils.getProject().getLegendManager()
                .getLegend("Template");
        LegendItem legendItem = null;
        if (legend != null) {
            legendItem = legend.getLegendItem(legendItemName);
        }
        if (legendItem != null) {
            legendItem.setLegend(legend);
        }

        templ.setLegend(legendItem);
        if (date != null) {
            templ.setLastUpdate(date);
        }

        // Integer.valueOf throws NumberFormatException when width or height is missing or not a
        // number, so content without these attributes stops the load.
        Element child = templateElem.getChild("TemplateContent");
        ItemGroup itemgroup = (ItemGroup) ItemGroupLoader.loadObject(child, templ, utils);
        itemgroup.setPosition(0, 0);

        templ.setDelegate(itemgroup);

        int width = Integer.valueOf(child.getAttributeValue("width"));
        int height = Integer.valueOf(child.getAttributeValue("height"));
        templ.setSize(new EVCDimension(width, height));
        itemgroup.setItem(templ);


        // The style is loaded after the content and the size, and the resize notice comes last so
        // it sees the final size.
        templ.setLnFTemplate((LnFTemplate) LookNFeelLoader.loadObject(
                templateElem.getChild("style"), templ, utils));


        templ.notifyItemResize();

        return templ;
    }

}
