/*
 * Binds native-dropdown elements to NativeDropDownAttributeForm widgets through the
 * AbstractDropdownTranslator hooks. After the inherited read, it adjusts the font size of widgets
 * that sit on an iOS device canvas.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.NativeDropDownAttributeForm;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import org.jdom2.Element;

/**
 * A translator for native dropdowns.
 */
public class NativeDropdownTranslator
   extends AbstractDropdownTranslator<NativeDropDownAttributeForm> {

   protected static NativeDropdownTranslator instance = null;

   /**
    * @return A single instance of a NativeDropdownTranslator.
    */
   public static NativeDropdownTranslator getInstance() {
      if (instance == null) {
         instance = new NativeDropdownTranslator();
      }
      return instance;
   }

   @Override
   protected String getTagName() {
      return "native-dropdown";
   }

   @Override
   protected NativeDropDownAttributeForm createWidget(
         Element eProject,
         Object parent) {

      return new NativeDropDownAttributeForm((ComponentContainer)parent);
   }

   @Override
   public NativeDropDownAttributeForm fromElement(
         Element eProject,
         Object parent,
         ProjectState currentState) throws SiteXmlSchemaException {
      NativeDropDownAttributeForm ret;
      ret = super.fromElement(eProject, parent, currentState);

      // The canvas is checked first, so a widget without a canvas skips the device lookup. On an
      // iOS device the font size is forced to 18, replacing whatever size the stored style held.
      if (ret.getCanvas() != null && Device.isiOSDevice(ret.getCanvas().getDevice())) {
         ret.getStyle().getFontStyle().setFontSize(18.0f);
      }

      return ret;
   }
}
