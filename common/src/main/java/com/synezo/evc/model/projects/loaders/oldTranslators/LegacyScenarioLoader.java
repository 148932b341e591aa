package com.synezo.evc.model.projects.loaders.oldTranslators;

import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.interfaces.IModelElement;
import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.scenarios.Connection;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.model.scenarios.ScenarioActionNode;
import com.synezo.evc.model.scenarios.ScenarioDecisionNode;
import com.synezo.evc.model.scenarios.ScenarioDevice;
import com.synezo.evc.model.scenarios.ScenarioNote;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.util.xml.LoaderFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.Namespace;

/**
 * Reads the scenarios of projects older than 7.7.0: the GMF files "<name>.activityscenarios"
 * (the nodes) and "<name>.activityscenarios_diagram" (their layout and the edges), and for
 * projects with scenario info files the "<uuid>.xml" beside them (code, name, description, date,
 * legend item), as the classic scenario info translator writes them.
 */
public class LegacyScenarioLoader {

    private static final Namespace XSI = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");

    /**
     * Reads the info file at path and the GMF files of the same base name in its folder. The
     * scenario is marked legacy and registered with the project's scenarios.
     */
    public static Scenario load(String path, ProjectState state) throws JDOMException, IOException {
        Element root = LoaderFactory.getLoaderFactory().getLoader().loadFile(path).getRootElement();
        File file = new File(path);
        String baseName = file.getName().substring(0, file.getName().lastIndexOf('.'));

        Scenario loaded = new Scenario(state.getModel(), root.getChildText("name"), root.getChildText("description"));
        String code = root.getChildText("code");
        loaded.setUuid(code == null || code.isEmpty() ? baseName : code);
        loaded.setDate(root.getChildText("date"));
        loaded.setLegacy(true);

        Legend legend = state.getModel().getLegends().getLegend("ActivityScenario");
        LegendItem legendItem = legend == null ? null : legend.getItem(root.getChildText("legend-item"));
        if (legendItem != null) {
            legendItem.setLegend(legend);
        }
        loaded.setLegend(legendItem);

        loadFromFolder(file.getParent(), loaded, baseName);
        finishLoading(loaded);
        state.getModel().getScenarioRegistry().register(loaded);
        return loaded;
    }

    /**
     * Adds the nodes of "<baseName>.activityscenarios" in folder to the scenario, placed and sized
     * from "<baseName>.activityscenarios_diagram", and joins them by the diagram's edges. Missing
     * files add nothing.
     */
    public static void loadFromFolder(String folder, Scenario scenario, String baseName) throws JDOMException, IOException {
        File nodesFile = new File(folder, baseName + ".activityscenarios");
        File diagramFile = new File(folder, baseName + ".activityscenarios_diagram");
        if (!nodesFile.isFile() || !diagramFile.isFile()) {
            return;
        }

        // One entry per "scenarioNodes" element, in file order: the diagram refers to them by this
        // index ("...@scenarioNodes.3"). Unknown node types leave a null entry.
        List<CanvasComponentModel> nodes = new ArrayList<CanvasComponentModel>();
        Element nodesRoot = LoaderFactory.getLoaderFactory().getLoader().loadFile(nodesFile.getPath()).getRootElement();
        for (Element el : nodesRoot.getChildren("scenarioNodes")) {
            nodes.add(createNode(el, scenario));
        }

        // The diagram's "children" are the node views; its "edges" refer to them by their index
        // ("...@children.2").
        List<CanvasComponentModel> views = new ArrayList<CanvasComponentModel>();
        Element diagramRoot = LoaderFactory.getLoaderFactory().getLoader().loadFile(diagramFile.getPath()).getRootElement();
        for (Element child : diagramRoot.getChildren("children")) {
            Element element = child.getChild("element");
            CanvasComponentModel node = element == null ? null : nodes.get(indexOf(element.getAttributeValue("href")));
            views.add(node);
            if (node != null) {
                applyLayout(child, node);
            }
        }

        for (CanvasComponentModel node : nodes) {
            if (node != null) {
                scenario.addComponent((IModelElement) node);
            }
        }

        for (Element edge : diagramRoot.getChildren("edges")) {
            CanvasComponentModel source = views.get(indexOf(edge.getAttributeValue("source")));
            CanvasComponentModel target = views.get(indexOf(edge.getAttributeValue("target")));
            if (source != null && target != null) {
                Connection connection = new Connection(source, target);
                connection.setCanvas(scenario);
                scenario.addConnection(connection);
            }
        }
    }

    /**
     * The GMF edges carry no anchors: each connection runs between the centres of its nodes, and
     * its ends are put where that line leaves each node.
     */
    public static void finishLoading(Scenario scenario) {
        for (Connection connection : scenario.getConnections()) {
            Bounds src = boundsOf(connection.getSource());
            Bounds dst = boundsOf(connection.getTarget());
            Point srcCentre = new Point(src.x + src.width / 2, src.y + src.height / 2);
            Point dstCentre = new Point(dst.x + dst.width / 2, dst.y + dst.height / 2);
            Point srcEdge = ScenarioTranslator.computeEdgePoint(srcCentre, dstCentre, src);
            Point dstEdge = ScenarioTranslator.computeEdgePoint(dstCentre, srcCentre, dst);
            connection.setSourceAnchor((srcEdge.x - src.x) / src.width, (srcEdge.y - src.y) / src.height);
            connection.setTargetAnchor((dstEdge.x - dst.x) / dst.width, (dstEdge.y - dst.y) / dst.height);
            connection.getBorderLookAndFeel().enforceMinimumBorder();
        }
    }

    /**
     * The node's type is the local part of its xsi:type ("activityscenarios:ScenarioPage"). A
     * page becomes the device of its screen (by the stored screen uuid, else by the node's name);
     * a page with no such screen becomes an action carrying its name, as in the later format.
     */
    private static CanvasComponentModel createNode(Element el, Scenario s) {
        String type = el.getAttributeValue("type", XSI);
        type = type == null ? "" : type.substring(type.indexOf(':') + 1);
        String name = el.getAttributeValue("name");

        if (type.equals("ScenarioPage")) {
            String screenUuid = el.getAttributeValue("uuid");
            ScreenAction screen = screenUuid != null ? s.getProject().findScreen(screenUuid)
                    : name != null ? s.getProject().findScreenByName(name) : null;
            if (screen != null) {
                ScenarioDevice device = new ScenarioDevice(s.getDelegate(), screen);
                device.setSize(device.getDeviceSize());
                return device;
            }
            ScenarioActionNode action = new ScenarioActionNode(s.getDelegate());
            action.setText(name);
            action.resetRanges();
            return action;
        } else if (type.equals("ScenarioAction")) {
            ScenarioActionNode action = new ScenarioActionNode(s.getDelegate());
            action.setText(name);
            action.resetRanges();
            return action;
        } else if (type.equals("ScenarioDecision")) {
            ScenarioDecisionNode decision = new ScenarioDecisionNode(s.getDelegate());
            decision.setText(name);
            decision.resetRanges();
            return decision;
        } else if (type.equals("ScenarioNote")) {
            return new ScenarioNote(s.getDelegate());
        }
        return null;
    }

    /**
     * Position and size from the view's layoutConstraint; a size is taken only with both width
     * and height. A note's text is the "description" of its ShapeStyle.
     */
    private static void applyLayout(Element child, CanvasComponentModel node) {
        Element layout = child.getChild("layoutConstraint");
        if (layout != null) {
            String x = layout.getAttributeValue("x");
            String y = layout.getAttributeValue("y");
            node.setPositionValues(x == null ? 0 : Integer.parseInt(x), y == null ? 0 : Integer.parseInt(y));
            String w = layout.getAttributeValue("width");
            String h = layout.getAttributeValue("height");
            if (w != null && h != null) {
                node.setSize(new Size(Integer.parseInt(w), Integer.parseInt(h)));
            }
        }
        if (node instanceof ScenarioNote) {
            for (Element style : child.getChildren("styles")) {
                if ("notation:ShapeStyle".equals(style.getAttributeValue("type", XSI)) && style.getAttributeValue("description") != null) {
                    ((ScenarioNote) node).setText(style.getAttributeValue("description"));
                }
            }
        }
    }

    /** The index that ends a GMF reference: "//@children.3" gives 3. */
    private static int indexOf(String reference) {
        return Integer.parseInt(reference.substring(reference.lastIndexOf('.') + 1));
    }

    private static Bounds boundsOf(CanvasComponentModel node) {
        Point position = node.getPosition();
        Size size = node.getAnchor();
        return new Bounds(position.x, position.y, size.width, size.height);
    }
}
