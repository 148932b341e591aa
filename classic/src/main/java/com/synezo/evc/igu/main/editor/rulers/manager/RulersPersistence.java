/*
 * Reads and writes the guides of a LayoutEditor as rulers.xml in the project directory. saveRulers
 * writes a rulers root holding a LayoutEditor element with one ruler element per guide, vertical
 * model first, plus an empty ActivityScenariosDiagramEditor element. loadRulers reads the
 * LayoutEditor children back: "vertical" entries become Ruler(false) in the horizontal model, any
 * other orientation Ruler(true) in the vertical model, and an entry is skipped when that model
 * already has a ruler at its position. File access goes through the LoaderFactory and
 * WriterFactory loaders and writers.
 */
package com.synezo.evc.igu.main.editor.rulers.manager;

import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.main.editor.rulers.Ruler;
import com.synezo.evc.igu.main.editor.rulers.RulerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.WriterFactory;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;

public class RulersPersistence {
	private static final String RULERS_FILE = "rulers.xml";
	private static RulersPersistence instance = null;

	public static RulersPersistence getInstance() {
		if (instance == null) {
			instance = new RulersPersistence();
		}
		return instance;
	}

	public void loadRulers(LayoutEditor layoutPart, EVCProjectModel project)
			throws JDOMException, IOException {

		Document doc = LoaderFactory.getLoaderFactory().getLoader().loadFile(project.getPath()
				+ File.separator + RULERS_FILE);
		Element rootElement = doc.getRootElement();

		Element layoutEditorRuler = rootElement
				.getChild("LayoutEditor");
		// With no LayoutEditor element, JDOM's getChild returns null and this call throws
		// NullPointerException, which RulersManager catches and logs.
		List layoutRulers = layoutEditorRuler.getChildren();
		for (Iterator iter = layoutRulers.iterator(); iter.hasNext();) {
			Element ruler = (Element) iter.next();
			String rulerOrientation = ruler.getAttribute("orientation")
					.getValue();
			// JDOM's getIntValue throws DataConversionException, a JDOMException, for a
			// non-integer; a missing attribute gives null and a NullPointerException.
			int position = ruler.getAttribute("position").getIntValue();
			// A guide of the horizontal ruler is a vertical line, as RulerProvider2 makes it, and is
			// saved as "vertical"; it is rebuilt with that orientation.
			if (rulerOrientation.equals("vertical"))
				if ((layoutPart.getHorizontalRulerModel().getRulers())
						.isEmpty()) {
					// Empty model: added without scanning, though the scan below would also add it
					// since it finds nothing.
					Ruler horizontalRuler = new Ruler(false);
					horizontalRuler.setPosition(position);
					layoutPart.getHorizontalRulerModel().addRuler(
							horizontalRuler);
				} else {
					boolean rulerAdded = false;
					Iterator iter2 = (layoutPart.getHorizontalRulerModel()
							.getRulers()).iterator();
					// Linear scan for an existing ruler at the same position: a second entry at
					// 120 is dropped when a ruler at 120 is already present, whether loaded
					// earlier from the file or already in the editor.
					while (iter2.hasNext() && !rulerAdded) {
						Ruler r = (Ruler) iter2.next();
						if (r.getPosition() == position)
							rulerAdded = true;
					}
					if (!rulerAdded) {
						Ruler horizontalRuler = new Ruler(false);
						horizontalRuler.setPosition(position);
						layoutPart.getHorizontalRulerModel().addRuler(
								horizontalRuler);
					}
				}
			else if ((layoutPart.getVerticalRulerModel().getRulers())
					.isEmpty()) {
				// Reached for any orientation other than "vertical", including "horizontal" and
				// unexpected values.
				Ruler verticalRuler = new Ruler(true);
				verticalRuler.setPosition(position);
				layoutPart.getVerticalRulerModel().addRuler(verticalRuler);
			} else {
				boolean rulerAdded = false;
				Iterator iter2 = (layoutPart.getVerticalRulerModel().getRulers())
						.iterator();
				while (iter2.hasNext() && !rulerAdded) {
					Ruler r = (Ruler) iter2.next();
					if (r.getPosition() == position)
						rulerAdded = true;
				}
				if (!rulerAdded) {
					Ruler verticalRuler = new Ruler(true);
					verticalRuler.setPosition(position);
					layoutPart.getVerticalRulerModel().addRuler(verticalRuler);
				}
			}

		}

	}

	public void saveRulers(LayoutEditor layoutPart, EVCProjectModel project)
			throws IOException {

		Element rootElement = new Element("rulers");
		Element layoutEditorRuler = new Element("LayoutEditor");
		// Vertical model first, then horizontal; loadRulers sorts entries by orientation, so this
		// order only affects the file's layout.
		appendRulers(layoutEditorRuler, layoutPart.getVerticalRulerModel());
		appendRulers(layoutEditorRuler, layoutPart.getHorizontalRulerModel());
		rootElement.addContent(layoutEditorRuler);
		// Always written empty; loadRulers never reads it.
		Element activityEditorRuler = new Element("ActivityScenariosDiagramEditor");
		rootElement.addContent(activityEditorRuler);
		Document doc = new Document(rootElement);
		WriterFactory.getWriterFactory().getWriter().writeFile(project.getPath()
				+ File.separator + RULERS_FILE, doc);
	}

	/**
	 * Appends one ruler element per Ruler, with orientation from isHorizontal and position as a
	 * decimal string; an empty model adds nothing.
	 */
	public void appendRulers(Element rulerModel, RulerModel ruler) {
		Iterator iter = ruler.getRulers().iterator();
		while (iter.hasNext()) {
			Ruler current = (Ruler) iter.next();
			Element rulerElement = new Element("ruler");
			rulerElement.setAttribute("orientation", current
					.isHorizontal() ? "horizontal" : "vertical");
			rulerElement.setAttribute("position", String
					.valueOf(current.getPosition()));
			rulerModel.addContent(rulerElement);
		}
	}

}
