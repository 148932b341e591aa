/*
 * Builds the expression-editor function palette from the palette widgets XML file in the user
 * directory. loadFunctionsManager parses the file, takes the ExpressionEditor child of the root
 * and passes each functionsGroup node to loadFunctionGroup. That method builds a group from the
 * node's name, orientation, column count and type, then makes one FunctionWidgetTool for each tool
 * node. Each tool takes its title and enabled flag from the node's attributes, and setToolFunction
 * turns the title into a new expression object and an icon file name through a fixed chain of
 * exact string matches.
 */
package com.synezo.evc.persistence.widgets;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.businessLogic.functions.FAbs;
import com.synezo.evc.model.businessLogic.functions.FAddTo;
import com.synezo.evc.model.businessLogic.functions.FAnd;
import com.synezo.evc.model.businessLogic.functions.FAvg;
import com.synezo.evc.model.businessLogic.functions.FAvgData;
import com.synezo.evc.model.businessLogic.functions.FConcat;
import com.synezo.evc.model.businessLogic.functions.FContains;
import com.synezo.evc.model.businessLogic.functions.FCount;
import com.synezo.evc.model.businessLogic.functions.FCountData;
import com.synezo.evc.model.businessLogic.functions.FDiff;
import com.synezo.evc.model.businessLogic.functions.FDistinctData;
import com.synezo.evc.model.businessLogic.functions.FDiv;
import com.synezo.evc.model.businessLogic.functions.FEquals;
import com.synezo.evc.model.businessLogic.functions.FFilter;
import com.synezo.evc.model.businessLogic.functions.FGreater;
import com.synezo.evc.model.businessLogic.functions.FGreaterEquals;
import com.synezo.evc.model.businessLogic.functions.FIndexOf;
import com.synezo.evc.model.businessLogic.functions.FLess;
import com.synezo.evc.model.businessLogic.functions.FLessEquals;
import com.synezo.evc.model.businessLogic.functions.FLowerCase;
import com.synezo.evc.model.businessLogic.functions.FMax;
import com.synezo.evc.model.businessLogic.functions.FMaxData;
import com.synezo.evc.model.businessLogic.functions.FMin;
import com.synezo.evc.model.businessLogic.functions.FMinData;
import com.synezo.evc.model.businessLogic.functions.FMinus;
import com.synezo.evc.model.businessLogic.functions.FMod;
import com.synezo.evc.model.businessLogic.functions.FMul;
import com.synezo.evc.model.businessLogic.functions.FNot;
import com.synezo.evc.model.businessLogic.functions.FOr;
import com.synezo.evc.model.businessLogic.functions.FPercent;
import com.synezo.evc.model.businessLogic.functions.FPlus;
import com.synezo.evc.model.businessLogic.functions.FRegEx;
import com.synezo.evc.model.businessLogic.functions.FRemoveFrom;
import com.synezo.evc.model.businessLogic.functions.FRound;
import com.synezo.evc.model.businessLogic.functions.FSelect;
import com.synezo.evc.model.businessLogic.functions.FSqrt;
import com.synezo.evc.model.businessLogic.functions.FSubstring;
import com.synezo.evc.model.businessLogic.functions.FSumData;
import com.synezo.evc.model.businessLogic.functions.FUpperCase;
import com.synezo.evc.model.businessLogic.functions.FUpperFirstCase;
import com.synezo.evc.model.businessLogic.functions.FXor;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantDate;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantSystemDate;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantSystemTime;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
import com.synezo.evc.model.businessLogic.values.RandomValue;
import com.synezo.evc.model.businessLogic.values.RegExpIsCreditCard;
import com.synezo.evc.model.businessLogic.values.RegExpIsMail;
import com.synezo.evc.model.businessLogic.values.RegExpIsMoney;
import com.synezo.evc.model.businessLogic.values.RegExpIsNumber;
import com.synezo.evc.model.businessLogic.values.RegExpIsPercentage;
import com.synezo.evc.model.businessLogic.values.RegExpIsPhone;
import com.synezo.evc.model.businessLogic.values.RegExpIsPostalCode;
import com.synezo.evc.model.businessLogic.values.RegExpIsURL;
import com.synezo.evc.model.widgets.EPanelTags;
import com.synezo.evc.model.widgets.FunctionWidgetTool;
import com.synezo.evc.model.widgets.FunctionsWidgetManager;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.evc.model.widgets.WidgetManager;
import com.synezo.evc.model.widgets.WidgetTool;
import com.synezo.evc.model.widgets.WidgetToolGroup;
import com.synezo.util.xml.LoaderFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;

/**
 * Class to load all tools for function Widget manager
 */
public class FunctionWidgetLoader {

    /**
     * Loads the functions widget manager from the palette widgets file in the user directory
     * 
     * @return loaded functions widget manager
     * @throws JDOMException
     * @throws IOException
     */
    public static FunctionsWidgetManager loadFunctionsManager() throws JDOMException, IOException {
        // The element name is a literal here, unlike the enum tags used for group and tool
        // attributes.
        final String layoutEditorTag = "ExpressionEditor";

        List<WidgetToolGroup> groups = new ArrayList<WidgetToolGroup>();
        // The path is plain string concatenation, so the two parts must meet with exactly one
        // separator between them.
        Document doc = LoaderFactory.getLoaderFactory().getLoader()
                .loadFile(EVCPlugin.getUserDirPath() + GefResources.PALETTE_WIDGETS_XML_PATH);
        Element root = doc.getRootElement();
        // If ExpressionEditor is missing, getChild returns null and the getChildren call below
        // throws NullPointerException.
        Element nodeLayoutEditor = root.getChild(layoutEditorTag);

        // Load groups
        List<Element> children = nodeLayoutEditor.getChildren("functionsGroup");
        FunctionsWidgetManager widgetManager = new FunctionsWidgetManager();
        for (Element group : children) {
            WidgetToolGroup newgroup = loadFunctionGroup(group, widgetManager);
            if (newgroup != null) {
                groups.add(newgroup);
            }
        }

        // Groups are collected first and set on the manager in one call after every node is read,
        // keeping file order.
        widgetManager.setGroups(groups);

        return widgetManager;
    }

    /**
     * Load an element tool group from a XML element node
     * 
     * @param eToolGroup
     *            tool group node
     * @param mgr
     *            owning widget manager
     * @return a loaded WidgetToolGroup
     * 
     */
    private static WidgetToolGroup loadFunctionGroup(Element eToolGroup, WidgetManager mgr) {

        // Unlike the user widget loader, names here are taken as they are, without XML unescaping.
        String tooltipTG = eToolGroup.getAttributeValue(EPanelTags.W_TOOL_NAME.toString());
        // Boolean.parseBoolean yields false for a missing attribute or for any text other than
        // true, ignoring case.
        boolean vertical = Boolean.parseBoolean(eToolGroup.getAttributeValue(EPanelTags.W_TOOL_VERTIVAL.toString()));
        // The columns attribute is required: if it is missing or not an integer, Integer.parseInt
        // throws NumberFormatException and the whole palette load fails.
        int columns = Integer.parseInt(eToolGroup.getAttributeValue(EPanelTags.W_TOOL_COLUMS.toString()));

        // The type attribute is not checked; a missing attribute passes null to the group
        // constructor.
        String type = eToolGroup.getAttributeValue(EPanelTags.W_EXP_TOOL_TYPE.toString());
        WidgetToolGroup group = new WidgetToolGroup(tooltipTG, columns, vertical, mgr, WidgetLibrary.FUNCTION_KEY,
                type);

        List<WidgetTool> tools = new ArrayList<WidgetTool>();

        // Only children tagged as tools are read; other child elements of a group are ignored.
        List<Element> children = eToolGroup.getChildren(EPanelTags.W_TOOL.toString());
        for (Element childNode : children) {
            tools.add(loadFunctionTool(childNode, group));
        }
        group.setTools(tools);

        return group;
    }

    /**
     * Load an element tool from a XML element node
     * 
     * @param eElementNode
     *            tool element node
     * @param group
     *            owning tool group
     * @return a loaded WidgetTool
     * 
     */
    protected static WidgetTool loadFunctionTool(Element eElementNode, WidgetToolGroup group) {
        // Every tool is created with the fixed name function; the node's own name attribute only
        // controls the enabled flag.
        FunctionWidgetTool tool = new FunctionWidgetTool("function", group);

        applyToolAttributes(tool, eElementNode);

        return tool;
    }

    private static void applyToolAttributes(FunctionWidgetTool tool, Element eElementNode) {
        // The name attribute must be present: if it is missing, the equals call below throws
        // NullPointerException.
        String name = eElementNode.getAttributeValue(EPanelTags.W_TOOL_NAME.toString());
        String title = eElementNode.getAttributeValue(EPanelTags.W_USER_TOOL_TITLE.toString());

        tool.setTitle(title);
        // Only a node whose name is exactly function is enabled; e.g. name="Function" or
        // name="separator" gives a disabled tool that still gets its title and expression.
        if (name.equals("function")) {
            tool.setEnabled(true);
        } else {
            tool.setEnabled(false);
        }
        // The title, not the name, selects the expression, so a missing title throws
        // NullPointerException at the first comparison.
        setToolFunction(tool, title);
    }

    private static void setToolFunction(FunctionWidgetTool tool, String title) {
        if (title.equals("Plus")) {
            // Each match creates a new expression with a null single argument, so no two tools
            // share an expression instance; the first equal title wins and later branches are not
            // tested.
            tool.setExpression(new FPlus(null));
            tool.setIconName("Sum.gif");
        } else if (title.equals("Minus")) {
            // Icon names do not always follow the title: Minus uses Substract.gif and Difference
            // uses Different.gif, so adding a function means adding both a branch and its exact
            // icon name.
            tool.setExpression(new FMinus(null));
            tool.setIconName("Substract.gif");
        } else if (title.equals("Multiply")) {
            tool.setExpression(new FMul(null));
            tool.setIconName("Multiply.gif");
        } else if (title.equals("Division")) {
            tool.setExpression(new FDiv(null));
            tool.setIconName("Divide.gif");
        } else if (title.equals("Equals")) {
            // Comparison titles must match in full and in case: GreaterOrEquals selects
            // FGreaterEquals, while GreaterEquals or greater matches nothing.
            tool.setExpression(new FEquals(null));
            tool.setIconName("Equals.gif");
        } else if (title.equals("Difference")) {
            tool.setExpression(new FDiff(null));
            tool.setIconName("Different.gif");
        } else if (title.equals("Greater")) {
            tool.setExpression(new FGreater(null));
            tool.setIconName("Greather.gif");
        } else if (title.equals("Less")) {
            tool.setExpression(new FLess(null));
            tool.setIconName("Less.gif");
        } else if (title.equals("GreaterOrEquals")) {
            tool.setExpression(new FGreaterEquals(null));
            tool.setIconName("GreatherEquals.gif");
        } else if (title.equals("LessOrEquals")) {
            tool.setExpression(new FLessEquals(null));
            tool.setIconName("LessEquals.gif");
        } else if (title.equals("Count")) {
            // Count is the plain function; its data-set counterpart is the separate CountData
            // title further down.
            tool.setExpression(new FCount(null));
            tool.setIconName("Count.gif");
        } else if (title.equals("Concat")) {
            tool.setExpression(new FConcat(null));
            tool.setIconName("Concat.gif");
        } else if (title.equals("Substring")) {
            tool.setExpression(new FSubstring(null));
            tool.setIconName("Substring.gif");
        } else if (title.equals("And")) {
            // The logic titles And, Or, Not and XOr each map to their own class; the capital O in
            // XOr is required by equals.
            tool.setExpression(new FAnd(null));
            tool.setIconName("And.gif");
        } else if (title.equals("Or")) {
            tool.setExpression(new FOr(null));
            tool.setIconName("Or.gif");
        } else if (title.equals("Not")) {
            tool.setExpression(new FNot(null));
            tool.setIconName("Not.gif");
        } else if (title.equals("XOr")) {
            tool.setExpression(new FXor(null));
            tool.setIconName("Xor.gif");
        } else if (title.equals("Sqrt")) {
            // The numeric titles from Sqrt to Abs follow the same one-argument constructor
            // pattern, each with an icon named after the title plus .gif.
            tool.setExpression(new FSqrt(null));
            tool.setIconName("Sqrt.gif");
        } else if (title.equals("Mod")) {
            tool.setExpression(new FMod(null));
            tool.setIconName("Mod.gif");
        } else if (title.equals("Percent")) {
            tool.setExpression(new FPercent(null));
            tool.setIconName("Percent.gif");
        } else if (title.equals("Round")) {
            tool.setExpression(new FRound(null));
            tool.setIconName("Round.gif");
        } else if (title.equals("Min")) {
            tool.setExpression(new FMin(null));
            tool.setIconName("Min.gif");
        } else if (title.equals("Max")) {
            tool.setExpression(new FMax(null));
            tool.setIconName("Max.gif");
        } else if (title.equals("Avg")) {
            tool.setExpression(new FAvg(null));
            tool.setIconName("Avg.gif");
        } else if (title.equals("Abs")) {
            tool.setExpression(new FAbs(null));
            tool.setIconName("Abs.gif");
        } else if (title.equals("FirstUpper")) {
            // FirstUpper builds FUpperFirstCase; from here to RegExp the title is also the icon's
            // base name.
            tool.setExpression(new FUpperFirstCase(null));
            tool.setIconName("FirstUpper.gif");
        } else if (title.equals("Upper")) {
            tool.setExpression(new FUpperCase(null));
            tool.setIconName("Upper.gif");
        } else if (title.equals("Lower")) {
            tool.setExpression(new FLowerCase(null));
            tool.setIconName("Lower.gif");
        } else if (title.equals("IndexOf")) {
            tool.setExpression(new FIndexOf(null));
            tool.setIconName("IndexOf.gif");
        } else if (title.equals("Contains")) {
            tool.setExpression(new FContains(null));
            tool.setIconName("Contains.gif");
        } else if (title.equals("RegExp")) {
            tool.setExpression(new FRegEx(null));
            tool.setIconName("RegExp.gif");
        } else if (title.equals("text")) {
            // Constant titles are lower case, unlike the function titles; the text and date
            // constants take a second constructor argument, while systemDate, systemTime and
            // random take only one.
            tool.setExpression(new ExpressionConstantText(null, ""));
            tool.setIconName("String.gif");
        } else if (title.equals("date")) {
            tool.setExpression(new ExpressionConstantDate(null, ""));
            tool.setIconName("Date.gif");
        } else if (title.equals("systemDate")) {
            tool.setExpression(new ExpressionConstantSystemDate(null));
            tool.setIconName("SystemDate.gif");
        } else if (title.equals("systemTime")) {
            tool.setExpression(new ExpressionConstantSystemTime(null));
            tool.setIconName("SystemTime.gif");
        } else if (title.equals("random")) {
            tool.setExpression(new RandomValue(null));
            tool.setIconName("Random.gif");
        } else if (title.equals("isNumber")) {
            // The validators take two arguments, both passed as null; some icons are shortened,
            // e.g. isCreditCard uses isCredit.gif and isPostalCode uses isPostal.gif.
            tool.setExpression(new RegExpIsNumber(null, null));
            tool.setIconName("isNumber.gif");
        } else if (title.equals("isCreditCard")) {
            tool.setExpression(new RegExpIsCreditCard(null, null));
            tool.setIconName("isCredit.gif");
        } else if (title.equals("isEmail")) {
            tool.setExpression(new RegExpIsMail(null, null));
            tool.setIconName("isEmail.gif");
        } else if (title.equals("isMoney")) {
            tool.setExpression(new RegExpIsMoney(null, null));
            tool.setIconName("isMoney.gif");
        } else if (title.equals("isPercentage")) {
            tool.setExpression(new RegExpIsPercentage(null, null));
            tool.setIconName("isPercentage.gif");
        } else if (title.equals("isPhone")) {
            tool.setExpression(new RegExpIsPhone(null, null));
            tool.setIconName("isPhone.gif");
        } else if (title.equals("isPostalCode")) {
            tool.setExpression(new RegExpIsPostalCode(null, null));
            tool.setIconName("isPostal.gif");
        } else if (title.equals("isUrl")) {
            tool.setExpression(new RegExpIsURL(null, null));
            tool.setIconName("isUrl.gif");
        } else if (title.equals("Filter")) {
            // Filter and Select begin the data-set functions, which keep the single null argument
            // pattern.
            tool.setExpression(new FFilter(null));
            tool.setIconName("Filter.gif");
        } else if (title.equals("Select")) {
            tool.setExpression(new FSelect(null));
            tool.setIconName("Select.gif");
        } else if (title.equals("CountData")) {
            // From here the icons mix .png and .gif files, so each branch's extension must be
            // copied exactly.
            tool.setExpression(new FCountData(null));
            tool.setIconName("CountData.png");
        } else if (title.equals("Distinct")) {
            tool.setExpression(new FDistinctData(null));
            tool.setIconName("Distinct.gif");
        } else if (title.equals("SumData")) {
            tool.setExpression(new FSumData(null));
            // SumData uses Sum2.gif, not SumData.png; that file name belongs to AddTo below.
            tool.setIconName("Sum2.gif");
        } else if (title.equals("AvgData")) {
            tool.setExpression(new FAvgData(null));
            tool.setIconName("AvgData.png");
        } else if (title.equals("MaxData")) {
            tool.setExpression(new FMaxData(null));
            tool.setIconName("MaxData.png");
        } else if (title.equals("MinData")) {
            tool.setExpression(new FMinData(null));
            tool.setIconName("MinData.png");
        } else if (title.equals("AddTo")) {
            // AddTo and RemoveFrom take icons named after data operations rather than after their
            // titles.
            tool.setExpression(new FAddTo(null));
            tool.setIconName("SumData.png");
        } else if (title.equals("RemoveFrom")) {
            // There is no final else: an unknown title leaves the tool with only its title and
            // enabled flag, and no expression or icon.
            tool.setExpression(new FRemoveFrom(null));
            tool.setIconName("RemoveData.png");
        }
    }

}
