/*
 * Renders the prototype's API comments through the "Json" template and writes them to
 * comments/annotations.json under the output path, or deletes that file when there are no
 * comments. The constructor sets up the template group: comments are adapted with the context's
 * time zone and locale, and strings go through a string renderer. canExecute returns false only
 * when a project filter is present and excludes comments.
 */
package com.synezo.generator.context.json;

import com.synezo.generator.application.ApplicationContext;
import com.synezo.generator.context.ContextController;
import com.synezo.generator.engine.GeneratorException;
import com.synezo.generator.engine.attributerenderer.StringRenderer;
import com.synezo.generator.engine.modeladaptor.CommentModelAdaptor;
import com.synezo.generator.utils.PropertyType;
import com.synezo.prototyper.api.comment.IComment;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.stringtemplate.v4.ST;

public class JsonController extends ContextController {
	private final static String groupFile = "com/synezo/generator/context/json/Json.stg";

	private final static String templateName = "Json";
	private final static String jsonKey = "json";
	
	public JsonController(ApplicationContext context) {
		super(context);
		
        // The time zone and locale are read once, when the controller is built, so later changes
        // to those context properties do not affect this adaptor.
        templateGroup.registerModelAdaptor(IComment.class, new CommentModelAdaptor(context.getProperty(TimeZone.class, PropertyType.TIMEZONE), context.getProperty(Locale.class, PropertyType.LOCALE)));
        
        templateGroup.registerRenderer(String.class, new StringRenderer());
	}

	@Override
	protected String getGroupURL() {
		return groupFile;
	}

	@Override
	public boolean canExecute() {
		// With no project filter at all, the controller always runs.
		if (context.getProjectFilter() != null && !context.getProjectFilter().includesComments()) {
			return false;
		}
		
		return true;
	}

	@Override
	public void generate() throws GeneratorException {
		List<? extends IComment> comments = prototype.getApiComments();

		//Only generates comments file if there is any comment
		if (!comments.isEmpty()){
			final ST jsonTemplate = templateGroup.getInstanceOf(templateName);
			jsonTemplate.add(jsonKey, comments);
			
			// The same path is deleted in the else branch below, so the file is present only while
			// the prototype has at least one comment.
			outputWriter.write(outputConfig.outputPath + "comments/annotations.json", jsonTemplate, outputStrategy);
		}
		else
		{
			// Remove any previously generated comments file
			File f = new File(outputConfig.outputPath + "comments/annotations.json");
			if( f.exists() ) f.delete();
		}
	}
}
