/*
 * Writes a PathModel as a jpPath element and rebuilds it from one. The element carries the id and
 * style, a startCP_i/endCP_i attribute pair for each non-null subpath handle, and a jpPathElements
 * child listing the flattened path elements in order. It also holds the min point, the visual
 * bounds and a clipping flag. Reading recreates the path elements and hands them to the model with
 * setElements; only then does it apply handles by subpath index, so handle order must match the
 * subpaths built from that list. The model is registered in the shared ProjectState under its id.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.path.ArcPathElement;
import com.synezo.evc.model.actions.path.ClosePathElement;
import com.synezo.evc.model.actions.path.CubicCurvePathElement;
import com.synezo.evc.model.actions.path.JPPathElement;
import com.synezo.evc.model.actions.path.LinePathElement;
import com.synezo.evc.model.actions.path.MovePathElement;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.actions.path.PathUtils;
import com.synezo.evc.model.actions.path.QuadCurvePathElement;
import com.synezo.evc.model.actions.path.Subpath;
import com.synezo.evc.model.DoubleBounds;
import com.synezo.evc.model.DoubleSize;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.site.translator.DoublePoint;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.util.Pair;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jdom2.Element;

public class PathTranslator implements ComponentRefTranslator<PathModel> {
   // rethrows the cause as is, without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException wrapException(Throwable cause) throws T {
      // The unchecked cast is erased, so the cause is thrown unchanged, checked or not. The
      // RuntimeException return type lets callers write throw wrapException(e); nothing is ever
      // returned.
      throw (T) cause;
   }

   protected static PathTranslator instance = null;
   public static PathTranslator getInstance() {
   
      if (instance == null) {
         instance = new PathTranslator();
      }
      return instance;
   }


   @Override
   public Element toElement(
      PathModel path,
      List<Exception> errors,
      ProjectState currentState) throws SiteXmlSchemaException {
      Element ret = null;
      List<Subpath> realSubpaths;

      // fromElement reads the children and attributes of this same element, so names written here
      // must match the names read there.
      ret = new Element("jpPath");
      DocumentWriter.writeId(path, ret, errors, currentState);
      ret.addContent(
         LookAndFeelStyleTranslator.getInstance().toElement(
            path.getStyle(), errors, currentState));

      realSubpaths = new ArrayList<>();
      // Null entries are dropped, so the index i used in handle attribute names counts only
      // non-null subpaths.
      if (path.getSubPaths() != null) {
         for (Subpath s : path.getSubPaths()) {
            try {
               if (s != null) {
                  realSubpaths.add(s);
               }
            } catch (Exception e) {
               throw wrapException(e);
            }
         }
      }

      try {
         // A path with no usable subpaths is written as a default straight line from (0, 0) to
         // (100, 0), with handles on its two ends. The output therefore always holds at least one
         // subpath.
         if (realSubpaths.isEmpty()) {
            Subpath subpath = new Subpath();
            JPPathElement movePoint = new MovePathElement(new DoublePoint(0, 0));
            JPPathElement firstPoint =  new LinePathElement(new DoublePoint(100, 0));
            subpath.setElements(Arrays.asList(movePoint, firstPoint));
            subpath.setEndHandle(new DoublePoint(100, 0));
            subpath.setStartHandle(new DoublePoint(0,0));
            realSubpaths.add(subpath);
         }
      } catch (Exception e) {
         throw wrapException(e);
      }

      try {
         for (int i = 0; i < realSubpaths.size(); i++) {
            Subpath sub = realSubpaths.get(i);

            // a sub path starting point
            Pair<String, String> startPoint = new Pair<>("startCP_" + i + "x", "startCP_" + i + "y");
            // For i = 0 the names are startCP_0x/startCP_0y and endCP_0x/endCP_0y; fromElement
            // builds the same names to look them up.
            Pair<String, String> endPoint = new Pair<>("endCP_" + i + "x", "endCP_" + i + "y");
            try {
               // A null handle writes nothing, and on reading that subpath then keeps the handle
               // setElements gave it.
               if (sub.getStartHandle() != null) {
                  DocumentWriter.writePoint(
                     startPoint, sub.getStartHandle(), null, ret, errors);
               }
            } catch (Exception e) {
               // The rethrow leaves the loop and the outer catch records it, so handles for later
               // subpaths are not written.
               throw wrapException(e);
            }

            // a sub path end point
            try {
               if (sub.getEndHandle() != null) {
                  DocumentWriter.writePoint(
                     endPoint, sub.getEndHandle(), null, ret, errors);
               }
            } catch (Exception e) {
               throw wrapException(e);
            }
         }
      } catch (Exception e) {
         errors.add(e);
      }

      List<Element> elements = new ArrayList<>();

      Element root = new Element("jpPathElements");
      try {
         // Elements are written in the order flattenElements returns them, and fromElement
         // restores them in that same order.
         for (JPPathElement p : PathUtils.flattenElements(realSubpaths)) {
            Element e = new Element("jpPathElement");
            // type and endpointType are written as enum names. fromElement compares type against
            // the PATHTYPE names and parses endpointType with parseEndpointType.
            e.setAttribute("type", p.getPathType().name());
            e.setAttribute("endpointType", p.getEndpointType().name());
            // The radius attribute stores getLength, and fromElement reads it back through
            // setLength.
            e.setAttribute("radius", String.valueOf(p.getLength()));

            // need to get the coordinates
            switch (p.getPathType()) {
               case ARC:
                  // Arc radii are stored under the bare width and height names, which fromElement
                  // reads with an empty prefix.
                  ArcPathElement ar = (ArcPathElement) p;
                  setPointAttributes("endPoint", ar.getPoint(), e);
                  e.setAttribute("width", Double.toString(ar.getRadii().width));
                  e.setAttribute("height", Double.toString(ar.getRadii().height));
                  e.setAttribute("angle", Double.toString(ar.getAngle()));
                  // largeArc holds isClockwise and sweepFlag holds isLargeArc. fromElement passes
                  // sweepFlag and then largeArc to the ArcPathElement constructor, so both sides
                  // must change together.
                  e.setAttribute("largeArc", Boolean.toString(ar.isClockwise()));
                  e.setAttribute("sweepFlag", Boolean.toString(ar.isLargeArc()));
                  break;
               case CUBICCURVE:
                  CubicCurvePathElement cc = (CubicCurvePathElement) p;
                  setPointAttributes("endPoint", cc.getPoint(), e);
                  setPointAttributes("c1", cc.getControl1(), e);
                  setPointAttributes("c2", cc.getControl2(), e);
                  break;
               case LINE:
                  LinePathElement l = (LinePathElement) p;
                  setPointAttributes("endPoint", l.getPoint(), e);
                  break;
               case MOVE:
                  MovePathElement m = (MovePathElement) p;
                  setPointAttributes("endPoint", m.getPoint(), e);
                  break;
               case QUADCURVE:
                  QuadCurvePathElement qc = (QuadCurvePathElement) p;
                  setPointAttributes("endPoint", qc.getPoint(), e);
                  setPointAttributes("c", qc.getControl(), e);
                  break;
            }
            // Types without a case here, such as CLOSE, carry only the type, endpointType and
            // radius attributes.
            elements.add(e);
         }
      } catch (Exception e) {
         // Any failure drops every element built so far and writes the default MOVE/LINE pair
         // instead, so the list is either complete or the default.
         errors.add(e);
         elements.clear();
         elements.addAll(defaultPathElements());
      }

      root.addContent(elements);
      ret.addContent(root);

      // minPoint holds getPosition3, and visualBounds holds the origin and size of getStyle3; each
      // is given a zero default for DocumentWriter.
      DocumentWriter.writePoint(
         new Pair<>("minPointx", "minPointy"), path.getPosition3(), new DoublePoint(0,0), ret, errors);
      DocumentWriter.writePoint(
         new Pair<>("visualBoundsx", "visualBoundsy"), path.getStyle3().getOrigin(), new DoublePoint(0,0), ret, errors);
      DocumentWriter.writeSize(
         new Pair<>("visualBoundswidth", "visualBoundsheight"), path.getStyle3().getSize(), new DoubleSize(), ret, errors);

      // The written value is isVisibleToUser, and its default is whether the action type is a
      // ClippingMask; fromElement applies it only under a ClippingMask parent.
      DocumentWriter.setAttribute(
            "isClipping",
            ret,
            () -> String.valueOf(path.isVisibleToUser()),
            String.valueOf(path.getActionType() instanceof ClippingMask),
            errors);
      return ret;
   }

   /**
    * Same shape as the default subpath in toElement: MOVE to (0, 0), then LINE to (100, 0), both
    * STRAIGHT with radius 0.
    */
   private List<Element> defaultPathElements() {
      Element e1 = new Element("jpPathElement");
      e1.setAttribute("type", JPPathElement.PATHTYPE.MOVE.name());
      e1.setAttribute("endpointType", JPPathElement.EndpointType.STRAIGHT.name());
      e1.setAttribute("radius", "0") ;
      setPointAttributes("endPoint", new DoublePoint(0, 0), e1);

      Element e2 = new Element("jpPathElement");
      e2.setAttribute("type", JPPathElement.PATHTYPE.LINE.name());
      e2.setAttribute("endpointType", JPPathElement.EndpointType.STRAIGHT.name());
      e2.setAttribute("radius", "0") ;
      setPointAttributes("endPoint", new DoublePoint(100, 0), e2);

      return Arrays.asList(e1, e2);
   }

   /**
    * Attribute names are the prefix plus x or y, so c1 gives c1x and c1y; values are written with
    * Double.toString.
    */
   private void setPointAttributes(String endPoint, Point p, Element e) {
      e.setAttribute(endPoint + "x", Double.toString(p.x));
      e.setAttribute(endPoint + "y", Double.toString(p.y));
   }

   private DoublePoint readPoint(String element, Element e) {
      return readOptionalPoint(element, e, true);
   }

   /**
    * Both attributes must be present and must parse. Otherwise the result is a default DoublePoint
    * when defaultFallback is true, and null when it is false. Example: c1x=3.5 with c1y missing
    * gives the default point through readPoint, but null with defaultFallback false.
    */
   private DoublePoint readOptionalPoint(String element, Element e, boolean defaultFallback) {
      String x = e.getAttributeValue(element + "x");
      String y = e.getAttributeValue(element + "y");

      try {
         if (x != null && y != null) {
            return new DoublePoint(Double.parseDouble(x), Double.parseDouble(y));
         }
      } catch (Exception e1) {
         // ignore error
      }
      try {
         if (defaultFallback) {
            return new DoublePoint();
         } else {
            return null;
         }
      } catch (Exception e2) {
         throw wrapException(e2);
      }
   }

   /**
    * The same rule applies to sizes: both width and height must be present and parse, or a default
    * DoubleSize is returned.
    */
   private DoubleSize readSize(String element, Element e) {
      String w = e.getAttributeValue(element + "width");
      String h = e.getAttributeValue(element + "height");

      try {
         if (w != null && h != null) {
            return new DoubleSize(Double.parseDouble(w), Double.parseDouble(h));
         }
      } catch (Exception e1) {
         // ignore error
      }
      return new DoubleSize();
   }

   @Override
   public PathModel fromElement(
      Element eProject,
      Object parent,
      ProjectState currentState) throws SiteXmlSchemaException {

      PathModel ret = null;
      // The parent must be a ComponentContainer, or the cast throws ClassCastException.
      ret = new PathModel((ComponentContainer) parent);
      ret.setStyle(
         LookAndFeelStyleTranslator.getInstance().fromElement(
            eProject.getChild("style"), ret, currentState));
      ret.setUuid(eProject.getAttributeValue("id"));
      // The model is registered in the shared ProjectState under its id attribute.
      currentState.putElement(
         eProject.getAttributeValue("id"), ret);


      // rebuild path elements from directions
      List<JPPathElement> pathElements = new ArrayList<>();
      Element root = eProject.getChild("jpPathElements");
      if (root != null) {
         for (Element e : root.getChildren()) {
            JPPathElement p = null;

            // type, radius, x, y, c1, c2, c, angle, width, height
            String pathType = e.getAttributeValue("type");
            JPPathElement.EndpointType endpointType =
               JPPathElement.parseEndpointType(e.getAttributeValue("endpointType"));
            String radius = e.getAttributeValue("radius");
            // A missing or empty radius means 0. Text that fails to parse throws
            // NumberFormatException out of fromElement unchanged.
            double rad = 0.;
            try {
               if (radius != null && !radius.isEmpty()) {
                  rad = Double.parseDouble(radius);
               }
            } catch (Exception e1) {
               throw wrapException(e1);
            }
            // The type attribute is required: a missing one makes pathType.equals throw
            // NullPointerException. An unknown type leaves p null, and the element is skipped.
            if (pathType.equals(JPPathElement.PATHTYPE.ARC.name())) {
               DoublePoint endPoint = readPoint("endPoint", e);
               // The empty prefix reads the bare width and height attributes written for arcs.
               DoubleSize radii = readSize("", e);
               Boolean largeArc = Boolean.parseBoolean(e.getAttributeValue("largeArc"));
               Boolean sweepFlag = Boolean.parseBoolean(e.getAttributeValue("sweepFlag"));
               String a = e.getAttributeValue("angle");
               // A missing or unparsable angle stays 0, because parseDouble rejects both and the
               // error is ignored.
               double angle = 0.;
               try {
                  angle = (Double.parseDouble(a));
               } catch (Exception e1) {
                  // ignore error
               }
               p = new ArcPathElement(
                  endPoint, radii, angle, sweepFlag, largeArc);
            } else if (pathType.equals(JPPathElement.PATHTYPE.CLOSE.name())) {
               // Close elements carry no points; only endpointType and radius are applied below.
               p = new ClosePathElement();
            } else if (pathType.equals(JPPathElement.PATHTYPE.CUBICCURVE.name())) {
               // Missing or malformed points fall back to the default DoublePoint through
               // readPoint.
               DoublePoint endPoint = readPoint("endPoint", e);
               DoublePoint c1 = readPoint("c1", e);
               DoublePoint c2 = readPoint("c2", e);
               p = new CubicCurvePathElement(c1, c2, endPoint);
            } else if (pathType.equals(JPPathElement.PATHTYPE.LINE.name())) {
               p = new LinePathElement();
               ((LinePathElement)p).setPoint(readPoint("endPoint", e));
            } else if (pathType.equals(JPPathElement.PATHTYPE.MOVE.name())) {
               p = new MovePathElement();
               ((MovePathElement)p).setPoint(readPoint("endPoint", e));
            } else if (pathType.equals(JPPathElement.PATHTYPE.QUADCURVE.name())) {
               DoublePoint endPoint = readPoint("endPoint", e);
               DoublePoint c = readPoint("c", e);
               p = new QuadCurvePathElement(c, endPoint);
            }

            try {
               if (p != null) {
                  // endpointType and radius are applied to every recognised type, including CLOSE.
                  p.setEndpointType(endpointType);
                  p.setLength(rad);
                  pathElements.add(p);
               }
            } catch (Exception e1) {
               throw wrapException(e1);
            }
         }
      }

      // create the model from the elements
      ret.setElements(pathElements);

      // set the correct control points if they were found
      for (int i = 0; i < ret.getSubPaths().size(); i++) {
         // Handles are matched by index, so subpath i receives the startCP_i and endCP_i written
         // for the i-th non-null subpath.
         Subpath s = ret.getSubPaths().get(i);

         // With defaultFallback false, a missing pair returns null and the subpath keeps the
         // handle setElements gave it.
         DoublePoint s_coord = readOptionalPoint("startCP_" + i, eProject, false);
         DoublePoint e_coord = readOptionalPoint("endCP_" + i, eProject, false);

         try {
            if (s_coord != null) {
               s.setStartHandle(s_coord);
            }
         } catch (Exception e) {
            throw wrapException(e);
         }
         try {
            if (e_coord != null) {
               s.setEndHandle(e_coord);
            }
         } catch (Exception e) {
            throw wrapException(e);
         }
      }

      // set the rest of basic properties
      DoublePoint location = readPoint("visualBounds", eProject);
      DoubleSize size = readSize("visualBounds", eProject);

      try {
         // minPoint becomes position3, and the visualBounds origin and size become the style
         // bounds; missing values fall back to a default point and size.
         ret.setPosition3(readPoint("minPoint", eProject));
         ret.setStyle(new DoubleBounds(location, size));
         // isClipping is applied only when it is present and the parent is a ClippingMask.
         // parseBoolean reads anything other than true, ignoring case, as false.
         if (eProject.getAttributeValue("isClipping") != null && parent instanceof ClippingMask )
            ret.setAttached2(Boolean.parseBoolean(eProject.getAttributeValue("isClipping")));
      } catch (Exception e) {
         throw wrapException(e);
      }
      return ret;
   }

   @Override
   public List<PathModel> fromElementList(
      Element eProject,
      Object parent,
      ProjectState currentState) throws SiteXmlSchemaException {
      // Lists of paths are not read here; callers get null.
      return null;
   }
}
