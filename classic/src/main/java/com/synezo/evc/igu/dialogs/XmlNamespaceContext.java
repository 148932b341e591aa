/*
 * Resolves four fixed namespace prefixes to their namespace URIs for XML lookups. Reverse lookups
 * from a URI to a prefix are not supported.
 */
package com.synezo.evc.igu.dialogs;

import java.util.Iterator;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;

class XmlNamespaceContext
  implements NamespaceContext {

  XmlNamespaceContext(CheckTreeDialog owner) {
    this.owner = owner;
  }

  public String getNamespaceURI(String prefix) {
    if (prefix == null) {
      // A null prefix is rejected, as the NamespaceContext contract requires.
      throw new NullPointerException("Null prefix");
    }else if ("v".equals(prefix)) {
      return "urn:schemas-microsoft-com:vml";
    }else if ("w".equals(prefix)) {
      return "http://schemas.microsoft.com/office/word/2003/wordml";
    }else if ("xsl".equals(prefix)) {
      return "http://www.w3.org/1999/XSL/Transform";
    }else if ("ns0".equals(prefix)) {
      return "http://www.synezo.com/DocGenerationPlugin.xsd";
    }
    // Any unknown prefix resolves to XMLConstants.NULL_NS_URI rather than throwing.
    return XMLConstants.NULL_NS_URI;

  }

  public String getPrefix(String namespaceURI) {
    // Reverse lookup is unsupported; calling it always throws.
    throw new UnsupportedOperationException();
  }

  public Iterator getPrefixes(String namespaceURI) {
    // Same as getPrefix: calling it always throws.
    throw new UnsupportedOperationException();
  }

  final CheckTreeDialog owner;
}
