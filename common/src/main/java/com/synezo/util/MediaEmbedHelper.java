/*
 * Builds JDOM elements for embedding web content and turns them into HTML text. mediaElement
 * chooses a PDF frame, a video or a plain iframe by the file extension of the source;
 * wrapInHtmlDocument places any such content in a standalone XHTML page, and toPrettyString
 * serializes that page. The size helpers derive the inner box from a look-and-feel's dimensions
 * minus its borders. isWebItem and hasNestedSpecialItem classify model objects by type.
 */
package com.synezo.util;

import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.items.BrowserItem;
import com.synezo.evc.model.items.FlashItem;
import com.synezo.evc.model.items.WebsiteItem;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ComponentUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.DocType;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Text;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Provides methods for embedding web content into the view.
 */
public class MediaEmbedHelper {

  /**
   * Wraps a {@link Content} instance into a standalone HTML page document structure.
   * @param content wrapped content
   * @return wrapping {@code Document}
   */
  public static Document wrapInHtmlDocument(Content content, boolean scrollable) {
    // The page is html > head(title, meta, style) plus body(content); the title element stays
    // empty.
    Element html = new Element("html");
    Element head = new Element("head");
    Element title = new Element("title");
    Element meta = new Element("meta");
    Element style = new Element("style");
    Element body = new Element("body");

    // JDOM throws if the content already has a parent, so callers must pass detached content.
    body.addContent(content);
    head.addContent(title);
    meta.setAttributes(Arrays.asList(new Attribute("http-equiv", "Content-Type"), new Attribute("content", "text/html; charset=UTF-8")));
    head.addContent(meta);
    style.setAttribute("type", "text/css");
    StringBuilder styleContent = new StringBuilder();
    // Resets spacing and borders on every element so the embedded content starts at the page edge.
    styleContent.append("* { border: 0px; padding: 0px; margin: 0px; outline: none; zoom: 1; }");
    // scrollable only switches the html overflow rule: auto shows scrollbars when needed, hidden
    // clips the overflow.
    if (scrollable) {
      styleContent.append("html { overflow: auto; }");
    } else {
      styleContent.append("html { overflow: hidden; }");
    }
    style.addContent(new Text(styleContent.toString()));
    head.addContent(style);
    html.addContent(head);
    html.addContent(body);

    Document doc = new Document(html);
    doc.setDocType(new DocType("html", "-//W3C//DTD XHTML 1.0 Transitional//EN", "http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd"));

    return doc;
  }

  public static double availableWidth(ElementLookAndFeel style) {
    // Subtracts both side borders, e.g. width 200 with left border 2 and right border 3 gives 195.
    return style.getDimensionLayout().width
        - (style.getBorderStyle().getLeftWidth() + style.getBorderStyle().getRightWidth());
  }

  public static double availableHeight(ElementLookAndFeel style) {
    return style.getDimensionLayout().height
        - (style.getBorderStyle().getTopWidth() + style.getBorderStyle().getBottomWidth());
  }

  public static String sizeStyle(ElementLookAndFeel style) {
    // Doubles print with a decimal, e.g. "width:195.0px; height:95.0px;".
    return "width:" + availableWidth(style) + "px; height:" + availableHeight(style) + "px;";
  }

  /**
   * Serializes a {@code Document} into an easy-to-read XML string.
   */
  public static String toPrettyString(Document document) throws IOException {
    StringWriter writer = new StringWriter();
    Format prettyFormat = Format.getPrettyFormat();
    prettyFormat.setEncoding("UTF-8");
    // Empty elements get an explicit closing tag, e.g. <title></title> rather than <title />,
    // which HTML needs for tags such as title and iframe.
    prettyFormat.setExpandEmptyElements(true);
    prettyFormat.setOmitEncoding(true);
    // No XML declaration is written, so the output starts at the doctype.
    prettyFormat.setOmitDeclaration(true);
    XMLOutputter outputter = new XMLOutputter();
    outputter.setFormat(prettyFormat);
    outputter.output(document, writer);
    return writer.toString();
  }

  /**
   * Simple builder method for a {@code param} element/tag.
   * @param name name attribute
   * @param value value attribute
   * @return param element instance
   */
  public static Element paramElement(String name, String value) {
    Element paramElement = new Element("param");
    paramElement.setAttribute("name", name);
    paramElement.setAttribute("value", value);
    return paramElement;
  }

  public static Element embedElement(String src, String type, Size size) {
    Element embduibElement = new Element("embed");
    // The regex matches one backslash, so Windows-style paths become URL paths, e.g.
    // "media\clip.swf" becomes "media/clip.swf".
    embduibElement.setAttribute("src", src.replaceAll("\\\\","/"))
       .setAttribute("style", "overflow:scroll;")
       .setAttribute("type", type);
    return embduibElement;
  }

  public static List<Attribute> sizeAttributes(Size size) {
    List<Attribute> attributes = new ArrayList<>(2);
    // The element always fills its container, whatever size is passed.
    attributes.add(new Attribute("width", "100%"));
    attributes.add(new Attribute("height", "100%"));
    return attributes;
  }

  public static Element iframeElement(String src, Size size) {
    Element html = new Element("iframe");
    // With only allow-scripts in sandbox, the framed page may run scripts while the browser keeps
    // its other sandbox restrictions.
    html.setAttributes(sizeAttributes(size))
        .setAttribute("src", src.replaceAll("\\\\","/"))
        .setAttribute("marginwidth", "0")
        .setAttribute("marginheight", "0")
        .setAttribute("frameborder", "0")
        .setAttribute("scrolling", "auto")
        .setAttribute("sandbox", "allow-scripts");
    return html;
  }

  public static Element pdfElement(String src, Size size) {
    // PDF open parameters are appended before slashes are converted, e.g. "docs\a.pdf" becomes
    // "docs/a.pdf#toolbar=0&navpanes=0", hiding the toolbar and navigation pane in viewers that
    // honor them.
    String pdfSrc = src + "#toolbar=0&navpanes=0";
    Element pdfElement = new Element("iframe");
    pdfElement.setAttribute("class", "pdfEmbedDocument")
              .setAttribute("src", pdfSrc.replaceAll("\\\\","/"))
              .setAttribute("style", "overflow:scroll;")
              .setAttribute("type", "application/pdf")
              .setAttribute("marginheight", "0px")
              .setAttribute("marginwidth", "0px");
    return pdfElement;
  }

  public static Element videoElement(String src, Size size) {
    Element videoElement = new Element("video");
    videoElement.setAttributes(sizeAttributes(size))
                .setAttribute("controls", "")
                .setAttribute("autoplay", "");
    // The source always declares video/mp4, matching mediaElement, which routes only ".mp4" names
    // here.
    videoElement.addContent(sourceElement(src, "video/mp4"));
    return videoElement;
  }

  public static Element sourceElement(String src, String type) {
    Element sourceElement = new Element("source");
    sourceElement.setAttribute("src", src.replaceAll("\\\\","/"))
                 .setAttribute("type", type);
    return sourceElement;
  }

  public static Element mediaElement(String src, Size size) {
    // endsWith is case-sensitive, so "FILE.PDF" or "clip.MP4" fall through to the plain iframe.
    if (src.endsWith(".pdf")) {
      return pdfElement(src, size);
    } else if (src.endsWith(".mp4")) {
      return videoElement(src, size);
    } else {
      return iframeElement(src, size);
    }
  }

  public static boolean isWebItem (Object item) {
    // instanceof also accepts subclasses; null returns false.
    if (item instanceof BrowserItem) {
      return true;
    }
    if (item instanceof FlashItem) {
      return true;
    }
    if (item instanceof WebsiteItem) {
      return true;
    }
    return false;
  }

  public static boolean hasNestedSpecialItem (Object parent) {
      if (parent instanceof ModelElement) {
          // A Row parent counts itself; otherwise only direct children are checked, and by exact
          // class, so a subclass of Row or DataGridComponent among the children does not count.
          // Null or non-ModelElement input returns false.
          if (parent instanceof Row) {
              return true;
          } else {
              List<ModelElement> children = ComponentUtils.getChildren((ModelElement) parent);
              for (int i=0; i<children.size(); i++) {
                  if (children.get(i).getClass().equals(Row.class)) {
                      return true;
                  }
                  if (children.get(i).getClass().equals(DataGridComponent.class)) {
                      return true;
                  }
              }
          }
      }
      return false;
  }
}
