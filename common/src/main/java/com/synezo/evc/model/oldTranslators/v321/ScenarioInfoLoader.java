package com.synezo.evc.model.oldTranslators.v321;

import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.scenarios.ScenarioInfo;
import com.synezo.util.xml.Loader;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.XMLUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;

/**
 * ScenarioInfoLoader
 * This class load the information for scenarios in old EVC files (3.5.0 and 4.5.0 formats).
 */
public class ScenarioInfoLoader {

    /**
     * @param utils - TranslatorsUtilities for the process of loading.
     * @return A List of ScenarioInfo with the info for scenarios (name, description, date, legend) read from site.xml
     */
    public static List<ScenarioInfo> loadScenariosInfo_350(TranslatorsUtilities utils) throws Exception {
        // getScenarioInfo rereads site.xml on every call and returns an empty list when the root
        // has no "site" element.
        List<SiteXMLLoader.SiteXMLScenarioInfo> infoList = SiteXMLLoader.getLoader().getScenarioInfo(utils);
        List<ScenarioInfo> listInfos = new ArrayList<>();
        for (SiteXMLLoader.SiteXMLScenarioInfo infoScenario : infoList) {
            String name = infoScenario.getScenarioName();
            String date = infoScenario.getDate();
            String description = XMLUtils.unescapeXml(infoScenario.getDescription());

            // Scenario legend items come from the project legend named "ActivityScenario", looked
            // up once per scenario.
            Legend legend = utils.getProject().getLegendManager().getLegend("ActivityScenario");
            LegendItem legendItem = legend != null ? legend.getLegendItem(infoScenario.getLegend()) : null;

            // Only a found item gets its back-reference to the owning legend; an unknown name
            // leaves the scenario with no legend item.
            if (legendItem != null) {
                legendItem.setLegend(legend);
            }

            // The 3.5.0 format carries no scenario uuid, so an empty string is passed.
            ScenarioInfo sInfo = new ScenarioInfo(name, "", description, date, legendItem);
            listInfos.add(sInfo);
        }

        return listInfos;
    }

    /**
     * @param utils - TranslatorsUtilities for the process of loading.
     * @return A List of ScenarioInfo with the info for scenarios (name, description, date, legend) read from scenarios.xml
     */
    public static List<ScenarioInfo> loadScenariosInfo_450(TranslatorsUtilities utils) throws JDOMException, IOException {
        Loader loader = LoaderFactory.getLoaderFactory().getLoader();
        // scenarios.xml is read directly from the project folder.
        Document doc = loader.loadFile(utils.getProject().getPath() + File.separator + "scenarios.xml");
        Element rootElement = doc.getRootElement();
        List<ScenarioInfo> listInfos = new ArrayList<>();
        for (Element scenarioElement : rootElement.getChildren("scenario")) {
            String name = scenarioElement.getChildText("name");
            String uuid = "";
            // Unlike the 3.5.0 path, the description is kept as stored, without unescaping;
            // getChildText gives null for a missing child.
            String description = scenarioElement.getChildText("description");
            String date = scenarioElement.getChildText("date");
            String category = scenarioElement.getChildText("legend-item");

            Legend legend = utils.getProject().getLegendManager().getLegend("ActivityScenario");

            LegendItem legendItem = null;
            // A project without an "ActivityScenario" legend yields scenarios with no legend item
            // instead of failing.
            if (legend != null) {
                legendItem = legend.getLegendItem(category);
            }
            if (legendItem != null) {
                legendItem.setLegend(legend);
            }
            ScenarioInfo sInfo = new ScenarioInfo(name, uuid, description, date, legendItem);
            listInfos.add(sInfo);
        }
        return listInfos;
    }
}
