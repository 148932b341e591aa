/*
 * Converts SvgImageFile.Bounds to and from a positionInfo element. Its attributes hold position,
 * size, a four-number matrix string and two further values. toElement returns the positionInfo
 * element itself, while fromElement expects the element that contains it as a child, so the two
 * calls work on different levels of the tree. fromElementList returns null.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.SvgImageFile;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.List;

import org.jdom2.Element;

/**
 * Reader and writer of position info.
 */
public class PositionTranslator implements ComponentRefTranslator<SvgImageFile.Bounds> {
   protected static PositionTranslator instance = null;
   public static PositionTranslator getInstance() {
      if (instance == null) {
         instance = new PositionTranslator();
      }
      return instance;
   }


   @Override
   public Element toElement(
      SvgImageFile.Bounds bounds,
      List<Exception> errors,
      ProjectState currentState) throws SiteXmlSchemaException {

      Element ret = new Element("positionInfo");
      // rotation is stored under translateX and opacity under translateY; fromElement reads them
      // back from the same names, so both sides must change together.
      DocumentWriter.setAttribute("translateX",
         ret,
         () -> bounds.rotation + "",
         "0",
         errors);
      DocumentWriter.setAttribute("translateY",
         ret,
         () -> bounds.opacity + "",
         "0",
         errors);
      DocumentWriter.setAttribute("X",
         ret,
         () -> bounds.x + "",
         "0",
         errors);
      DocumentWriter.setAttribute("Y",
         ret,
         () -> bounds.y + "",
         "0",
         errors);
      DocumentWriter.setAttribute("width",
         ret,
         () -> bounds.width + "",
         "0",
         errors);
      DocumentWriter.setAttribute("height",
         ret,
         () -> bounds.height + "",
         "0",
         errors);
      // Four numbers joined by single spaces, in the order originX, originY, scaleX, scaleY;
      // fromElement splits on spaces and reads them back by position.
      DocumentWriter.setAttribute("matrix",
         ret,
         () -> (bounds.originX +
                " " +
                bounds.originY +
                " " +
                bounds.scaleX +
                " " +
                bounds.scaleY),
         "1 0 0 1",
         errors);
      return ret;
   }

   @Override
   public SvgImageFile.Bounds fromElement(
      Element eProject,
      Object parent,
      ProjectState currentState) throws SiteXmlSchemaException {
      Element e = eProject.getChild("positionInfo");
      // A missing positionInfo child gives null rather than a default bounds.
      if (e == null) return null;
      // Each attribute is required; a missing one gives null, and parseDouble then throws.
      SvgImageFile.Bounds b = new SvgImageFile.Bounds(
         Double.parseDouble(e.getAttributeValue("X")),
         Double.parseDouble(e.getAttributeValue("Y")),
         Double.parseDouble(e.getAttributeValue("width")),
         Double.parseDouble(e.getAttributeValue("height"))
         );
      // Example: "10.0 20.0 1.5 2.0" sets originX 10, originY 20, scaleX 1.5 and scaleY 2. Fewer
      // than four tokens throw ArrayIndexOutOfBoundsException.
      String[] transform = e.getAttributeValue("matrix").split(" ");
      b.originX = Double.parseDouble(transform[0]);
      b.originY = Double.parseDouble(transform[1]);
      b.scaleX = Double.parseDouble(transform[2]);
      b.scaleY = Double.parseDouble(transform[3]);
      b.rotation = Double.parseDouble(e.getAttributeValue("translateX"));
      b.opacity = Double.parseDouble(e.getAttributeValue("translateY"));
      return b;
   }

   @Override
   public List<SvgImageFile.Bounds> fromElementList(
      Element eProject,
      Object parent,
      ProjectState currentState) throws SiteXmlSchemaException {
      // Lists of bounds are not read here; callers get null.
      return null;
   }
}
