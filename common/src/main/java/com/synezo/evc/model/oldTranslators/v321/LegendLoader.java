/*
 * Adds legends to the project's legend manager, either read from an old legends XML file or, when
 * that file is missing, as seven empty defaults. Each legend element yields one legend, and each
 * of its legend-item children gives an item whose name is unescaped and whose red, green and blue
 * integer attributes form an EVCColor.
 */
package com.synezo.evc.model.oldTranslators.v321;

import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.XMLUtils;

import java.io.File;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;

public class LegendLoader {
	
	public static void loadLegends(File oldLegendsFile, TranslatorsUtilities utils)
	throws Exception {
		if (oldLegendsFile.exists()){
			Document doc = LoaderFactory.getLoaderFactory().getLoader().loadFile(oldLegendsFile.getPath());
			Element rootElement = doc.getRootElement();

			List<Element> lLegends = rootElement.getChildren("legend");
			for(Element e: lLegends){
				Legend lg = new Legend(XMLUtils.unescapeXml(e.getAttributeValue("name")));
				List<Element> lLegendItems = e.getChildren("legend-item");
				for(Element eLegendItem : lLegendItems){
					String name = XMLUtils.unescapeXml(eLegendItem.getAttributeValue("name"));
					// Each colour attribute must be present, and getIntValue throws
					// DataConversionException for a non-integer value, which stops the whole load.
					int red = eLegendItem.getAttribute("red").getIntValue();
					int green = eLegendItem.getAttribute("green").getIntValue();
					int blue = eLegendItem.getAttribute("blue").getIntValue();
					LegendItem item = new LegendItem(name, new EVCColor(red, green, blue));
					lg.addItem(item);        
				}

				utils.getProject().getLegendManager().addLegend(lg);

			}
		}
		else{
			// No legends file: just create the default empty legends
			utils.getProject().getLegendManager().addLegend(new Legend("BusinessObject"));
			utils.getProject().getLegendManager().addLegend(new Legend("CommentModel"));
			utils.getProject().getLegendManager().addLegend(new Legend("CustomComponent"));
			utils.getProject().getLegendManager().addLegend(new Legend("PageAction"));
			// RequirementsLoader looks this legend up by the name RequirementModel, so legends
			// must be loaded before requirements.
			utils.getProject().getLegendManager().addLegend(new Legend("RequirementModel"));
			utils.getProject().getLegendManager().addLegend(new Legend("ActivityScenario"));
			utils.getProject().getLegendManager().addLegend(new Legend("Template"));
		}
	}
	
}
