/*
 * Supplies StringTemplate with the values of comment models, answering only the names in a fixed
 * list and throwing for any other. Some names read the IComment interface, others cast the model
 * to the concrete Comment model class, and the canvas, element and scenario names need the comment
 * to be an IRootComment. Pretty dates use the time zone and locale given at construction. A
 * text-only helper lets plain Java callers reuse the same lookup outside a template.
 */
package com.synezo.generator.engine.modeladaptor;

import com.synezo.generator.context.ControllerUtils;
import com.synezo.generator.engine.Paths;
import com.synezo.prototyper.api.comment.IComment;
import com.synezo.prototyper.api.comment.IRootComment;
import com.synezo.prototyper.api.ui.component.IComponent;
import com.synezo.util.prettydate.PrettyDate;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.stringtemplate.v4.Interpreter;
import org.stringtemplate.v4.ModelAdaptor;
import org.stringtemplate.v4.ST;
import org.stringtemplate.v4.misc.STNoSuchPropertyException;

public final class CommentAdaptor implements ModelAdaptor {

    /**
     * Whitelist checked before any cast; a name absent here raises STNoSuchPropertyException
     * instead of returning null.
     */
    private static final List<String> PROPERTIES = Collections
            .unmodifiableList(Arrays.asList("apiAuthor", "code", "authorID",
                    "parentCode", "apiContent", "apiDate", "prettyDate",
                    "apiAttachment", "read", "apiReplies", "canvasID",
                    "elementID", "canvasURL", "scenarioID"));

    /**
     * Used only for prettyDate, together with the locale below.
     */
    private final transient TimeZone timezone;

    private final transient Locale locale;

    /**
     * Constructor.
     * @param timezone time zone used for pretty dates.
     * @param locale locale used for pretty dates.
     */
    public CommentAdaptor(final TimeZone timezone, final Locale locale) {
        this.timezone = timezone;
        this.locale = locale;
    }

    /**
     * Returns a property of the comment as text.
     * @param comment comment.
     * @param prop property name.
     * @return the property value if it is a string, otherwise an empty string.
     */
    public String getProperty(final IRootComment comment, final String prop) {
        // Stays empty when the lookup yields null or a non-string, such as a Boolean or a number.
        String property = "";
        // Passes null interpreter, template and property object because the adaptor method reads
        // only the model and the name.
        final Object result = this.getProperty(null, null, comment, null, prop);
        if (result instanceof String) {
            property = (String) result;
        }
        return property;
    }

    @Override
    public Object getProperty(final Interpreter interp, final ST self,
            final Object model, final Object property, final String propertyName)
            throws STNoSuchPropertyException {
        Object result = null;

        if (PROPERTIES.contains(propertyName)) {
            // The cast comes after the whitelist check, so an unknown name on a non-comment model
            // still ends in STNoSuchPropertyException rather than ClassCastException.
            final IComment comment = (IComment) model;

            if ("apiAuthor".equals(propertyName)) {
                result = comment.getApiAuthor();
            } else if ("authorID".equals(propertyName)) {
                // This and the following casts require the model to be the concrete Comment class;
                // any other IComment implementation fails with ClassCastException.
                result =
                        ((com.synezo.siteXmlDef.Igu.model.comments.Comment)
                                comment).getAuthorID();
            } else if ("code".equals(propertyName)) {
                result =
                        ((com.synezo.siteXmlDef.Igu.model.comments.Comment)
                                comment).getCode();
            } else if ("parentCode".equals(propertyName)) {
                result =
                        ((com.synezo.siteXmlDef.Igu.model.comments.Comment)
                                comment).getParentCode();
                if (result == null) {
                    // A missing parent is rendered as the literal text null rather than left
                    // empty.
                    result = "null";
                }
            } else if ("apiContent".equals(propertyName)) {
                result = comment.getApiContent();
            } else if ("apiDate".equals(propertyName)) {
                // Exposes the value of getTime on the concrete date, while prettyDate formats the
                // interface date with the stored locale and time zone.
                result =
                        ((com.synezo.siteXmlDef.Igu.model.comments.Comment)
                                comment).getDate().getTime();
            } else if ("prettyDate".equals(propertyName)) {
                result =
                        new PrettyDate(comment.getApiDate(), this.locale,
                                this.timezone)
                                .getLocalDateFormat();
            } else if ("apiAttachment".equals(propertyName)) {
                result = comment.getApiAttachment();
                if (result == null) {
                    // An absent attachment becomes an empty string so templates never see null
                    // here.
                    result = "";
                }
            } else if ("read".equals(propertyName)) {
                result =
                        ((com.synezo.siteXmlDef.Igu.model.comments.Comment)
                                comment).isRead();
            } else if ("apiReplies".equals(propertyName)) {
                result = comment.getApiReplies();

            } else if (comment instanceof IRootComment) {
                final IComponent component =
                        ((IRootComment) comment).getApiRelatedComponent();
                // With no related component, canvasID, elementID and canvasURL stay null.
                if (component != null) {
                    if ("canvasID".equals(propertyName)) {
                        // The canvas ID is taken from the canvas root, not from the component
                        // itself.
                        result =
                                ControllerUtils.getID(component.getApiCanvas()
                                        .getApiRoot());
                    } else if ("elementID".equals(propertyName)) {
                        result = ControllerUtils.getID(component);
                    } else if ("canvasURL".equals(propertyName)) {
                        result = Paths.getCanvasURL(component.getApiCanvas());
                    }
                }

                // Checked outside the component test, so scenarioID resolves even when no
                // component is related; a null scenario becomes empty.
                if ("scenarioID".equals(propertyName)) {
                    result = ((IRootComment) comment).getApiScenario();
                    if (result == null) {
                        result = "";
                    }
                }
            }
        } else {
            // Null is passed as the property object because only the name is known.
            throw new STNoSuchPropertyException(null, model, propertyName);
        }
        return result;
    }
}
