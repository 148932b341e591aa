package com.synezo.evc.utils;

import org.apache.batik.dom.util.DocumentFactory;
import org.apache.batik.transcoder.image.PNGTranscoder;
import org.w3c.dom.DOMImplementation;

/**
 * PNG transcoder that builds its SVG documents through {@link SvgVersionDocumentFactory}.
 */
class SvgPngTranscoder extends PNGTranscoder
{
   /**
    * Batik calls this when loading SVG documents. The substituted factory controls how they are
    * parsed.
    */
   @Override
   protected DocumentFactory createDocumentFactory(DOMImplementation implementation, String parserClassName)
   {
      return new SvgVersionDocumentFactory(parserClassName);
   }
}
