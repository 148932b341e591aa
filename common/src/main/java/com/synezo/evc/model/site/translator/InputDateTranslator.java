/*
 * Maps an InputDate widget to and from an input-date element. Writing starts from the element the
 * inherited widget translator builds and then appends type and date-format children. Reading lets
 * the base class create and fill the widget through createWidget, then applies those two children.
 * getInstance hands out one shared translator.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.InputDate;
import com.synezo.evc.model.actions.InputDateType;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.List;

import org.jdom2.Element;

/**
 * An InputDate translator.
 */
public class InputDateTranslator extends BaseWidgetTranslator<InputDate> {

   /**
    * Created by getInstance on its first call and returned unchanged by every later call.
    */
   protected static InputDateTranslator instance = null;
   public static InputDateTranslator getInstance() {
      if (instance == null) {
         instance = new InputDateTranslator();
      }
      return instance;
   }

   @Override
   protected String getTagName() {
      return "input-date";
   }

   @Override
   protected InputDate createWidget(Element eProject, Object parent) {
      // The parent must be a ComponentContainer; any other object makes the cast throw
      // ClassCastException.
      return new InputDate((ComponentContainer)parent);
   }

   @Override
   public Element toElement(
         InputDate value,
         List<Exception> errors,
         ProjectState currentState) throws SiteXmlSchemaException {
      Element ret = super.toElement(value, errors, currentState);
      // The value is passed as a supplier, so the getter runs inside DocumentWriter, which also
      // receives the errors list for reporting.
      DocumentWriter.addTextElement("type",
         ret,
         () -> value.getDateType().getId(),
         InputDateType.DATETIME.name(),
         errors);
      DocumentWriter.addTextElement("date-format",
         ret,
         () -> value.getFormat(),
         value.getDefaultFormat(),
         errors);
      return ret;
   }

   @Override
   public InputDate fromElement(
         Element eProject,
         Object parent,
         ProjectState currentState) throws SiteXmlSchemaException {
      InputDate ret =
         super.fromElement(eProject, parent, currentState);
      // getChildText gives null when there is no type child, so getFromId is then called with
      // null.
      ret.setDateType(InputDateType.getFromId(eProject.getChildText("type")));

      Element datef = eProject.getChild("date-format");
      // Without a date-format child the widget keeps whatever format it was created with.
      if (datef != null) {
         ret.setDateFormat(datef.getText());
      }
      return ret;
   }
}
