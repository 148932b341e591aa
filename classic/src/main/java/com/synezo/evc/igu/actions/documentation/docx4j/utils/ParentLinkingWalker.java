/*
 * Sets the parent link of every element in a Word document's body so that code can walk upward, as
 * findTag in CustomXmlUtils does. The walk runs once, inside the constructor.
 */
package com.synezo.evc.igu.actions.documentation.docx4j.utils;

import java.util.List;

import org.docx4j.TraversalUtil;
import org.docx4j.TraversalUtil.CallbackImpl;
import org.docx4j.XmlUtils;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.jvnet.jaxb2_commons.ppp.Child;

public class ParentLinkingWalker extends CallbackImpl {
    
    public ParentLinkingWalker(WordprocessingMLPackage wordMLPackage) {
    	    org.docx4j.wml.Document mainDocumentElement = wordMLPackage.getMainDocumentPart().getJaxbElement();
    	    walkJAXBElements(mainDocumentElement.getBody());
    }

    public void walkJAXBElements(Object parent) {
        List children = getChildren(parent);
        if (children != null) {
	        for (Object o : children) {
	    		// JAXBElement wrappers are unwrapped first, so the parent is set on the content
	    		// object itself, and that object is the parent passed down.
	    		o = XmlUtils.unwrap(o);
	    		((Child) o).setParent(parent);
				apply(o);        	
	            // shouldTraverse always returns true, so the whole tree below the body is visited.
	            if (this.shouldTraverse(o)) {
	            	walkJAXBElements(o);
	            }
	        }
        }
    }

    public List<Object> apply(Object o) {
    		return null;
    }
    
    public boolean shouldTraverse(Object o) {
        return true;
    }
    public List<Object> getChildren(Object o) {
        return TraversalUtil.getChildrenImpl(o);
    }    

}
