/*
 * Reads scenarios.xml from the project directory and returns one Scenario per "scenario" element,
 * in document order. Each scenario is marked legacy, filled by LegacyScenarioLoader from the
 * scenarios folder using the scenario's name, given a fresh random uuid and added to the model.
 */
package com.synezo.evc.model.oldTranslators;

import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.projects.loaders.oldTranslators.LegacyScenarioLoader;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.siteXmlDef.Igu.model.projects.ProjectItem;
import com.synezo.util.xml.LoaderFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jdom2.Element;
import org.jdom2.JDOMException;

public class ScenarioLoader {

    public static List<Scenario> loadScenarios(ProjectState projectState) throws JDOMException, IOException {
        Element root = LoaderFactory.getLoaderFactory().getLoader()
                .loadFile(projectState.getModel().getPath() + File.separator + "scenarios.xml").getRootElement();
        List<Scenario> list = new ArrayList<Scenario>();

        for(Element element : root.getChildren("scenario")) {
            String name = element.getChildText("name");
            String description = element.getChildText("description");
            String date = element.getChildText("date");
            String legendItem = element.getChildText("legend-item");

            // The legend item is looked up in the "ActivityScenario" legend. When either the
            // legend or the named item is missing, item stays null and setLegend is skipped.
            Legend legend = projectState.getModel().getLegendManager().getLegend("ActivityScenario");
            LegendItem item = null;
            if(legend != null) {
                item = legend.getItem(legendItem);
            }

            if(item != null) {
                item.setLegend(legend);
            }


            Scenario scenario = new Scenario(projectState.getModel(), name, description);
            // The scenario goes into the returned list before its content is loaded, so the list
            // order follows the file even while loading is still in progress.
            list.add(scenario);
            scenario.setLegacy(true);  //mark as legacy scenario

            /* Legacy scenario loading*/
            LegacyScenarioLoader.loadFromFolder(projectState.getModel().getPath() + File.separator + "scenarios", scenario, scenario.getName());
            // finishLoading runs after loadFromFolder, once the scenario's content has been read.
            LegacyScenarioLoader.finishLoading(scenario);

            // A new random uuid is made on every load, so the same scenario receives a different
            // uuid each time the project is opened.
            scenario.setUuid(UUID.randomUUID().toString());
            projectState.getModel().addScenario(scenario);
        }

        return list;
    }

}
