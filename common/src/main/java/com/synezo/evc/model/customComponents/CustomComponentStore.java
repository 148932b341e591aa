/*
 * Reads and writes custom components, each as its own XML file named by the component's UUID. On
 * load, loadFile2 checks the file against the project and passes its path to loadComponent;
 * parseComponent builds the component from the root's children, applies size, orientation, legend
 * item, guides and item group, and registers it in the model's component tree. loadFile2 then
 * files the result in the project state under its UUID. On save, saveComponents removes files of
 * deleted components, then saveComponent fills a "customComponent" element with common attributes,
 * description and events for each component and writes it. Problems while filling elements are
 * returned in lists, while I/O and schema failures are thrown.
 */
package com.synezo.evc.model.customComponents;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.GuidePropertyRefresh;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.events.EventsFileHandler;
import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.projects.loaders.AbstractItemLoader;
import com.synezo.evc.model.site.translator.ItemGroupTranslator;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.siteXmlDef.Igu.model.projects.ProjectItem;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.ModelDataUtils;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;
import com.synezo.util.xml.JiMWriter;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.XMLUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;

public class CustomComponentStore extends AbstractItemLoader<CustomComponent> {

	public static final String folderName = "components";

	public CustomComponentStore() {
		super();
	}

	/**
	 * Uses the project's description as the base folder and ends with a separator, the form
	 * saveComponents expects; the model must be a ProjectItem or the cast fails.
	 */
	public static String getComponentsPath(EVCProjectModel projectModel) {
		return ((ProjectItem) projectModel).getDescription() + File.separator
			+ "components" + File.separator;
	}

	@Override
	public String getFolderName() {
		return folderName;
	}

	/**
	 * Loads a custom component from a xml file
	 * @param path The path to the document
	 * @param projectState The current project state
	 * @return Return the loaded custom component
	 * @throws JDOMException
	 * @throws IOException
	 * @throws SiteXmlSchemaException
	 */
	public static CustomComponent loadComponent(String path, ProjectState projectState)
		throws JDOMException, IOException, SiteXmlSchemaException {

		return parseComponent(LoaderFactory.getLoaderFactory().getLoader().loadFile(path).getRootElement(),
			projectState);
	}

	private static CustomComponent parseComponent(Element rootElement, ProjectState projectState)
		throws SiteXmlSchemaException {

		// getChildText yields null for an absent child, so each of these fields is optional.
		String name = rootElement.getChildText("name");
		String description = rootElement.getChildText("description");
		String date = rootElement.getChildText("date");
		String legendItemName = rootElement.getChildText("legend-item");
		String code = rootElement.getChildText("code");
		String device = rootElement.getChildText("device");
		String orientation = rootElement.getChildText("orientation");
		String parentCode = rootElement.getChildText("parentCode");
		String folderPosition = rootElement.getChildText("folderPosition");

		CustomComponent customComponent = new CustomComponent(name, description,
			projectState.getModel());

		// Without a code the component keeps the UUID its constructor gave it.
		if (code != null) {
			customComponent.setUuid(code);
		}

		// The stored device only supplies a starting size; the component itself is marked
		// WEB_CUSTOM.
		if (device != null) {
			Device deviceType = Device.getDeviceFromEnum(device);
			customComponent.setDevice(Device.WEB_CUSTOM);
			// Use the device dimensions as the size
			customComponent.setSize(deviceType.getWidth(),
				deviceType.getHeight());
		}

		if (date != null)
			customComponent.setLastUpdate(date);

		// An explicit width and height, both required, replace the device size because they are
		// applied later; e.g. device dimensions followed by width "320" and height "480" leave 320
		// by 480. Non-numeric text throws NumberFormatException.
		if (rootElement.getChild("width") != null && rootElement.getChild("height") != null) {
			double width = Double.parseDouble(rootElement.getChildText("width"));
			double height = Double.parseDouble(rootElement.getChildText("height"));
			customComponent.setSize(width, height);
		}

		if (orientation != null) {
			customComponent.setOrientation(AbstractCanvas.Orientation.getOrientation(orientation));
		} else {
			customComponent.setOrientation(projectState.getModel().getDefaultOrientation());
		}

		// Obtain the legend item, if exists
		Legend legend = projectState.getModel().getLegendProvider().getLegend("CustomComponent");
		LegendItem legendItem = null;
		if (legend != null) {
			legendItem = legend.getItem(legendItemName);
			// For project settings up to and including 6.0.0, an item named "None" stands for no
			// legend item, so it is cleared here.
			if (projectState.getSettings().compareTo(new ProjectVersion(6, 0, 0)) <= 0) {
				// Up to 6.0.0, a "None" legend item means no legend item
				if (legendItem != null && legendItem.getName().equals("None")) {
					legendItem = null;
				}
			}

			if (legendItem != null)
				legendItem.setLegend(legend);
		}
		// Stays null when no CustomComponent legend exists or no item has the stored name.
		customComponent.setLegend(legendItem);

		/* ... and the guide properties */
		if (projectState.getLayoutRulers().size() == 0) {
			Element elm = rootElement.getChild("guides");
			if (elm != null) {
				@SuppressWarnings("unchecked")
				List<Element> guideElements = elm.getChildren();
				for (Element guide : guideElements) {
					// Boolean.valueOf gives true only for "true" in any case, so a missing
					// attribute reads as false.
					boolean horizontal = Boolean.valueOf(
						guide.getAttributeValue("horizontal")).booleanValue();
					// A missing or non-integer position throws NumberFormatException and ends the
					// load.
					int position = Integer.parseInt(guide.getAttributeValue("position"));

					GuidePropertyRefresh observer = new GuidePropertyRefresh(horizontal, position);
					customComponent.addObserver(observer);
				}
			}
		} else {
			Iterator<Pair<Boolean, Integer>> iter = projectState.getLayoutRulers().iterator();
			while (iter.hasNext()) {
				Pair<Boolean, Integer> pair = iter.next();
				GuidePropertyRefresh observer = new GuidePropertyRefresh(pair.first, pair.second);
				customComponent.addObserver(observer);
			}
		}

		// The group is read from the same root element. Its position is then reset to zero
		// before properties are refreshed.
		ItemGroup itemGroup = (ItemGroup) ItemGroupTranslator.getInstance().fromElement(
			rootElement, customComponent, projectState);
		// Whatever group position the file held is dropped in favour of 0,0.
		itemGroup.setPositionValues(0d, 0d);

		// Refresh properties after loading
		customComponent.refreshProperties();

		// A parentCode requires folderPosition too, since Integer.parseInt fails on a missing
		// position; without a parent the component is added to the tree.
		if (parentCode != null) {
			// Insert in the tree under its parent at the stored position
			projectState.getModel().getComponentTree().insertComponent(
				customComponent, Integer.parseInt(folderPosition), parentCode);
		} else {
			// Register in the tree
			projectState.getModel().getComponentTree().addComponent(customComponent);
		}

		return customComponent;
	}

	public static List<Exception> checkComponent(Element holderElement,
		CustomComponent customComponent, ProjectState projectState)
		throws SiteXmlSchemaException, IOException {

		// Starts from the base loader's common attributes and their collected errors, then adds
		// the label as the description, with characters XML cannot hold removed and "" as the
		// fallback.
		List<Exception> exceptions = addCommonAttributes(
			holderElement, customComponent, projectState);

		try {
			DocumentWriter.addTextElement("description", holderElement,
				() -> {
					return XMLUtils.removeUnsupportedChars(customComponent.getLabel());
				}, "", exceptions);
		} catch (Exception e) {
			// A failure writing the description is recorded rather than thrown, so saving goes on.
			exceptions.add(e);
		}
		return exceptions;
	}

	/**
	 * Serialize an element and then write it to a file.
	 */
	private static void writeElement(Element el, String path)
		throws IOException {
		// The element becomes the new document's root, so it must not already have a parent.
		Document document = new Document(el);
		new JiMWriter().writeFile(path, document);
	}

	/**
	 * @param components
	 * @param deleted
	 * @param customComponentsFolderPath
	 *          folder path
	 * @param projectState
	 * @return the exceptions raised while saving
	 * @throws SiteXmlSchemaException 
	 * @throws IOException 
	 */
	public static List<Exception> saveComponents(Collection<CustomComponent> components,
		List<CustomComponent> deleted, String customComponentsFolderPath,
			ProjectState projectState) throws SiteXmlSchemaException, IOException {

		List<Exception> exceptions = new ArrayList<>();

		/* If is evc, delete files of deleted components */
		if (customComponentsFolderPath.contains(EVCProjectManagerModel.getEvcProjectManagerModel()
			.getIdentifier())) {
			for (CustomComponent customComponent : deleted) {
				String componentFullPath = customComponentsFolderPath + File.separator
						+ customComponent.getUuid() + ".xml";
				FileUtils.deepDelete(componentFullPath);
			}
		}

		// mkdir creates only the last folder level, and its result is ignored.
		if (!(new File(customComponentsFolderPath).exists())) {
			new File(customComponentsFolderPath).mkdir();
		}

		/* Save components that was modified or not saved */
		for (CustomComponent customComponent : components) {
			// Plain concatenation, so the folder path must end with a separator as
			// getComponentsPath's result does: "p/components/" + "42" + ".xml".
			String componentFullPath = customComponentsFolderPath + customComponent.getUuid() + ".xml";
			// An IOException from one write propagates and skips the remaining components;
			// collected problems do not.
			exceptions.addAll(saveComponent(customComponent, componentFullPath, projectState));
		}

		return exceptions;
	}

	public static List<Exception> saveComponent(CustomComponent customComponent, String componentPath, ProjectState projectState) throws IOException, SiteXmlSchemaException {
		List<Exception> exceptions = new ArrayList<Exception>();
		Element customComponentElement = new Element("customComponent");

		// The order sets the element layout: attributes and description first, then events; the
		// file is written even when problems were collected.
		exceptions.addAll(checkComponent(customComponentElement, customComponent, projectState));

		exceptions.addAll(validateComponent(customComponentElement, customComponent, projectState));

		writeElement(customComponentElement, componentPath);
		return exceptions;
	}

	private static List<Exception> validateComponent(Element holderElement,
		CustomComponent customComponent, ProjectState projectState) throws SiteXmlSchemaException {

		// Events of the component's canvas are appended to the same element, and their write
		// errors are returned.
		return EventsFileHandler.writeEvents(holderElement,
			ModelDataUtils.getCanvasEvents(customComponent, false), projectState);
	}


	@Override
	public CustomComponent loadFile2(ProjectState projectState, boolean isTransient, java.io.File xmlFile) throws Exception {
		CustomComponent component = null;
		// A null or non-matching file returns null without reading anything.
		if (xmlFile != null && isMatchingFile(projectState, xmlFile)) {
			component = loadComponent(xmlFile.getPath(), projectState);
			
			if (component != null) {
				// Registered under its UUID so the project state can look it up later.
				projectState.putElement(component.getUuid(), component);
			}
		}
		return component;
	}


}
