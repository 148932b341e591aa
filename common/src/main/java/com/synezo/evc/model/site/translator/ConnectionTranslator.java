/*
 * Serializes scenario connections into "connection" elements. Each element holds source and target
 * children, with the component uuid as text and the anchor and visual-anchor points as attributes,
 * plus a path type, a comma-separated bend-point list and a style. fromElement finds both
 * endpoints among the scenario's children by uuid and returns null if either is missing. It then
 * restores the anchors, handles, path type, bend points and style, and finishes with
 * LegacyConnectionUpdater.update. fromElementList returns null.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.oldTranslators.LegacyConnectionUpdater;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.scenarios.Connection;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.util.Pair;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.Arrays;
import java.util.List;

import org.jdom2.Element;

public class ConnectionTranslator implements
		ComponentRefTranslator<Connection> {

	protected static ConnectionTranslator instance = null;

	public static ConnectionTranslator getInstance() {
		if (instance == null) {
			instance = new ConnectionTranslator();
		}
		return instance;
	}

	@Override
	public Element toElement(Connection connection,
			List<Exception> exceptions, ProjectState state)
			throws SiteXmlSchemaException {
		Element connectionElement = new Element("connection");
		DocumentWriter.writeId(connection, connectionElement, exceptions, state);

		// Anchors are written as points built from the source and target anchors. fromElement
		// reads them back through setSourceAnchor/setTargetAnchor.
		Element source = DocumentWriter.addTextElement("source", null, () -> connection.getSource().getUuid(), "", exceptions);
		// The anchor is written as the pair of attributes anchorX and anchorY, with an empty Point
		// as the default.
		DocumentWriter.writePoint(new Pair<String, String>("anchorX", "anchorY"), new Point(connection.getSourceAnchorX(), connection.getSourceAnchorY()), new Point(), source, exceptions);
		// The visual anchor is the handle point. When it is not stored, fromElement derives it
		// from the component bounds.
		DocumentWriter.writePoint(new Pair<String, String>("visualAnchorX", "visualAnchorY"), connection.getSourceHandle(), new Point(), source, exceptions);

		Element target = DocumentWriter.addTextElement("target", null, () -> connection.getTarget().getUuid(), "", exceptions);
		DocumentWriter.writePoint(new Pair<String, String>("anchorX", "anchorY"), new Point(connection.getTargetAnchorX(), connection.getTargetAnchorY()), new Point(), target, exceptions);
		DocumentWriter.writePoint(new Pair<String, String>("visualAnchorX", "visualAnchorY"), connection.getTargetHandle(), new Point(), target, exceptions);

		// FREE is the default, and parsePathType maps any unknown text back to FREE.
		Element pathType = DocumentWriter.addTextElement("pathType", null, () -> connection.getPathType().name(), Connection.PATH_TYPE.FREE.name(), exceptions);
		// Bend points are flattened to "x,y,x,y", and fromElement splits this string by commas and
		// reads it two values at a time.
		Element bendPoints = DocumentWriter.addTextElement("bendPoints", null, () -> joinBendPoints(connection.getBendPoints()), "", exceptions);

		connectionElement.addContent(Arrays.asList(source, target, pathType, bendPoints));
		connectionElement.addContent(LookAndFeelStyleTranslator
				.getInstance().toElement(connection.getStyle(), exceptions,
						state));

		return connectionElement;
	}

	@Override
	public Connection fromElement(Element connectionElement, Object scenario, ProjectState state)
			throws SiteXmlSchemaException {
		// The scenario argument must be a Scenario, or this cast throws.
		Scenario currentScenario = (Scenario)scenario; 
		
		Element source = connectionElement.getChild("source");
		Element target = connectionElement.getChild("target");
		
		CanvasComponentModel sourceModel = null;
		CanvasComponentModel targetModel = null;
		// Both the source and the target child are required, because getText is called on them
		// directly.
		String sourceId = source.getText();
		String targetId = target.getText();
		
		List components = currentScenario.getChildren2();
		// The loop stops as soon as both endpoints are found. Both comparisons test string
		// content, so one component can serve as both source and target.
		for (int i = 0; (sourceModel == null || targetModel == null) && i < components.size(); i++) {
			if (((ActionComponent) components.get(i)).getUuid().equals(sourceId)) {
				sourceModel = (CanvasComponentModel) components.get(i);
			}
			if (((ActionComponent) components.get(i)).getUuid().contentEquals(targetId)) {
				targetModel = (CanvasComponentModel) components.get(i);
			}
		}
		
		// A connection whose source or target is not among the scenario's children is dropped by
		// returning null.
		if (sourceModel == null || targetModel == null) {
			return null;
		}
		
		Connection connection = new Connection(sourceModel, targetModel);
		connection.setUuid(connectionElement.getAttributeValue("id"));
		connection.setCanvas(currentScenario);
		
		// Anchors are parsed as doubles and are required attributes.
		connection.setSourceAnchor(Double.parseDouble(source.getAttributeValue("anchorX")), Double.parseDouble(source.getAttributeValue("anchorY")));
		connection.setTargetAnchor(Double.parseDouble(target.getAttributeValue("anchorX")), Double.parseDouble(target.getAttributeValue("anchorY")));
		// without a stored visual anchor the handle is derived from the component bounds and the anchor
		if (source.getAttribute("visualAnchorX") != null) {
			connection.setSourceHandle(new Point(Double.parseDouble(source.getAttributeValue("visualAnchorX")), Double.parseDouble(source.getAttributeValue("visualAnchorY"))));
		} else {
			// The handle is the rotated bounds' left-center x plus width times the anchor x, and
			// the top-center y plus height times the anchor y. For example, left-center x=100,
			// width 50 and anchorX 0.5 give x=125.
			Bounds sourceBounds = sourceModel.getRotatedBounds();
			connection.setSourceHandle(new Point(
					sourceBounds.getLeftCenter().x + sourceBounds.width * connection.getSourceAnchorX(),
					sourceBounds.getTopCenter().y + sourceBounds.height * connection.getSourceAnchorY()));
		}
		if (target.getAttribute("visualAnchorX") != null) {
			connection.setTargetHandle(new Point(Double.parseDouble(target.getAttributeValue("visualAnchorX")), Double.parseDouble(target.getAttributeValue("visualAnchorY"))));
		} else {
			Bounds targetBounds = targetModel.getRotatedBounds();
			connection.setTargetHandle(new Point(
					targetBounds.getLeftCenter().x + targetBounds.width * connection.getTargetAnchorX(),
					targetBounds.getTopCenter().y + targetBounds.height * connection.getTargetAnchorY()));
		}

		connection.setPathType(parsePathType(connectionElement.getChildText("pathType")));

		// An empty list splits to one empty string, which has fewer than two parts, so no bend
		// points are added. "10,20,30,40" gives (10,20) and (30,40).
		String[] points =  connectionElement.getChildText("bendPoints").split(",");
		if (points != null && points.length >= 2) {
			for (int i = 0; i < points.length; i += 2) {
				connection.getBendPoints().add(new Point(Double.parseDouble(points[i]), Double.parseDouble(points[i + 1])));
			}
		}
		
		// The style is read with the scenario as its owner, not the connection.
		connection.setStyle(
				LookAndFeelStyleTranslator.getInstance().fromElement(
						connectionElement.getChild("style"), currentScenario, state));
		connection.getStyle().getTextFontHolder();
		// The legacy update runs last, after every field has been set from the element.
		LegacyConnectionUpdater.update(connection);

		return connection;
	}

	/**
	 * The match is on the exact enum name; null or any other text yields FREE.
	 */
	private Connection.PATH_TYPE parsePathType(String text) {
		for (Connection.PATH_TYPE type : Connection.PATH_TYPE.values()) {
			if (type.name().equals(text)) {
				return type;
			}
		}
		return Connection.PATH_TYPE.FREE;
	}

	@Override
	public List<Connection> fromElementList(Element connections, Object scenario, ProjectState state)
			throws SiteXmlSchemaException {
		return null;
	}

	/**
	 * Joins each point as x,y and puts a comma only between points, so an empty list gives "" and
	 * two points give "x1,y1,x2,y2".
	 */
	private static String joinBendPoints(List<Point> bendPoints) {
		StringBuilder result = new StringBuilder();

		for (int i = 0; i < bendPoints.size(); i++) {
			result.append(bendPoints.get(i).x + "," + bendPoints.get(i).y + (i < bendPoints.size() - 1 ? "," : ""));
		}

		return result.toString();
	}
}
