/*
 * Binds multiselect-list elements to MultiSelectListAttributeForm widgets by supplying the tag
 * name and the widget factory hooks of StyledTranslator; getInstance hands out one shared
 * instance.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.MultiSelectListAttributeForm;

import org.jdom2.Element;

/**
 * A translator for multiselect lists.
 */
public class MultiselectListTranslator extends StyledTranslator<MultiSelectListAttributeForm> {

   protected static MultiselectListTranslator instance = null;

   /**
    * @return A single instance of a MultiselectListTranslator.
    */
   public static MultiselectListTranslator getInstance() {
      if (instance == null) {
         instance = new MultiselectListTranslator();
      }
      return instance;
   }

   @Override
   protected String getTagName() {
      return "multiselect-list";
   }

   @Override
   protected MultiSelectListAttributeForm createWidget(
         Element eProject,
         Object parent) {
      // The parent must be a ComponentContainer, or the cast throws ClassCastException.
      return new MultiSelectListAttributeForm((ComponentContainer)parent);
   }
}
