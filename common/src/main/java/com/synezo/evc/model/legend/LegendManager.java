/*
 * Keeps the project's legends in a map keyed by legend name, writes them to an XML file under the
 * project directory, and reads them back. Storing builds one "legend" element per legend, each
 * with a "name" child and one "legend-item" child per item holding the item's name and a "color"
 * element with red, green and blue attributes. Loading sends projects made before version 3.5.0 to
 * the older loader and otherwise parses the same structure. The manager also acts as a teamwork
 * unit that has no dependencies.
 */
package com.synezo.evc.model.legend;

import com.synezo.evc.model.oldTranslators.v321.LegendLoader;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.teamwork.ITeamworkUnit;
import com.synezo.evc.model.teamwork.TeamworkUnitType;
import org.osgi.framework.Version;
import com.synezo.util.xml.JiMWriter;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.WriterFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;

public class LegendManager implements ITeamworkUnit {
	
	
	/**
	 * Starts with the platform separator, so getPath joins it to the project path as "<project
	 * path><separator>legends.xml".
	 */
	private static final String legendPath = File.separator + "legends.xml";
	/**
	 * This is the same map object as the project's legend model, so adding here changes that model
	 * too.
	 */
	private HashMap<String, Legend> setLegends;
	
	private EVCProjectModel project;
	
	public LegendManager(EVCProjectModel project) {
	    // the project's legend model (the JavaFX program's) is the one store both names hold, emptied for each open
	    this.setLegends = project.getLegendModel().legendsByName;
	    setLegends.clear();
	    this.project = project;
	}
	
	public void addLegend(Legend legend) {
		// Adding a legend whose name is already present replaces the earlier entry.
		setLegends.put(legend.getName(), legend);
		
			
	}
	
	public Legend getLegend(String name) {
		// Returns null when no legend has this name.
		return setLegends.get(name);
	}

	public List<Exception> storeManagerToDocument(TranslatorsUtilities utils) throws Exception {
		List<Exception> listException = new ArrayList<Exception>();
		Element rootElement = new Element("Legends");
		Legend lg;
		// HashMap order is unspecified, so the order of legends in the file can change between
		// saves.
		for(Iterator<Legend> iterator = setLegends.values().iterator(); iterator.hasNext();) {
			lg = iterator.next();
			try {
				rootElement.addContent(getLegendElement(lg));
			} catch(Exception e) {
				// A legend that fails is left out of the file, the others are still written, and
				// the caller gets the failure in the returned list.
				listException.add(e);
			}
		}
		
		Document doc = new Document(rootElement);
		
		JiMWriter writer = WriterFactory.getWriterFactory().getWriter();
		// The file is written even when some legends failed.
		writer.writeFile(getPath(), doc);
		return listException;
	}

	private Element getLegendElement(Legend legend) {
		Element legendElement = new Element("legend");
		Element name = new Element("name");
		name.setText(legend.getName());
		legendElement.addContent(name);
		Iterator<LegendItem> iterator = legend.getLegendItems().iterator();
		while(iterator.hasNext()) {
			LegendItem li = iterator.next();
			legendElement.addContent(getLegendItemElement(li));
		}
		return legendElement;
	}

	private Element getLegendItemElement(LegendItem legendItem) {
		Element liElement = new Element("legend-item");
		Element liName = new Element("name");
		liName.setText(legendItem.getName());
		liElement.addContent(liName);
		Element liColor = new Element("color");
		// Channels are written as decimal text, so a red of 255 becomes red="255";
		// loadManagerFromFile reads them back with getIntValue.
		liColor.setAttribute("red", Integer.toString(legendItem.getRed()));
		liColor.setAttribute("green", Integer.toString(legendItem.getGreen()));
		liColor.setAttribute("blue", Integer.toString(legendItem.getBlue()));
		liElement.addContent(liColor);
		return liElement;
	}
	
	public void loadManagerFromDocument(TranslatorsUtilities utils) throws Exception {
		loadManagerFromFile(utils, new File(getPath()));
	}

	/**
	 * Loads the legends stored in the given file (the project's legends file or a copy of it).
	 */
	public void loadManagerFromFile(TranslatorsUtilities utils, File file) throws Exception {
		// For example, 3.4.9 is below 3.5.0 and goes to the older loader, while 3.5.0 itself takes
		// the XML path below.
		if(utils.getMadeWithVersion().compareTo(new Version(3, 5, 0)) < 0) {
			LegendLoader.loadLegends(file, utils);
			return;
		}
		
		Document doc = LoaderFactory.getLoaderFactory().getLoader().loadFile(file.getPath());
		
		Element rootElement = doc.getRootElement();
		// Only direct children named "legend" are read; other elements are ignored.
		List<Element> lLegends = rootElement.getChildren("legend");
		for(Iterator<Element> iterator = lLegends.iterator(); iterator.hasNext(); ) {
			Element e = iterator.next();
			String legendName = e.getChildText("name");
			Legend lg = new Legend(legendName);
			
			List<Element> lLegendItems = e.getChildren("legend-item");
			for(Iterator<Element> iterator2 = lLegendItems.iterator(); iterator2.hasNext(); ) {
				Element eLegendItem = iterator2.next();
				String legendItemName = eLegendItem.getChildText("name");
				Element color = eLegendItem.getChild("color");
				// A missing color element or attribute, or a value that is not an integer, throws
				// here; legends added before the failure stay in the map.
				int red = color.getAttribute("red").getIntValue();
				int green = color.getAttribute("green").getIntValue();
				int blue = color.getAttribute("blue").getIntValue();
				LegendItem item = new LegendItem(legendItemName, red, green, blue);
				lg.addLegendItem(item);
			}
			// Each loaded legend goes through the project's legend manager reached via utils, not
			// necessarily this instance.
			utils.getProject().getLegendManager().addLegend(lg);
		}
	}
	
	public String getPath() {
		return (project.getPath() + legendPath);
	}
	

	/**
	 * The legends are stored as one teamwork unit, under the key of the legends file.
	 */
	@Override
	public String getTeamworkID() {
		return "legends";
	}

	@Override
	public TeamworkUnitType getUnitType() {
		return TeamworkUnitType.LEGENDS;
	}

	@Override
	public String getName() {
		return "Legend";
	}

	/**
	 * The classic dependant units: the visited list stops repeated visits; this unit adds only
	 * itself, when listed in includeList, and has no further dependencies.
	 */
	@Override
	public List<ITeamworkUnit> getDependantUnits(List<ITeamworkUnit> includeList, List<ITeamworkUnit> visitedList) {
		List<ITeamworkUnit> listDependencies = new ArrayList<ITeamworkUnit>();
		// The visited list stops a second visit from adding this unit twice, and from looping when
		// units depend on each other.
		if (visitedList.contains(this)) {
			return listDependencies;
		}
		visitedList.add(this);
		if (includeList.contains(this)) {
			listDependencies.add(this);
		}
		return listDependencies;
	}
}
