/*
 * Exposes comment data to StringTemplate: when a template reads a property of a comment model,
 * getProperty maps the property name to a getter on the IComment, or on its Comment
 * implementation, and returns the value. Only names in PROPERTY_NAMES are answered. The location
 * properties canvasID, elementID, canvasURL and scenarioID resolve only for root comments, through
 * the related canvas component or, if there is none, the related scenario. The time zone and
 * locale fixed at construction affect only the prettyDate text, and renderProperty lets Java code
 * read the same properties as strings without a template.
 */
package com.synezo.generator.engine.modeladaptor;

import com.synezo.generator.context.ControllerUtils;
import com.synezo.generator.engine.GeneratorPaths;
import com.synezo.prototyper.api.comment.IComment;
import com.synezo.prototyper.api.comment.IRootComment;
import com.synezo.prototyper.api.scenario.IScenario;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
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

public final class CommentModelAdaptor implements ModelAdaptor {
    /**
     * The gate for getProperty: any name outside this list makes it throw
     * STNoSuchPropertyException, so a new property needs both an entry here and a branch below.
     */
    private static final List<String> PROPERTY_NAMES = Collections.unmodifiableList(Arrays.asList(new String[]{"apiAuthor", "code", "authorID", "parentCode", "apiContent", "apiDate", "prettyDate", "apiAttachmentID", "apiAttachmentName", "read", "apiReplies", "canvasID", "elementID", "canvasURL", "scenarioID"}));
    /**
     * Used only to format prettyDate.
     */
    private final transient TimeZone timeZone;
    private final transient Locale locale;

    public CommentModelAdaptor(TimeZone timeZone, Locale locale) {
        this.timeZone = timeZone;
        this.locale = locale;
    }

    /**
     * Passes null for the interpreter, template and property object, which getProperty never
     * reads. Any non-String result yields "": read (Boolean), apiDate (a millisecond number),
     * apiReplies, and location properties that resolve to null. An unknown name still propagates
     * the exception from getProperty.
     */
    public final String renderProperty(IRootComment comment, String propertyName) {
        String out = "";
        Object renderedRootComment = this.getProperty(null, null, comment, null, propertyName);
        if (renderedRootComment instanceof String) {
            out = (String)renderedRootComment;
        }
        return out;
    }

    /**
     * Branches on propertyName in a fixed order. The general properties come first and apply to
     * every comment; the location properties are reached only when the model is an IRootComment,
     * and otherwise come back as null.
     */
    @Override
    public final Object getProperty(Interpreter interpreter, ST self, Object model, Object property, String propertyName) throws STNoSuchPropertyException {
        Object getProperty = null;
        if (PROPERTY_NAMES.contains(propertyName)) {
            // Branches that cast to Comment need the model to be that concrete class; any other
            // IComment gives a ClassCastException there.
            IComment comment = (IComment)model;
            if ("apiAuthor".equals(propertyName)) {
                getProperty = comment.getApiAuthor();
            } else if ("authorID".equals(propertyName)) {
                getProperty = ((Comment)comment).getAuthor();
            } else if ("code".equals(propertyName)) {
                getProperty = ((Comment)comment).getUuid();
            } else if ("parentCode".equals(propertyName)) {
                getProperty = ((Comment)comment).getParentUuid();
                // A missing parent is returned as the text "null" rather than a null value, so
                // templates always receive a string.
                if (getProperty == null) {
                    getProperty = "null";
                }
            } else if ("apiContent".equals(propertyName)) {
                getProperty = comment.getApiContent();
            } else if ("apiDate".equals(propertyName)) {
                // The test is on the API modification date, but the value comes from Comment's
                // modification date as epoch milliseconds; without a modification date the
                // creation time is used.
                if (comment.getApiModificationDate() != null) {
                    getProperty = ((Comment)comment).getModificationDate().getTime();
                } else {
                    getProperty = ((Comment)comment).getCreationDate().getTime();
                }
            } else if ("prettyDate".equals(propertyName)) {
                // Same choice of date as apiDate, but formatted by PrettyDate with the adaptor's
                // locale and time zone.
                if (comment.getApiModificationDate() != null) {
                    getProperty = new PrettyDate(comment.getApiModificationDate(), this.locale, this.timeZone).getLocalDateFormat();
                } else {
                    getProperty = new PrettyDate(comment.getApiCreationDate(), this.locale, this.timeZone).getLocalDateFormat();
                }
            } else if ("apiAttachmentID".equals(propertyName)) {
                // Attachment ID and name fall back to "" so templates never see null.
                getProperty = comment.getApiAttachmentID();
                if (getProperty == null) {
                    getProperty = "";
                }
            } else if ("apiAttachmentName".equals(propertyName)) {
                getProperty = comment.getApiAttachmentName();
                if (getProperty == null) {
                    getProperty = "";
                }
            } else if ("read".equals(propertyName)) {
                getProperty = ((Comment)comment).isRead();
            } else if ("apiReplies".equals(propertyName)) {
                getProperty = comment.getApiReplies();
            } else if (comment instanceof IRootComment) {
                ICanvasComponent apiRelatedComponent = ((IRootComment)comment).getApiRelatedComponent();
                if (apiRelatedComponent != null) {
                    if ("canvasID".equals(propertyName)) {
                        getProperty = ControllerUtils.getID(apiRelatedComponent.getApiCanvas().getApiRoot());
                    } else if ("elementID".equals(propertyName)) {
                        getProperty = ControllerUtils.getID(apiRelatedComponent);
                        // Non-root elements of a master get a "m-" prefix
                        if (TypeAdaptor.getComponentType(apiRelatedComponent.getApiCanvas()).equals(TypeAdaptor.ComponentType.MASTER)) {
                            if (!TypeAdaptor.getComponentType(apiRelatedComponent).equals(TypeAdaptor.ComponentType.ROOTCOMPONENT)) {
                                getProperty = "m-".concat((String)getProperty);
                            }
                        }
                    } else if ("canvasURL".equals(propertyName)) {
                        getProperty = GeneratorPaths.canvasPath(apiRelatedComponent.getApiCanvas());
                    }
                    return getProperty;
                }
                // Reached only when there is no related component. canvasID and elementID both
                // become "sc-" plus the scenario ID, so scenario 7 gives "sc-7", while scenarioID
                // returns the raw ID 7.
                if (((IRootComment)comment).getApiRelatedScenario() != null) {
                    IScenario apiRelatedScenario = ((IRootComment)comment).getApiRelatedScenario();
                    if ("canvasID".equals(propertyName) || "elementID".equals(propertyName)) {
                        getProperty = "sc-" + apiRelatedScenario.getApiId();
                    } else if ("canvasURL".equals(propertyName)) {
                        getProperty = GeneratorPaths.scenarioPath(apiRelatedScenario);
                    } else if ("scenarioID".equals(propertyName)) {
                        getProperty = apiRelatedScenario.getApiId();
                    }
                }
            }
            // Null for a root comment with neither a component nor a scenario, and for a non-root
            // comment asking for a location property.
            return getProperty;
        }
        throw new STNoSuchPropertyException(null, model, propertyName);
    }
}
