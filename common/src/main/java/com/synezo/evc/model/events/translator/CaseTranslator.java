/*
 * Converts event cases between the model and <case> XML elements. toElement writes the
 * description, a subtype-specific child (key, drop target or variable target), the translated
 * blocks and the execution attributes. fromElementList picks the case subtype from the event type
 * of the owning EventTypeCases, not from the element's children. It remaps key codes for projects
 * older than KEY_CODE_VERSION, reads the execution attributes only for 6.6.0 and later, and keeps
 * only valid cases. Block translation is delegated to BlockTranslator in both directions.
 */
package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.events.DropCase;
import com.synezo.evc.model.events.EventBlock;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventTypeCases;
import com.synezo.evc.model.events.KeyPressCase;
import com.synezo.evc.model.events.VariableCase;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.prototyper.api.ui.event.EventExecutionType;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.EventTypeCategory;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

import org.jdom2.Element;

public class CaseTranslator implements ComponentRefTranslator<EventCase> {

    /**
     * Shared instance; it stays null until getInstance first creates it.
     */
    protected static CaseTranslator INSTANCE = null;

    /**
     * Get the singleton instance.
     * @return
     */
    public static CaseTranslator getInstance() {
        // Creates the instance lazily on the first call and returns the same object afterwards.
        if (null == INSTANCE) {
            INSTANCE = new CaseTranslator();
        }
        return INSTANCE;
    }

    /**
     * The anonymous suppliers let DocumentWriter read each value itself, with the following string
     * passed as the default argument and errorList collecting failures.
     */
    @Override
    public Element toElement(final EventCase obj, List<Exception> errorList, ProjectState projectState)
            throws SiteXmlSchemaException {
        // Instantiate <case> -element
        final Element caseE = new Element("case");

        // Description
        DocumentWriter.addTextElement("description", caseE, new Supplier<String>() {

            @Override
            public String get() {
                return obj.getDescription();
            }
        }, "", errorList);

        // The default key text is 'a' upper-cased and cast to int, which gives "65".
        if (obj instanceof KeyPressCase) { // Set <key> -element and attributes
                                           // if key event
            final Element keyE = DocumentWriter.addTextElement("key", caseE, new Supplier<String>() {

                @Override
                public String get() {
                    return String.valueOf(((KeyPressCase) obj).getKeyCode());
                }
            }, "" + (int) Character.toUpperCase('a'), errorList);

            // Each modifier is written as "true" or "false" via String.valueOf, with "false" as
            // the default.
            DocumentWriter.setAttribute("ctrl", keyE, new Supplier<String>() {

                @Override
                public String get() {
                    return String.valueOf(((KeyPressCase) obj).isAltKey());
                }
            }, Boolean.toString(false), errorList);

            DocumentWriter.setAttribute("shift", keyE, new Supplier<String>() {

                @Override
                public String get() {
                    return String.valueOf(((KeyPressCase) obj).isControlKey());
                }
            }, Boolean.toString(false), errorList);

            DocumentWriter.setAttribute("alt", keyE, new Supplier<String>() {

                @Override
                public String get() {
                    return String.valueOf(((KeyPressCase) obj).isShiftKey());
                }
            }, Boolean.toString(false), errorList);
        }
        else
            if (obj instanceof DropCase) {
                // When there is no target, or reading it fails, the id attribute is written as an
                // empty string, which fromElementList reads back as a null target.
                String targetId = "";
                try {
                    if (((DropCase) obj).getTarget() != null) {
                        targetId = ((DropCase) obj).getTarget().getUuid();
                    }
                }
                catch (Exception e) {
                    errorList.add(e);
                }
                // Create element
                Element dropT = new Element("dropTarget");
                dropT.setAttribute("id", targetId);
                caseE.addContent(dropT);
            }
            else
                if (obj instanceof VariableCase) {
                    // Follows the same empty-id rule as the drop target, using the variable's
                    // UUID.
                    String targetId = "";
                    try {
                        ModelVariable target = ((VariableCase) obj).getVariable();
                        if (target != null) {
                            targetId = ((VariableCase) obj).getVariable().getUuid();
                        }
                    }
                    catch (Exception e) {
                        errorList.add(e);
                    }
                    // Create element
                    Element variabT = new Element("variableTarget");
                    variabT.setAttribute("id", targetId);
                    caseE.addContent(variabT);
                }

        // Translate all blocks
        for (EventBlock block : obj.getBlocks()) {
            // Each block becomes its own <block> child, in list order, after the subtype-specific
            // child.
            caseE.addContent(BlockTranslator.getInstance().toElement(block, errorList, projectState));
        }

        // The execution type name defaults to SERIAL's name.
        DocumentWriter.setAttribute("execType", caseE, new Supplier<String>() {

            @Override
            public String get() {
                return obj.getExecutionType().getName();
            }
        }, EventExecutionType.SERIAL.getName(), errorList);

        // The delay is written as a decimal string, with "0" as the default.
        DocumentWriter.setAttribute("delayAction", caseE, new Supplier<String>() {

            @Override
            public String get() {
                return String.valueOf(obj.getDelayAction());
            }
        }, "0", errorList);

        return caseE;
    }

    /**
     * Always returns null; cases are read only through fromElementList.
     */
    @Override
    public EventCase fromElement(Element element, Object refObject, ProjectState projectState)
            throws SiteXmlSchemaException {

        return null;

    }

    /**
     * @param rawKeycode
     *            The keycode from the old version
     * @param modifiers
     *            The modifiers coded in the same key code
     * @return The keycode mapped in the modifiers list
     */
    private int remapKeyCode(int rawKeycode, List<Boolean> modifiers) {
        // Maps a key code stored by older projects to the current numbering. Three codes also set
        // a modifier flag, and the index matches the order fromElementList uses: 0 from "ctrl", 1
        // from "shift", 2 from "alt". Any unlisted code is returned unchanged.
        switch (rawKeycode) {
        case 43: {
            return 521;
        }
        case 60: {
            return 153;
        }
        case 161: {
            return 518;
        }
        case 186: {
            return 59;
        }
        case 187: {
            return 61;
        }
        case 188: {
            return 44;
        }
        case 189: {
            return 45;
        }
        case 190: {
            return 46;
        }
        case 191: {
            return 47;
        }
        case 65536: {
            // For example, 65536 sets index 2 (the "alt" entry) to true and returns 18.
            modifiers.set(2, true);
            return 18;
        }
        case 131072: {
            modifiers.set(1, true);
            return 16;
        }
        case 262144: {
            modifiers.set(0, true);
            return 17;
        }
        case 16777221: {
            return 33;
        }
        case 16777222: {
            return 34;
        }
        case 16777223: {
            return 36;
        }
        case 16777224: {
            return 35;
        }
        case 16777225: {
            return 155;
        }
        case 16777298: {
            return 20;
        }
        default: {
            return rawKeycode;
        }
        }
    }

    /**
     * Builds one EventCase per <case> child. refObject must be the owning EventTypeCases for the
     * key, drop or variable subtypes to be chosen; otherwise a plain EventCase is created.
     */
    @Override
    public List<EventCase> fromElementList(Element element, Object refObject, ProjectState projectState)
            throws SiteXmlSchemaException {
        List<EventCase> result = new ArrayList<EventCase>();
        for (Iterator iterator = element.getChildren("case").iterator(); iterator.hasNext();) {

            Element currentCaseElement = (Element) iterator.next();
            EventCase tempCase = null;

            // Keyboard event , key press
            String casectrlValue = "", caseshifValue = "", casealtValue = "", keyCodeValue = "", drTargetValue = "", variableTargetValue = "";
            // For keyboard events each case needs a <key> child with numeric text. Otherwise
            // getChild returns null or parseInt throws.
            if ((refObject instanceof EventTypeCases)
                    && (EventTypeCategory.getEventTypeCategory(((EventTypeCases) refObject).getEventType(), false) == EventTypeCategory.KEYBOARD)) {
                Element keyElement = currentCaseElement.getChild("key");
                casectrlValue = keyElement.getAttributeValue("ctrl");
                caseshifValue = keyElement.getAttributeValue("shift");
                casealtValue = keyElement.getAttributeValue("alt");

                // Key event code
                keyCodeValue = keyElement.getText();
                // The list order fixes the modifier indexes that remapKeyCode writes to: ctrl,
                // shift, alt.
                List<Boolean> keyCodeModifiers = new ArrayList<Boolean>();
                keyCodeModifiers.add(Boolean.parseBoolean(casectrlValue));
                keyCodeModifiers.add(Boolean.parseBoolean(caseshifValue));
                keyCodeModifiers.add(Boolean.parseBoolean(casealtValue));

                int keyCodeInt;
                // The remap runs only when the project settings compare below KEY_CODE_VERSION, so
                // newer files keep their stored codes.
                if (projectState.getSettings().compareTo(EVCProjectModel.KEY_CODE_VERSION) < 0) {
                    // Older projects stored key codes that have to be remapped
                    keyCodeInt = remapKeyCode(Integer.parseInt(keyCodeValue), keyCodeModifiers);
                }
                else {
                    keyCodeInt = Integer.parseInt(keyCodeValue);
                }
                // The modifiers list may already have been changed by remapKeyCode, so a remapped
                // modifier code also turns its flag on.
                tempCase = new KeyPressCase(keyCodeInt, keyCodeModifiers, false);

                // ON_DRAG_END event
            }
            else
                if ((refObject instanceof EventTypeCases)
                        && (((EventTypeCases) refObject).getEventType() == (EventType.ON_DRAG_END))) {
                    Element drTargetElement = currentCaseElement.getChild("dropTarget");
                    drTargetValue = drTargetElement.getAttributeValue("id");

                    CanvasComponentModel target = null;
                    // An empty id means no target; otherwise the looked-up element is cast to
                    // CanvasComponentModel.
                    if (!drTargetValue.isEmpty()) { // target exists
                        target = (CanvasComponentModel) projectState.getElementById(drTargetValue);
                    }
                    tempCase = new DropCase(target, false);

                }
                else
                    if ((refObject instanceof EventTypeCases)
                            && (((EventTypeCases) refObject).getEventType() == (EventType.ON_VARIABLE_CHANGE))) {
                        Element variableTargetElement = currentCaseElement.getChild("variableTarget");
                        variableTargetValue = variableTargetElement.getAttributeValue("id");

                        ModelVariable target = null;
                        if (!variableTargetValue.isEmpty()) { // target exists
                            // The looked-up element is cast to ModelVariable; an empty id leaves
                            // the target null.
                            target = (ModelVariable) projectState.getElementById(variableTargetValue);
                        }
                        tempCase = new VariableCase(target, false);

                    }
                    else {
                        // Any other event type gets a plain case with no extra child read.
                        tempCase = new EventCase(false);
                    }

            // The case is passed to BlockTranslator as refObject, so its blocks are translated
            // after the case exists.
            tempCase.setDescription(currentCaseElement.getChildText("description"));

            // Blocks
            for (Iterator<EventBlock> iterator2 = BlockTranslator.getInstance().fromElementList(currentCaseElement,
                    tempCase, projectState).iterator(); iterator2.hasNext();) {
                EventBlock currentBlock = iterator2.next();
                // Blocks are added in the order BlockTranslator returns them; empty blocks have
                // already been dropped there.
                tempCase.addBlock(currentBlock);
            }

            // Settings prior to 6.6.0 didn't have execution modes and
            // delays.
            if (projectState.getSettings().compareTo(new ProjectVersion(6, 6, 0)) >= 0) {
                // From 6.6.0 on, both attributes must be present, because Long.parseLong throws on
                // a missing or non-numeric delayAction. Older files keep the case's defaults.
                tempCase.setExecutionType(EventExecutionType.getEventType(currentCaseElement.getAttributeValue(
                        "execType")));
                long delayAction = Long.parseLong(currentCaseElement.getAttributeValue("delayAction"));
                tempCase.setDelayAction(delayAction);
            }

            // Cases failing isValid are dropped silently, so the result can be shorter than the
            // number of <case> children.
            if (tempCase.isValid()) {
                result.add(tempCase);
            }
        }

        return result;
    }
}
