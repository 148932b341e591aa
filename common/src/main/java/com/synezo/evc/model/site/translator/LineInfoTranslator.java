/*
 * Converts text-line layout records (line height, x, y, start and end offsets) between TextLine
 * lists and a positionsInfo element that holds one positionInfo child per line. Writing goes
 * through toElementList, which calls toElement for each line. The toPositionInfo overloads feed it
 * the getProperties2 list of a rich text model or an input, and turn any failure into an entry in
 * errors. Reading is done by fromElementList, which parses the five attributes back into TextLine
 * objects.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.AbstractInput;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.util.beans.TextLine;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.LinkedList;
import java.util.List;

import org.jdom2.Element;

/**
 * Reader and writer of Line Info Data.
 */
public class LineInfoTranslator implements ComponentRefTranslator<TextLine> {
   protected static LineInfoTranslator instance = null;

   public static LineInfoTranslator getInstance() {
      if (instance == null) {
         instance = new LineInfoTranslator();
      }
      return instance;
   }

   public Element toElementList(
      List<TextLine> value,
      List<Exception> errors,
      ProjectState currentState) throws SiteXmlSchemaException {

      // A null list gives a null element rather than an empty positionsInfo; an empty list gives
      // an empty one.
      if (value == null) return null;

      Element ret = new Element("positionsInfo");

      // Children keep the list order, and fromElementList reads them back in that same order.
      for (TextLine tl : value) {
         ret.addContent(toElement(tl, errors, currentState));
      }

      return ret;
   }

   @Override
   public Element toElement(
         TextLine value,
         List<Exception> errors,
         ProjectState currentState) throws SiteXmlSchemaException {

      Element ret = new Element("positionInfo");

      // Each value becomes text by string concatenation, so a double appears as e.g. 12.5 and an
      // int as e.g. 3; the "0" default and the errors list go to DocumentWriter.
      DocumentWriter.setAttribute("lineHeight",
         ret,
         () -> value.lineHeight + "",
         "0",
         errors);
      DocumentWriter.setAttribute("X",
         ret,
         () -> value.x + "",
         "0",
         errors);
      DocumentWriter.setAttribute("Y",
         ret,
         () -> value.y + "",
         "0",
         errors);
      DocumentWriter.setAttribute("start",
         ret,
         () -> value.start + "",
         "0",
         errors);
      DocumentWriter.setAttribute("end",
         ret,
         () -> value.end + "",
         "0",
         errors);

      return ret;
   }

   @Override
   public List<TextLine> fromElementList(
      Element eProject,
      Object parent,
      ProjectState currentState) {

      List<TextLine> ret = new LinkedList<>();
      Element positionsInfo = eProject.getChild("positionsInfo");

      // A missing container yields null, not an empty list, so callers must check for null.
      if (positionsInfo == null) return null;

      // Every child is read as a line, whatever its tag name.
      for (Element positionInfo : positionsInfo.getChildren()) {
         // All five attributes are required. A missing one gives null, which parseDouble rejects
         // with NullPointerException and parseInt with NumberFormatException, and that aborts the
         // whole list. Example: lineHeight 12.5, X 4, Y 20, start 0, end 7 becomes TextLine(12.5,
         // 4.0, 20.0, 0, 7).
         TextLine tl = new TextLine(Double.parseDouble(positionInfo.getAttributeValue("lineHeight")),
            Double.parseDouble(positionInfo.getAttributeValue("X")),
            Double.parseDouble(positionInfo.getAttributeValue("Y")),
            Integer.parseInt(positionInfo.getAttributeValue("start")),
            Integer.parseInt(positionInfo.getAttributeValue("end")));
         ret.add(tl);
      }

      return ret;
   }

   @Override
   public TextLine fromElement(
      Element eProject,
      Object parent,
      ProjectState currentState) throws SiteXmlSchemaException {

      // Single lines are not read here, so this returns null; lines are read through
      // fromElementList.
      return null;
   }

   public Element toPositionInfo(
      RichTextModel txt,
      List<Exception> errors,
      ProjectState saveState) throws SiteXmlSchemaException {
      // This is the fallback returned when toElementList throws. On success it is replaced by that
      // result, which is null if getProperties2 returned null.
      Element ret = new Element("positionInfo");

      try {
         ret = toElementList(
            (txt).getProperties2(),
            errors,
            saveState);
      } catch (Exception e) {
         // Every failure, including SiteXmlSchemaException, is recorded rather than thrown, so the
         // caller still gets an element back.
         errors.add(e);
      }
      return ret;
   }

   public Element toPositionInfo(
      AbstractInput txt,
      List<Exception> errors,
      ProjectState saveState) throws SiteXmlSchemaException {

      // Same fallback and error handling as the RichTextModel overload, applied to input widgets.
      Element ret = new Element("positionInfo");

      try {
         ret = toElementList(
               (txt).getProperties2(),
               errors,
               saveState);
      } catch (Exception e) {
         errors.add(e);
      }
      return ret;
   }
}
