package com.synezo.evc.model.oldTranslators.v321;

import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.oldTranslators.v321.components.ItemGroupLoader;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.XMLUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;

/**
 * This class loads the elements of Custom Components for the version 350.
 */
public class CustomComponentLoader {

	/**
	 * Processes a custom component document, creating a new custom component from
	 * the first custom component in it.
	 * @param pathCustomComponentDoc  The path of the custom component document that contains a new custom component
	 * @param utils The object which manages the loading translation process
	 * @return the new custom component created, or null if the document has none
	 * @throws JDOMException When the method is unable to parse the xml file
	 * @throws IOException When the xml file is unable to be read
	 */
	@SuppressWarnings("unchecked")
	public static CustomComponent processCustomComponentDocument(String pathCustomComponentDoc, TranslatorsUtilities utils) throws JDOMException, IOException {
		//We create the loader and we load the document
		Document doc = LoaderFactory.getLoaderFactory().getLoader().loadFile(pathCustomComponentDoc);
		//We get the components that exist in the document
		List<Element> componentsElems = doc.getRootElement().getChildren("customComponent");
		Iterator<Element> it = componentsElems.iterator();
		
		// Only the first customComponent is used. Any further ones are ignored, and a document
		// with none returns null.
		if (it.hasNext()) {
			Element componentElement = it.next();
			return processCustomComponent(componentElement, utils);
		} else {
			return null;
		}
	}

	/**
	 * Processes a custom component, creating a new component with the data of the param given,
	 * and the children of this component
	 * @param componentElem It is the element of the component
	 * @param utils The object which manages the loading translation process
	 * @return The new component generated
	 */
	@SuppressWarnings("unchecked")
	private static CustomComponent processCustomComponent(Element componentElem, TranslatorsUtilities utils) {
		//We load the attributes of the component
		String compoName = XMLUtils.unescapeXml(componentElem.getAttributeValue("name"));
		String compoDescription = XMLUtils.unescapeXml(componentElem.getAttributeValue("description"));
		String date = componentElem.getAttributeValue("date");
		String category = XMLUtils.unescapeXml(componentElem.getAttributeValue("legend-item"));
		String uuid = componentElem.getAttributeValue("id");

		//Gets the legend and legend item
		Legend legend = utils.getProject().getLegendManager().getLegend("CustomComponent");
		LegendItem legendItem = null;
		// Without a CustomComponent legend or a matching item, the component gets a null legend.
		if (legend != null){
			legendItem = legend.getLegendItem(category);
		}
		if (legendItem!=null){
			// Links the item back to the legend it was found in.
			legendItem.setLegend(legend);
		}
		//We create the new custom component
		CustomComponent component = new CustomComponent(compoName, compoDescription, utils.getProject());
		// Without an id, the component keeps the uuid it was given at construction.
		if (uuid != null) {
			component.setUuid(uuid);
		}
		component.setLegend(legendItem);
		//We load the item group of component
		ItemGroup itemgroup = (ItemGroup) ItemGroupLoader.loadObject(componentElem, component, utils);

		//We set the date
		if (date != null) {
			// The date is optional. Without it, no last date is set here.
			component.setLastUpdate(date);
		}
		component.setDelegate(itemgroup);
		// The link goes both ways: the component holds the group and the group points back to the
		// component.
		itemgroup.setItem(component);
		// The group is placed at the component origin and attached before notifyItemResize, so the
		// resize sees the final group.
		itemgroup.setPosition(0, 0);
		component.notifyItemResize();

		return component;
	}
}
