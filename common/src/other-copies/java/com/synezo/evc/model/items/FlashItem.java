/*
 * Embeds a movie file held as an EVCDocument into HTML object markup with a nested embed element.
 * The params map keeps insertion order. Each entry becomes a child param of the object and an
 * attribute of the embed, so the order of the map sets the order of the markup. getHtmlContent
 * stores a "play" entry and then renders. Keys in PARAMS_TO_HIDE stay in the markup but are left
 * out of getParamsToShow. Cloning shares the file on disk and copies the map.
 */
package com.synezo.evc.model.items;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.files.EVCDocument;
import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.items.abstracts.AbstractWidgetItem;
import com.synezo.prototyper.api.ui.component.IFlash;
import com.synezo.util.BrowserUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

public class FlashItem extends AbstractWidgetItem implements IFlash {

    /**
     * Filename pattern for the movie file extension.
     */
    public static final String[] FLASH_TYPES = {"*.swf"};
    /**
     * Keys that getParamsToShow leaves out; they are still written into the markup.
     */
    public static String[] PARAMS_TO_HIDE = {"play", "width", "height"};
    /**
     * Key and value rows in the shape toHashMap accepts.
     */
    public static String[][] DEFAULT_VALUES = {{"quality", "high"},
            {"scale", "exactfit"},
            {"wmode", "opaque"}};
    /**
     * Fixed values written onto the object and embed elements by getObject and getEmbed.
     */
    private static String codebase = "http://download.macromedia.com/pub/shockwave/cabs/flash/swflash.cab#version=5,0,0,0";
    private static String pluginspace = "http://www.macromedia.com/shockwave/download/index.cgi?P1_Prod_Version=ShockwaveFlash";
    private static String type = "application/x-shockwave-flash";
    /**
     * Rebuilt on every getObject call; the field only keeps the latest result.
     */
    private Element object;
    private EVCDocument file = null;
    private LinkedHashMap<String, String> params;

    /**
     * New items start with an empty parameter map and a fresh look-and-feel.
     */
    public FlashItem(AbstractItemGroup parent) {
        super(parent);
        createLookNFeel();
        params = new LinkedHashMap<String, String>();
        setCommentable(true);
    }

    /**
     * Leaves params unset and creates no look-and-feel; setParams and setLookNFeel must be called
     * before getObject, getHtmlContent or getParamsToShow, which read them.
     */
    public FlashItem(AbstractItemGroup parent, String uuid) {
        super(parent, uuid);
        setCommentable(true);
    }

    /**
     * Adds size attributes, the CSS style and codebase, then a "src" param with the file path,
     * then one param per map entry, then the embed. The file must be set.
     */
    public Element getObject() {
        object = new Element("object");
        object.setAttributes(BrowserUtils.getSizeAttributes(getWidgetSize()))
                .setAttribute("style", BrowserUtils.getCssSizeValues(getLookNFeel()))
                .setAttribute("codebase", codebase);
        object.addContent(new Element("param").setAttribute("name", "src").setAttribute("value", file.getPath()));
        for (Map.Entry<String, String> s : params.entrySet())
            object.addContent(BrowserUtils.getNameValueParam(s.getKey(),
                    s.getValue()));
        object.addContent(getEmbed());
        return object;
    }

    private Element getEmbed() {
        Element embed = BrowserUtils.getEmbed(file.getPath(), type,
                getWidgetSize());
        embed.setAttribute("pluginspace", pluginspace);
        // A key that is not a legal XML attribute name makes JDOM throw; the empty catch skips
        // that key, so the rest are still set.
        for (Map.Entry<String, String> s : params.entrySet())
            try {
                embed.setAttribute(s.getKey(), s.getValue());
            } catch (Exception e) {
            }
        return embed;
    }

    /**
     * @see com.synezo.evc.model.items.abstracts.AbstractItem#getClone(com.synezo.evc.model.actions.AbstractItemGroup)
     */
    @Override
    public AbstractItem getClone(AbstractItemGroup parent) {
        // The public constructor makes a look-and-feel that is replaced by a clone of this one.
        // The shallow map clone is independent, because its keys and values are immutable strings.
        FlashItem nItem = new FlashItem(parent);
        nItem.setFile(file.getClone());
        nItem.setParams((LinkedHashMap<String, String>) params.clone());
        nItem.setLookNFeel(getLookNFeel().getClone());
        nItem.setLocked(this.isLocked());
        nItem.setHidden(this.isHidden());
        return nItem;
    }

    /**
     * @see AbstractItem#getLocaleKey()
     */
    @Override
    public String getLocaleKey() {
        return "flash";
    }

    @Override
    public boolean canGroup() {
        return true;
    }

    public EVCDocument getFile() {
        return file;
    }

    public void setFile(EVCDocument file) {
        // Assigning the same reference does nothing.
        if (this.file == file)
            return;
        this.file = file;
    }

    public void initFile(File file) throws IOException {
        // Copies the file under the project's file manager with a fresh UUID name; getProject()
        // must be non-null.
        this.file = new EVCDocument(file, getProject().getFileManager());
    }

    public String getHtmlContent(boolean playing) {
        // The "play" entry stays in params after rendering, e.g. "false", so it also shows up in
        // getApiParameters; a rendering IOException becomes a RuntimeException.
        params.put("play", playing + "");
        try {
            Document doc = BrowserUtils.getHtmlDocument(getObject(),
                    false);
            return BrowserUtils.getHtmlAsString(doc);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean hasResources() {
        // True when the parent reports resources or a file is set.
        if (!super.hasResources() && file == null)
            return false;
        return true;
    }

    @Override
    public List<EVCFileHandler<?>> getResources(boolean includeGenerated) {
        List<EVCFileHandler<?>> l = super.getResources(includeGenerated);
        if (file != null)
            l.add(file);
        return l;
    }

    /**
     * Returns the live map, so changes made by callers affect the next rendering.
     */
    public LinkedHashMap<String, String> getParams() {
        return params;
    }

    private boolean showParam(String param) {
        // Exact, case-sensitive match against each hidden key.
        for (String x : PARAMS_TO_HIDE)
            if (x.equals(param))
                return false;
        return true;
    }

    /**
     * For params {play=true, quality=high, width=300} this gives [["quality","high"]].
     */
    public String[][] getParamsToShow() {
        ArrayList<String[]> list = new ArrayList<String[]>();
        for (Map.Entry<String, String> e : params.entrySet())
            if (showParam(e.getKey()))
                list.add(new String[]{e.getKey(), e.getValue()});
        return list.toArray(new String[][]{});

    }

    public void setParams(LinkedHashMap<String, String> params) {
        this.params = params;
    }

    /**
     * Uses the first two elements of each row. A repeated key keeps its first position but takes
     * the later value.
     */
    public static LinkedHashMap<String, String> toHashMap(String[][] values) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        for (String[] x : values)
            params.put(x[0], x[1]);
        return params;
    }

    /**
     * Rows follow the map's iteration order, which is insertion order when a LinkedHashMap is
     * passed.
     */
    public static String[][] toMatrix(HashMap<String, String> params) {
        String[][] values = new String[params.size()][2];
        int i = 0;
        for (Map.Entry<String, String> e : params.entrySet()) {
            values[i][0] = e.getKey();
            values[i][1] = e.getValue();
            i++;
        }
        return values;
    }

    /**
     * @see com.synezo.evc.model.items.abstracts.AbstractItem#getModelComponentType()
     */
    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.FLASH;
    }

    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {
        return ILnFComponent.LnFComponentType.FLASH;
    }

    @Override
    public String getBaseId() {
        return "Flash";
    }

    /**
     * The file's resolved path, under the manager's root when managed.
     */
    public String getApiValue() {
        return file.getPath();
    }

    /**
     * The same live map the markup is built from, including any stored "play" entry.
     */
    public Map<String, String> getApiParameters() {
        return this.params;
    }
}
