package com.synezo.evc.utils;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.anim.dom.SVGDOMImplementation;
import org.w3c.dom.DOMImplementation;

/**
 * SVG document factory that reads a document of any declared SVG version: SVG 1.2 documents get
 * the SVG 1.2 implementation, every other version the SVG 1.1 one.
 */
public class SvgVersionDocumentFactory extends SAXSVGDocumentFactory
{
   public SvgVersionDocumentFactory(String parserClassName)
   {
      super(parserClassName);
   }

   @Override
   public DOMImplementation getDOMImplementation(String version)
   {
      if ("1.2".equals(version))
      {
         return super.getDOMImplementation(version);
      }
      return SVGDOMImplementation.getDOMImplementation();
   }
}
