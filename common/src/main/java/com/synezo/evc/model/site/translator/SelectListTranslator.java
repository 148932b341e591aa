/*
 * Binds select-list elements to SelectListAttributeForm widgets by supplying the tag name and the
 * widget factory hooks of StyledTranslator; getInstance hands out one shared instance.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.SelectListAttributeForm;

import org.jdom2.Element;

/**
 * A translator for select lists.
 */
public class SelectListTranslator extends StyledTranslator<SelectListAttributeForm> {

   protected static SelectListTranslator instance = null;

   /**
    * @return A single instance of a SelectListTranslator.
    */
   public static SelectListTranslator getInstance() {
      if (instance == null) {
         instance = new SelectListTranslator();
      }
      return instance;
   }

   @Override
   protected String getTagName() {
      return "select-list";
   }

   @Override
   protected SelectListAttributeForm createWidget(
         Element eProject,
         Object parent) {
      // A parent that is not a ComponentContainer makes this cast throw ClassCastException.
      return new SelectListAttributeForm((ComponentContainer)parent);
   }
}
