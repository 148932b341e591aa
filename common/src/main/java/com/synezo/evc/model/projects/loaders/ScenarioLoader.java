/*
 * Saves each scenario of a project as its own XML file, named by UUID, in the project's scenarios
 * folder, and reads those files back into Scenario objects. On saving, saveScenarios calls
 * saveScenario for each scenario, which builds the element tree with DocumentWriter and the site
 * translators. On loading, loadFile2 picks a reader from the project's settings version. The
 * readers register each scenario in the model's scenario registry and its elements in
 * ProjectState, so reading mutates the shared state as well as returning the result.
 */
package com.synezo.evc.model.projects.loaders;

import com.synezo.evc.model.LockType;
import com.synezo.evc.model.ProjectLoader;
import com.synezo.evc.model.actions.GuidePropertyRefresh;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.scenario.TextScenario;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.projects.loaders.oldTranslators.LegacyScenarioLoader;
import com.synezo.evc.model.projects.loaders.oldTranslators.ScenarioTranslator;
import com.synezo.evc.model.scenarios.Connection;
import com.synezo.evc.model.scenarios.ConnectionOwner;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.model.scenarios.ScenarioNote;
import com.synezo.evc.model.site.translator.ConnectionTranslator;
import com.synezo.evc.model.site.translator.GuideListTranslator;
import com.synezo.evc.model.site.translator.ItemGroupTranslator;
import com.synezo.evc.model.site.translator.LookAndFeelStyleTranslator;
import com.synezo.evc.model.site.translator.TextRangeTranslator;
import com.synezo.evc.model.teamwork.ResourceVersionMap;
import com.synezo.evc.model.teamwork.TeamworkFileNames;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.Igu.model.projects.ProjectItem;
import com.synezo.util.datamanage.SuffixFilter;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;
import com.synezo.util.xml.JiMWriter;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.WriterFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;

public class ScenarioLoader implements ProjectLoader<Scenario>
{
	public final static String FOLDER_NAME = "scenarios";

	/**
	 * The path ends with a separator, and saveScenario adds another before the file name; a
	 * doubled separator is accepted by java.io paths.
	 */
	public static String getScenariosFolder (EVCProjectModel project)
	{
		return ((ProjectItem) project).getDescription() + File.separator + FOLDER_NAME + File.separator;
	}

	/**
	 * Missing values fall back instead of failing. A null name takes the scenario's default name,
	 * a null UUID a freshly generated one, and a null description or date an empty string. Each
	 * problem is added to recovered.
	 */
	public static Element buildScenarioElement (Scenario s, List<Exception> recovered, ProjectState state) throws SiteXmlSchemaException
	{

		Element scenarioEl = new Element("scenario");

		DocumentWriter.addTextElement("name", scenarioEl, () -> s.getName(), () -> s.getDefaultName(), recovered);
		DocumentWriter.addTextElement("uuid", scenarioEl, () -> s.getUuid(), ModelElement.generateUuid(), recovered);
		DocumentWriter.addTextElement("description", scenarioEl, () -> s.getDescription(), "", recovered);

		DocumentWriter.addTextElement("date", scenarioEl, () -> s.getDate(), "", recovered);
		// This supplier never returns null: a missing legend item or item name yields an empty
		// string.
		DocumentWriter.addTextElement("legend-item", scenarioEl, () -> {
			LegendItem item = s.getLegend();
			String legendName = item == null ? "" : item.getName();
			return legendName == null ? "" : legendName;
		}, "", recovered);

		Element nodesList = new Element("scenarioNodes");

		// The root container is nested inside scenarioNodes, the same child that readScenario
		// reads back.
		nodesList.addContent(ItemGroupTranslator.getInstance().toElement(s.getRootContainer(), recovered, state));
		scenarioEl.addContent(nodesList);

		scenarioEl.addContent(new GuideListTranslator().toElement(s.getGuides(), recovered, state));

		Element connections = new Element("connections");

		try
		{
			List<ActionComponent> elements = s.getComponents();

			for (Connection c : s.getConnections())
			{
				// Only connections whose source and target are both among the scenario's
				// components are written; others are dropped silently. An exception stops the
				// loop, but the connections added so far are still kept.
				if (elements.contains(c.getSource()) && elements.contains(c.getTarget()))
				{
					connections.addContent(ConnectionTranslator.getInstance().toElement(c, recovered, state));
				}
			}
		}
		catch (Exception txcp)
		{
			recovered.add(txcp);
		}

		scenarioEl.addContent(connections);

		return scenarioEl;
	}

	public static void saveScenario (Scenario s, String scenariosFolder, List<Exception> recovered, ProjectState state) throws SiteXmlSchemaException, IOException
	{
		JiMWriter writer = WriterFactory.getWriterFactory().getWriter();

		Document doc = new Document(buildScenarioElement(s, recovered, state));

		// The file name is the scenario UUID plus .xml, so saving the same scenario again
		// overwrites its previous file.
		writer.writeFile(scenariosFolder + File.separator + s.getUuid() + ".xml", doc);
	}

	/**
	 * Returns the exceptions collected while saving. A null scenarios list returns an empty list
	 * without deleting any files for removed scenarios.
	 */
	public static List<Exception> saveScenarios (List<Scenario> scenarios, List<Scenario> removed, ProjectState state)
	{
		try
		{
			if (scenarios == null)
			{
				return Collections.emptyList();
			}

			List<Exception> recovered = new ArrayList<Exception>();

			String localPath = getScenariosFolder(state.getModel());
			try
			{
				// Files of removed scenarios are deleted only when the folder path contains the
				// project manager model's identifier.
				if (localPath.contains(EVCProjectManagerModel.getEvcProjectManagerModel().getIdentifier()))
				{
					for (Scenario s : removed)
					{
						FileUtils.deepDelete(localPath + File.separator + s.getUuid() + ".xml");
					}
				}

				// The first scenario that fails to save stops the remaining saves. Its exception
				// is recorded, and the list is still returned.
				for (Scenario scenario : scenarios)
				{
					saveScenario(scenario, localPath, recovered, state);
				}
			}
			catch (Exception e)
			{
				recovered.add(e);
			}

			return recovered;
		}
		catch (Exception e)
		{
			throw rethrow(e);
		}
	}

	@Override
	public List<Scenario> loadAll (ProjectState state, ResourceVersionMap resources) throws Exception
	{
		List<Scenario> loaded = new ArrayList<Scenario>();

		// Projects older than 5.0.0 go through the old translator loader. If it fails, the stack
		// trace is printed and an empty list is returned.
		if (state.getSettings().compareTo(new ProjectVersion(5, 0, 0)) < 0)
		{
			try
			{
				loaded = com.synezo.evc.model.oldTranslators.ScenarioLoader.loadScenarios(state);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{

			loaded = ProjectLoader.super.loadAll(state, resources);

			// A new-format project with no scenario files gets one default scenario. It has a
			// fixed UUID and date, so it is identical on every load, and it is added to the model
			// and to state.
			if (loaded.isEmpty())
			{
				Scenario defaultScenario = new Scenario(state.getModel(), "default", "");
				defaultScenario.setUuid("bb8abf58-f55e-472d-af05-a7d1bb0cc014");
				defaultScenario.setDate("30/06/2010 13:12:25");
				state.getModel().addScenario(defaultScenario);
				state.putElement(defaultScenario.getUuid(), defaultScenario);
				loaded.add(defaultScenario);
			}
		}

		return loaded;
	}

	@Override
	public Scenario loadFile2 (ProjectState state, boolean lastVersion, File file) throws Exception
	{
		Scenario loaded = null;

		try
		{
			// Reader choice by settings version: below 7.7.0 uses LegacyScenarioLoader, 7.7.0 up
			// to below 9.0.0 uses loadScenarioFile, and 9.0.0 or later uses readScenario. For
			// example, version 8.1.0 goes through loadScenarioFile.
			if (state.getSettings().compareTo(new ProjectVersion(10, 2, 1)) < 0)
			{
				if (state.getSettings().compareTo(new ProjectVersion(7, 7, 0)) < 0)
				{
					loaded = LegacyScenarioLoader.load(file.getPath(), state);
				}
				else if (state.getSettings().compareTo(new ProjectVersion(9, 0, 0)) < 0)
				{
					loaded = loadScenarioFile(state, file);
				}
				else
				{
					loaded = readScenario(file.getPath(), state);
				}
			}
			else
			{
				loaded = readScenario(file.getPath(), state);
			}

			if (loaded != null)
			{
				state.putElement(loaded.getUuid(), loaded);

				List<ActionComponent> components = loaded.getComponents();

				// Each canvas component of a loaded scenario is reset to not required, unlocked
				// and unrotated, whatever the file held.
				for (ActionComponent ac : components)
				{
					if (ac instanceof CanvasComponentModel)
					{
						ac.setRequired(false);
						ac.setLockType(LockType.NONE);
						((CanvasComponentModel) ac).setRotation(0.0);
					}
				}
			}
		}
		catch (Exception e)
		{
			// Errors are printed, not rethrown. The result is whatever had been assigned before
			// the failure, which is null if the reader itself failed.
			e.printStackTrace();
		}

		return loaded;
	}

	/**
	 * Gets scenario from xml file.
	 *
	 * @return the scenario
	 */
	public static Scenario loadScenarioFile (ProjectState state, File file) throws IOException, JDOMException, SiteXmlSchemaException
	{
		Scenario result = null;

		if (file != null)
		{
			String path = file.getPath();
			result = readOldScenario(path, state);
		}

		return result;
	}

	private static Scenario readScenario (String path, ProjectState state) throws JDOMException, IOException, SiteXmlSchemaException
	{

		Document doc = LoaderFactory.getLoaderFactory().getLoader().loadFile(path);

		Element root = doc.getRootElement();

		// getChildText gives null for a missing child. A present parentCode then requires a
		// numeric folderPosition, because registerAt parses it with Integer.parseInt.
		String nodeUuid = root.getChildText("uuid");
		String nodeName = root.getChildText("name");
		String nodeDescription = root.getChildText("description");
		String date = root.getChildText("date");
		String parentCode = root.getChildText("parentCode");
		String pos = root.getChildText("folderPosition");
		String legendName = root.getChildText("legend-item");

		Scenario loaded = new Scenario(state.getModel(), nodeName, nodeDescription);
		loaded.setUuid(nodeUuid);
		loaded.setDate(date);
		// The legend item is looked up only in the ActivityScenario legend. If that legend or the
		// named item is absent, the scenario gets a null legend.
		Legend legend = state.getModel().getLegends().getLegend("ActivityScenario");
		LegendItem legendItem = null;

		if (legend != null)
		{
			legendItem = legend.getItem(legendName);
		}

		if (legendItem != null)
		{
			legendItem.setLegend(legend);
		}

		loaded.setLegend(legendItem);

		Element nodesEl = root.getChild("scenarioNodes");

		ItemGroupTranslator.getInstance().fromElement(nodesEl, loaded, state);

		Element guidesEl = root.getChild("guides");
		if (guidesEl != null)
		{
			for (Element guide : guidesEl.getChildren())
			{
				// Boolean.valueOf treats anything other than "true" (ignoring case) as false,
				// while a missing or non-integer position throws.
				loaded.addGuide(new GuidePropertyRefresh(Boolean.valueOf(guide.getAttributeValue("horizontal")), Integer.parseInt(guide.getAttributeValue("position"))));
			}
		}

		// load connections
		Iterator<?> iter = root.getChild("connections").getChildren("connection").iterator();

		while (iter.hasNext())
		{
			Object obj = iter.next();

			if (obj instanceof Element)
			{
				Connection connection = ConnectionTranslator.getInstance().fromElement((Element) obj, loaded, state);

				if (connection != null && connection.getSource() instanceof ConnectionOwner && connection.getTarget() instanceof ConnectionOwner)
				{
					// For projects up to and including 10.3.0, free straight connections become
					// fixed straight ones and lose their bend points.
					if (state.getSettings().compareTo(new ProjectVersion(10, 3, 0)) <= 0 && connection.getPathType() == Connection.PATH_TYPE.FREE_STRAIGHT)
					{
						connection.setBendPoints(new ArrayList<>());
						connection.setPathType(Connection.PATH_TYPE.FIXED_STRAIGHT);
					}

					loaded.addConnection(connection);

					// Connection text is read only for connections that were kept.
					readConnectionText((Element) obj, loaded, state);
				}
			}
		}

		if (parentCode != null)
		{
			state.getModel().getScenarioRegistry().registerAt(loaded, Integer.parseInt(pos), parentCode);
		}
		else
		{
			state.getModel().getScenarioRegistry().register(loaded);
		}

		return loaded;
	}

	/**
	 * Turns a connection's text into a ScenarioNote in the scenario's root container. Empty,
	 * missing or "..." text creates nothing. Font, text and positioning styles are applied in that
	 * order, then resetDefaults runs. Rich-text ranges replace the note's ranges only when the
	 * list is non-empty.
	 */
	private static void readConnectionText (Element connectionEl, Scenario loaded, ProjectState state)
	{
		Element textEl = connectionEl.getChild("connectionText");

		if (textEl != null)
		{
			String text = textEl.getChildText("text");
			if (text != null && !text.equals("...") && !text.isEmpty())
			{
				final ScenarioNote txt = new ScenarioNote(loaded.getRootContainer());
				txt.setText(text);
				ElementLookAndFeel laf = LookAndFeelStyleTranslator.getInstance().fromElement(textEl.getChild("style"), txt, state);
				txt.getLookAndFeel().updateStyle(laf.getFontStyle(), null);
				txt.getLookAndFeel().updateStyle(laf.getTextStyle(), null);
				txt.getLookAndFeel().updateStyle(laf.getPositioningStyle(), null);
				((TextScenario) txt.getLookAndFeel()).resetDefaults();

				List ranges = TextRangeTranslator.getInstance().fromElementWithText(textEl.getChild("rich-text-range-list"), txt, state, text);

				if (!ranges.isEmpty())
				{
					txt.setRanges(ranges);
				}

				state.putElement(txt.getUuid(), txt);
				loaded.addComponent(txt);
			}
		}
	}

	/**
	 * Reads only the name, description, date and items of the older format. It sets no legend,
	 * guides or connections, and it always registers the scenario at the registry's default place.
	 */
	private static Scenario readOldScenario (String path, ProjectState state) throws JDOMException, IOException
	{
		Document doc = LoaderFactory.getLoaderFactory().getLoader().loadFile(path);

		Element root = doc.getRootElement();

		String nodeUuid = root.getChildText("uuid");
		String nodeName = root.getChildText("name");
		String nodeDescription = root.getChildText("description");
		String date = root.getChildText("date");

		Scenario loaded = new Scenario(state.getModel(), nodeName, nodeDescription);
		loaded.setUuid(nodeUuid);
		loaded.setDate(date);

		Element nodesEl = root.getChild("scenarioNodes");

		ScenarioTranslator.parseScenarioItems(nodesEl, loaded, state);
		state.getModel().getScenarioRegistry().register(loaded);
		return loaded;
	}

	/**
	 * Maps the base name of each regular .xml file in the scenarios folder to that file. A missing
	 * folder gives an empty map.
	 */
	@Override
	public HashMap<String, File> findProjectFiles (EVCProjectModel model, ProjectState state)
	{
		HashMap<String, File> files = new HashMap<String, File>();
		String path = ((ProjectItem) model).getDescription() + File.separator + getFolderName();
		File itemFolder = new File(path);

		if (itemFolder.exists())
		{
			File[] fileList = itemFolder.listFiles(new SuffixFilter("xml"));

			for (int i = 0; i < fileList.length; ++i)
			{
				if (fileList[i].isFile())
				{
					files.put(TeamworkFileNames.baseName(fileList[i]), fileList[i]);
				}
			}

			return files;
		}

		return files;
	}

	public String getFolderName ()
	{
		return FOLDER_NAME;
	}

	// Rethrows any throwable without having to declare it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow (Throwable thrown) throws T
	{
		throw (T) thrown;
	}

}
