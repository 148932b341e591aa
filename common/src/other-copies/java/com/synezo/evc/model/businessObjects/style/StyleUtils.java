/*
 * Resolves style and attribute-type singletons from their names. getStyleInstance loads a class
 * from the style package by reflection and calls its static getInstance. getTypeFromTranslatedName
 * matches a name against the localized type labels. getTypeFromName matches it against each type
 * singleton's own getName value. The class keeps no state besides its logger, and each lookup
 * returns null when nothing matches.
 */
package com.synezo.evc.model.businessObjects.style;

import com.synezo.evc.model.businessObjects.AttributeType;
import com.synezo.evc.model.businessObjects.Category;
import com.synezo.evc.model.businessObjects.Date;
import com.synezo.evc.model.businessObjects.FileAttributeType;
import com.synezo.evc.model.businessObjects.Money;
import com.synezo.evc.model.businessObjects.MultiCategory;
import com.synezo.evc.model.businessObjects.Percentage;
import com.synezo.evc.model.businessObjects.TextObj;
import com.synezo.evc.model.businessObjects.attTypes.Email;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import locale.SXDLocale;

public class StyleUtils {
    private static Logger logger = Logger.getLogger(StyleUtils.class.getName());


    /**
     * Expects the simple class name, because the style package prefix is added here; for an input
     * "X" it calls com.synezo.evc.model.businessObjects.style.X.getInstance(). Every listed
     * reflective failure is logged and ends in a null result.
     */
    public static Style getStyleInstance(String className) {

        try {
            Class styleclass = Class.forName("com.synezo.evc.model.businessObjects.style." + className);
            Method m = styleclass.getMethod("getInstance");
            // Passing null as the receiver only works when getInstance is static and takes no
            // arguments.
            Style s = (Style) m.invoke(null);
            return s;
        } catch (ClassNotFoundException e) {
            // Only the stack frames are logged, not the exception message, so the log alone may
            // not show which class name failed.
            logger.severe(Arrays.toString(e.getStackTrace()));
        } catch (SecurityException e) {
            logger.severe(Arrays.toString(e.getStackTrace()));
        } catch (NoSuchMethodException e) {
            logger.severe(Arrays.toString(e.getStackTrace()));
        } catch (IllegalArgumentException e) {
            logger.severe(Arrays.toString(e.getStackTrace()));
        } catch (IllegalAccessException e) {
            logger.severe(Arrays.toString(e.getStackTrace()));
        } catch (InvocationTargetException e) {
            logger.severe(Arrays.toString(e.getStackTrace()));
        }
        // Reached only after one of the caught failures has been logged.
        return null;
    }

    /**
     * The bundle is loaded on each call with the locale that is current at that moment, so the
     * same label can match under one language and not under another. The checks run in order and
     * the first case-insensitive match wins. A null name throws at the first comparison.
     */
    public static AttributeType getTypeFromTranslatedName(String name) {
        ResourceBundle modelMessages = ResourceBundle.getBundle("locale.ModelMessages", SXDLocale.getCurrent());

        if (name.equalsIgnoreCase(modelMessages.getString("objAttTypeText"))) {
            return TextObj.getInstance();
        } else if (name.equalsIgnoreCase(modelMessages.getString("objAttTypeBoolean"))) {
            return com.synezo.evc.model.businessObjects.Boolean.getInstance();
        } else if (name.equalsIgnoreCase(modelMessages.getString("objAttTypeCategory"))) {
            return Category.getInstance();
        } else if (name.equalsIgnoreCase(modelMessages.getString("objAttTypeDate"))) {
            return Date.getInstance();
        } else if (name.equalsIgnoreCase(modelMessages.getString("objAttTypeFile"))) {
            return FileAttributeType.getInstance();
        } else if (name.equalsIgnoreCase(modelMessages.getString("objAttTypeNumber"))) {
            return com.synezo.evc.model.businessObjects.Number.getInstance();
        } else if (name.equalsIgnoreCase(modelMessages.getString("objAttTypeMoney"))) {
            return Money.getInstance();
        } else if (name.equalsIgnoreCase(modelMessages.getString("objAttTypePercentage"))) {
            return Percentage.getInstance();
        } else if (name.equalsIgnoreCase(modelMessages.getString("objAttTypeMulticategory"))) {
            return MultiCategory.getInstance();
        } else if (name.equalsIgnoreCase(modelMessages.getString("objAttTypeEmail"))) {
            return Email.getInstance();
        }
        // Returned for any label that is not in the list, so callers must check for null.
        return null;
    }

    /**
     * Compares against the types' internal names, so the result does not depend on the locale.
     * Email is checked before MultiCategory here, the reverse of the translated lookup; this
     * matters only if two names are equal when case is ignored.
     */
    public static AttributeType getTypeFromName(String name) {
        if (name.equalsIgnoreCase(TextObj.getInstance().getName())) {
            return TextObj.getInstance();
        } else if (name.equalsIgnoreCase(com.synezo.evc.model.businessObjects.Boolean.getInstance().getName())) {
            return com.synezo.evc.model.businessObjects.Boolean.getInstance();
        } else if (name.equalsIgnoreCase(Category.getInstance().getName())) {
            return Category.getInstance();
        } else if (name.equalsIgnoreCase(Date.getInstance().getName())) {
            return Date.getInstance();
        } else if (name.equalsIgnoreCase(FileAttributeType.getInstance().getName())) {
            return FileAttributeType.getInstance();
        } else if (name.equalsIgnoreCase(com.synezo.evc.model.businessObjects.Number.getInstance().getName())) {
            return com.synezo.evc.model.businessObjects.Number.getInstance();
        } else if (name.equalsIgnoreCase(Money.getInstance().getName())) {
            return Money.getInstance();
        } else if (name.equalsIgnoreCase(Percentage.getInstance().getName())) {
            return Percentage.getInstance();
        } else if (name.equalsIgnoreCase(Email.getInstance().getName())) {
            return Email.getInstance();
        } else if (name.equalsIgnoreCase(MultiCategory.getInstance().getName())) {
            return MultiCategory.getInstance();
        }
        // Returned for an unknown name, as in the translated lookup.
        return null;
    }

}
