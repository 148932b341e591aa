/*
 * Translates an InputFile2 widget by reusing BaseWidgetTranslator for the shared widget layout
 * under the "input-file" tag. On top of that it adds the background and foreground colors as
 * "bgcolor" and "fgcolor" style entries. Writing and reading use the same two entry names, so a
 * change on one side needs the matching change on the other.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.InputFile2;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.List;

import org.jdom2.Element;

public class InputFileTranslator extends BaseWidgetTranslator<InputFile2> {

    protected static InputFileTranslator instance;

    static {
        instance = null;
    }

    public static InputFileTranslator getInstance() {
        if (instance == null) {
            instance = new InputFileTranslator();
        }
        return instance;
    }

    @Override
    protected String getTagName() {
        return "input-file";
    }

    /**
     * The helper passed to fromElement must be the ComponentContainer that owns the new widget.
     */
    @Override
    protected InputFile2 createWidget(Element documentNode, Object helper) {
        return new InputFile2((ComponentContainer) helper);
    }

    @Override
    public Element toElement(final InputFile2 inputFile, final List<Exception> exceptions, final ProjectState content)
            throws SiteXmlSchemaException {
        // The base element is built first, and the color entries are appended to it.
        final Element element = super.toElement(inputFile, exceptions, content);

        // The last value is the fallback color string: the default EVCColor for the background and
        // EVCColor(255, 255, 255) for the foreground.
        writeStyleElement(inputFile.backgroundProperty(), "bgcolor", element,
                () -> {
                    return inputFile.getBackgroundColor().toString();
                },
                new EVCColor().toString(), exceptions);

        writeStyleElement(inputFile.foregroundProperty(), "fgcolor", element,
                () -> {
                    return inputFile.getForegroundColor().toString();
                },
                new EVCColor(255, 255, 255).toString(), exceptions);

        return element;
    }

    @Override
    public InputFile2 fromElement(final Element element, final Object helper, final ProjectState content) throws SiteXmlSchemaException {
        InputFile2 inputFile = super.fromElement(element, helper, content);

        // The entries are read in the order they were written, after the base translator has
        // created and filled the widget.
        readStyleElement(inputFile.backgroundProperty(), "bgcolor", element, inputFile, content);
        readStyleElement(inputFile.foregroundProperty(), "fgcolor", element, inputFile, content);

        return inputFile;
    }

}
