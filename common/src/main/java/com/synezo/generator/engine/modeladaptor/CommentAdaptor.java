/*
 * Resolves named properties of a comment for StringTemplate rendering, so templates can read
 * comment fields by name. Only names listed in PROPERTIES are accepted, and each one maps to a
 * getter on the comment. Some null results are replaced by placeholder strings. Names tied to a
 * component or a scenario resolve only when the model is a root comment. The timezone and locale
 * fixed at construction are used to format the human-readable date.
 */
package com.synezo.generator.engine.modeladaptor;

import com.synezo.generator.context.ControllerUtils;
import com.synezo.generator.engine.Paths;
import com.synezo.prototyper.api.comment.IComment;
import com.synezo.prototyper.api.comment.IRootComment;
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

/**
 * Implementation of the ModelAdaptor interface of StringTemplate for the Comment
 * context model.
 * 
 *
 */
public final class CommentAdaptor implements ModelAdaptor {
    
    /**
     * Whitelist of every property name the adaptor answers; any other name raises
     * STNoSuchPropertyException before the model is touched, so a new branch below stays
     * unreachable until its name is added here.
     */
    private static final List<String> PROPERTIES = Collections.unmodifiableList(
    		Arrays.asList("apiAuthor", "code", "authorID", "parentCode", "apiContent", 
    				"apiDate", "prettyDate", "apiAttachment", "read", "apiReplies", 
    				 "canvasID", "elementID", "canvasURL", "scenarioID"));
    
    /**
     * Read only by the prettyDate property, together with the locale.
     */
    private final transient TimeZone timezone;
    private final transient Locale locale;
    
    /**
	 * Constructor that sets the timezone and locale, in order to format the 
	 * date properly.
	 * 
	 * @param timezone	Timezone to use to format date.
	 * @param locale	Locale to use to format date.
	 */
    public CommentAdaptor(final TimeZone timezone, final Locale locale) {
		this.timezone 	= timezone;
		this.locale		= locale;
	}
	
	/**
	 * Convenience lookup outside template rendering: it passes nulls for the interpreter, template
	 * and property object, which the main method never reads. Only String results come back; a
	 * null or a non-String result, such as the Long from apiDate or the Boolean from read, yields
	 * an empty string.
	 */
	public String getProperty(final IRootComment comment, final String propertyName) {
		String prop = "";
		final Object o = this.getProperty(null, null, comment, null, propertyName);
		if (o instanceof String) {
			prop = (String) o;
		}
		return prop;
	}
	
	public Object getProperty(final Interpreter interp, final ST self,
			final Object model, final Object property, 
    		final String propertyName) throws STNoSuchPropertyException {
    	Object result = null;
    	// Unknown property names are rejected
    	if (!PROPERTIES.contains(propertyName)) {
			throw new STNoSuchPropertyException(null, model, propertyName);
		}
    	// The model must implement IComment; the branches that cast further also require it to be
    	// a Comment.
    	final IComment comment = (IComment) model;
    	
    	if ("apiAuthor".equals(propertyName)) {
    		result = comment.getApiAuthor();
    	} else if ("authorID".equals(propertyName)) {
    		result = ((Comment) comment).getAuthor();
    	} else if ("code".equals(propertyName)) {
    		result = ((Comment) comment).getCode();
    	} else if ("parentCode".equals(propertyName)) {
    		result = ((Comment) comment).getParentCode();
    		// A missing parent is returned as the literal text "null" rather than as a null value.
    		if (result == null) {
    			result = "null";
    		}
    	} else if ("apiContent".equals(propertyName)) {
    		result = comment.getApiContent();
    	} else if ("apiDate".equals(propertyName)) {
    		// Yields the date as epoch milliseconds, a number rather than formatted text.
    		result = ((Comment) comment).getDate().getTime();
    	} else if ("prettyDate".equals(propertyName)) {
    		result = new PrettyDate(comment.getApiCreationDate(), locale, timezone).getLocalDateFormat();
    	} else if ("apiAttachment".equals(propertyName)) {
    		result = comment.getApiAttachmentName();
    		if (result == null) {
    			result = "";
    		}
    	} else if ("read".equals(propertyName)) {
    		result = ((Comment) comment).isRead();
    	} else if ("apiReplies".equals(propertyName)) {
    		result = comment.getApiReplies();
    	} else if (comment instanceof IRootComment) {
    		// try to resolve the component attributes and the scenario
    		final ICanvasComponent component = ((IRootComment) comment).getApiRelatedComponent();
    		// Without a related component, canvasID, elementID and canvasURL resolve to null;
    		// scenarioID is still resolved below.
    		if (component != null) {
	    		if ("canvasID".equals(propertyName)) {
	    	    	result = ControllerUtils.getID(component.getApiCanvas().getApiRoot());
	    	    } else if ("elementID".equals(propertyName)) {
	    	    	result = ControllerUtils.getID(component);
	    	    	// If the component lies in a master and is not its root component,
	    	    	// replace the id prefix with "m-" so that it points to the master
	    	    	if ((TypeAdaptor.getComponentType(component.getApiCanvas())
	    	    			.equals(TypeAdaptor.ComponentType.MASTER)) && 
	    	    			(!TypeAdaptor.getComponentType(component)
	    	    					.equals(TypeAdaptor.ComponentType.ROOTCOMPONENT))) {
	    	    		// The id keeps everything from index 11 onward and gets "m-" in front, so
	    	    		// an id of length 15 becomes "m-" followed by its last 4 characters.
	    	    		result = "m-".concat(((String) result).substring(11));
	    	    	}
	    		} else if ("canvasURL".equals(propertyName)) {
	    			result = Paths.getCanvasURL(component.getApiCanvas());
	    		}
    		}
    		// Checked outside the component test so that a root comment with no component still
    		// reports its scenario, with null turned into an empty string.
    		if ("scenarioID".equals(propertyName)) {
	    	    	result = ((IRootComment) comment).getApiRelatedScenario();
	    	    	if (result == null) {
	    	    		result = "";
	    	    	}
    		}
    	}
		// Null when the name is whitelisted but unresolved, for example canvasID on a comment that
		// is not a root comment.
		return result;
	}
}
