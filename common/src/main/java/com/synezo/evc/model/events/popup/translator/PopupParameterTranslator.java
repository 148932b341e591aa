/*
 * Converts a PopupParameter to and from a popUp XML element through one shared instance. Writing
 * puts all seven size, position and option attributes on the element when the object is a popup,
 * and otherwise leaves the popUp element empty. Loading reads the parent's popUp child, treats any
 * attribute there as marking a popup, and falls back per attribute when a value cannot be parsed.
 * A non-popup is written as an empty element, so it loads back as the defaults: the isPopup flag
 * survives a round trip, but a non-popup's other values do not.
 */
package com.synezo.evc.model.events.popup.translator;

import com.synezo.evc.model.events.popup.PopupParameter;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Element;

public final class PopupParameterTranslator
implements IElementTranslator<PopupParameter>{

    // ATTRIBUTES -------------------------------------------------------------
    
    protected static PopupParameterTranslator et = null;
    
    
    // CONSTRUCTOR ------------------------------------------------------------
    
    public static PopupParameterTranslator getInstance() {
        
        // The instance is created on the first call and reused on every later call. The translator
        // keeps no per-call state.
        if (et == null)
            et = new PopupParameterTranslator();
        
        return et;
    } 

    
    // IELEMENTTRANSLATOR METHODS ---------------------------------------------

    @Override
    public Element getElementObject(PopupParameter popupParams, TranslatorsUtilities utils) 
            throws MalformedSiteXml {
        
        // Create the popup element
        Element popUpElement = new Element("popUp");

        // Add attributes
        List<Attribute> attributes = new ArrayList<Attribute>();

        // A null object, or one whose isPopup is false, yields a popUp element with no attributes.
        // isPopup is unboxed, so it must not be null when popupParams is non-null.
        if ( popupParams != null && popupParams.isPopup() ) {
            attributes.add(new Attribute("popUpWidth"
                , Integer.toString(popupParams.getWidth())));
            attributes.add(new Attribute("popUpHeight"
                , Integer.toString(popupParams.getHeight())));
            attributes.add(new Attribute("popUpLocationTop"
                , Integer.toString(popupParams.getTop())));
            attributes.add(new Attribute("popUpLocationLeft"
                , Integer.toString(popupParams.getLeft())));
            attributes.add(new Attribute("popUpCentered"
                , Boolean.toString(popupParams.isCentered())));
            attributes.add(new Attribute("popUpResizable"
                , Boolean.toString(popupParams.isResizable())));
            attributes.add(new Attribute("popUpScrollbars"
                , Boolean.toString(popupParams.hasScrollbars())));

            // JDOM's setAttributes replaces the element's attribute list with these seven, in this
            // order.
            popUpElement.setAttributes( attributes );
        }

        return (popUpElement);
    }

    @Override
    public PopupParameter loadObject(Element parent, Object parentObject, TranslatorsUtilities utils) 
            throws MalformedSiteXml {

        PopupParameter popupParams = null;
        // Only the first popUp child of parent is read, and parent must be non-null.
        Element popupElement = parent.getChild("popUp");

        if ( popupElement != null && !popupElement.getAttributes().isEmpty() ) {

            // A "popUp" child with attributes loads as a popup. A missing or empty child gives
            // the non-popup defaults.
            Boolean isPopup = true;

            // Get width
            Integer width;
            // Integer.parseInt throws NumberFormatException both for a missing attribute (null)
            // and for non-numeric text. So no popUpWidth gives 200, and popUpWidth="abc" gives 200
            // as well.
            try{
                width = Integer.parseInt(
                    popupElement.getAttributeValue("popUpWidth"));
            }
            catch (Exception e){
                width = 200;
            }

            // Get height
            Integer height;
            try{
                height = Integer.parseInt(
                    popupElement.getAttributeValue("popUpHeight"));
            }
            catch (Exception e){
                // A missing or unparseable height becomes 0.
                height = 0;
            }

            // Get top
            Integer top;
            try{
                top = Integer.parseInt(
                    popupElement.getAttributeValue("popUpLocationTop"));
            }
            catch (Exception e){
                top = 20;
            }

            // Get left
            Integer left;
            try{
                left = Integer.parseInt(
                    popupElement.getAttributeValue("popUpLocationLeft"));
            }
            catch (Exception e){
                left = 20;
            }

            // Get centered
            Boolean isCentered;
            // Boolean.parseBoolean returns true only for a case-insensitive "true" and false for
            // anything else, including a missing attribute. For example, popUpCentered="yes" loads
            // as false.
            try{
                isCentered = Boolean.parseBoolean(
                    popupElement.getAttributeValue("popUpCentered"));
            }
            catch (Exception e){
                isCentered = false;
            }

            // Get resizable
            Boolean isResizable;
            // As with centered, a missing popUpResizable reads as false through parseBoolean. An
            // element written by getElementObject always carries this attribute, so its value is
            // kept.
            try{
                isResizable = Boolean.parseBoolean(
                    popupElement.getAttributeValue("popUpResizable"));
            }
            catch (Exception e){
                isResizable = true;
            }
            
            // Get scrollBars
            Boolean hasScrollbars;
            try{
                hasScrollbars = Boolean.parseBoolean(
                    popupElement.getAttributeValue("popUpScrollbars"));
            }
            catch (Exception e){
                hasScrollbars = true;
            }

            // isPopup is always true here, since this branch runs only when the popUp child has
            // attributes.
            popupParams = new PopupParameter(isPopup, width, height, top, left,
                    isCentered, isResizable, hasScrollbars);
        }
        else {
            // Without a "popUp" child, or with an empty one, the defaults are returned, so this
            // method never returns null.
            popupParams = new PopupParameter();
        }

        return popupParams;
    }

    @Override
    public List<PopupParameter> loadObjectList(Element parent, Object parentObject, TranslatorsUtilities utils) 
            throws MalformedSiteXml {
        // Returns null for any input; a popup is read one per parent through loadObject.
        return null;
    }
}
