/*
 * Shows a labelled pair of radio toolbars where the user picks a horizontal and a vertical
 * alignment for a LayoutStyle, each as begin, center or end. The constructor copies both
 * alignments from the style and builds the widgets with the matching items preselected. When the
 * style's layout type is FREE, it disables everything. The two int fields are the shared state:
 * same-package listener objects reach them through the static read and write helpers,
 * getOperationParameters reports them, and updateAlignment pulls newer values from a style and
 * moves the radio selection to match.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.PropertyChangeComposite;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.swtdesigner.ResourceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class AlignCompo extends PropertyChangeComposite {
    private static final String className = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.yd";
    private ToolBar horizontalToolBar;
    private ToolItem hBeginItem;
    private ToolItem hCenterItem;
    private ToolItem hEndItem;
    private ToolBar verticalToolBar;
    private ToolItem vBeginItem;
    private ToolItem vCenterItem;
    private ToolItem vEndItem;
    private int hAlignment;
    private int vAlignment;
    /**
     * Alignment codes compared against the ints LayoutStyle returns: 1 for begin, 2 for center and
     * 3 for end; any other value leaves every item of that toolbar unselected.
     */
    public static int CENTER_ALIGN = 2;
    public static int BEGIN_ALIGN = 1;
    public static int END_ALIGN = 3;
    /**
     * Field initializers run right after super(parent) and before the constructor body, so the
     * bundle is ready when initControls asks it for tooltip texts; a missing key makes getString
     * throw MissingResourceException.
     */
    private ResourceBundle bundle = ResourceBundle.getBundle("locale.Operations",
            SXDLocale.getCurrent());
    private static final int ITEM_WIDTH = 24;

    public AlignCompo(PComposite parent, LayoutStyle s) {
        super(parent);
        hAlignment = s.getHAlignment();
        vAlignment = s.getVAlignment();
        // The alignment fields must be copied before initControls, which reads them to preselect
        // the radio items.
        initControls();
        // Disabling has to come after initControls, because setEnabled touches every toolbar and
        // item, and those are still null before it.
        if (s.getLayoutType().equals(
                LayoutStyle.LayoutType.FREE))
            setEnabled(false);

    }

    private void initControls() {
        this.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        // Three columns: the label, the horizontal toolbar and the vertical toolbar.
        GridLayout gl_alignComposite = new GridLayout(3, false);
        gl_alignComposite.marginWidth = 0;
        gl_alignComposite.marginHeight = 0;
        this.setLayout(gl_alignComposite);

        PLabel alignLabel = new PLabel(this);
        alignLabel.setText(Messages2.getMessage("AlignCompo.2"));
        horizontalToolBar = new ToolBar(this, SWT.FLAT);
        horizontalToolBar.setLayout(new RowLayout(SWT.HORIZONTAL));
        hBeginItem = new ToolItem(horizontalToolBar, SWT.RADIO);
        hBeginItem.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.AlignCompo.hBeginningAlign");
        hBeginItem.setToolTipText(bundle.getString("alignHLeft"));
        FigureStyleUtil.setToolItemImages(hBeginItem, ThemeResources.propertiesDir, "alignobj_left_icon");
        hBeginItem.setWidth(ITEM_WIDTH);
        // Only the item whose code matches is preselected; for example, hAlignment 1 selects
        // hBeginItem, and the center and end items are built unselected.
        if (hAlignment == BEGIN_ALIGN)
            hBeginItem.setSelection(true);
        else
            hBeginItem.setSelection(false);
        hBeginItem.addSelectionListener(new HorizontalAlignFirstListener(this));
        hCenterItem = new ToolItem(horizontalToolBar, SWT.RADIO);
        hCenterItem.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.AlignCompo.hCenterAlign");
        hCenterItem.setToolTipText(bundle.getString("alignHCenter"));
        FigureStyleUtil.setToolItemImages(hCenterItem, ThemeResources.propertiesDir, "alignobj_center_icon");
        hCenterItem.setWidth(ITEM_WIDTH);
        if (hAlignment == CENTER_ALIGN)
            hCenterItem.setSelection(true);
        else
            hCenterItem.setSelection(false);

        hCenterItem.addSelectionListener(new HorizontalAlignSecondListener(this));
        hEndItem = new ToolItem(horizontalToolBar, SWT.RADIO);
        hEndItem.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.AlignCompo.hEndAlign");
        hEndItem.setToolTipText(bundle.getString("alignHRight"));
        FigureStyleUtil.setToolItemImages(hEndItem, ThemeResources.propertiesDir, "alignobj_right_icon");
        hEndItem.setWidth(ITEM_WIDTH);
        if (hAlignment == END_ALIGN)
            hEndItem.setSelection(true);
        else
            hEndItem.setSelection(false);

        hEndItem.addSelectionListener(new HorizontalAlignListener(this));
        // Unlike the horizontal bar, this one gets its own grid data with a 10-pixel indent, which
        // keeps a gap after the horizontal items.
        verticalToolBar = new ToolBar(this, SWT.NONE);
        GridData gd_verticalToolBar = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
        gd_verticalToolBar.horizontalIndent = 10;
        verticalToolBar.setLayoutData(gd_verticalToolBar);
        vBeginItem = new ToolItem(verticalToolBar, SWT.RADIO);
        vBeginItem.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.AlignCompo.vBeginningAlign");
        vBeginItem.setToolTipText(bundle.getString("alignVTop"));
        vBeginItem.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.propertiesDir + "alignobj_top_icon_normal.png")));
        vBeginItem.setDisabledImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.propertiesDir + "alignobj_top_icon_disabled.png")));
        FigureStyleUtil.setToolItemImages(vBeginItem, ThemeResources.propertiesDir, "alignobj_top_icon");
        vBeginItem.setWidth(ITEM_WIDTH);
        if (vAlignment == BEGIN_ALIGN)
            vBeginItem.setSelection(true);
        else
            vBeginItem.setSelection(false);

        vBeginItem.addSelectionListener(new VerticalAlignListener(this));
        vCenterItem = new ToolItem(verticalToolBar, SWT.RADIO);
        vCenterItem.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.AlignCompo.vCenterAlign");
        vCenterItem.setToolTipText(bundle.getString("alignVMiddle"));
        vCenterItem.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.propertiesDir + "alignobj_middle_icon_normal.png")));
        vCenterItem.setDisabledImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.propertiesDir + "alignobj_middle_icon_disabled.png")));
        FigureStyleUtil.setToolItemImages(vCenterItem, ThemeResources.propertiesDir, "alignobj_middle_icon");
        vCenterItem.setWidth(ITEM_WIDTH);
        if (vAlignment == CENTER_ALIGN)
            vCenterItem.setSelection(true);
        else
            vCenterItem.setSelection(false);

        vCenterItem.addSelectionListener(new TopAlignmentSelectionListener(this));
        vEndItem = new ToolItem(verticalToolBar, SWT.RADIO);
        vEndItem.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.AlignCompo.vEndAlign");
        vEndItem.setToolTipText(bundle.getString("alignVBottom"));
        FigureStyleUtil.setToolItemImages(vEndItem, ThemeResources.propertiesDir, "alignobj_bottom_icon");
        vEndItem.setWidth(ITEM_WIDTH);
        if (vAlignment == END_ALIGN)
            vEndItem.setSelection(true);
        else
            vEndItem.setSelection(false);

        vEndItem.addSelectionListener(new BottomAlignmentSelectionListener(this));
    }

    public int getVAlignment() {
        return vAlignment;
    }

    public int getHAlignment() {
        return hAlignment;
    }

    /**
     * Values come from the fields, not from the widgets. Both parameters have an empty name, so
     * only their order tells them apart: horizontal first, then vertical. For example, hAlignment
     * 2 and vAlignment 3 give [2, 3].
     */
    public List<OperationParameter> getOperationParameters() {
        List parameters = new ArrayList();
        OperationParameter horizontalAlignment = new OperationParameter();
        horizontalAlignment.setName("");
        horizontalAlignment.setType(Integer.class);
        horizontalAlignment.setValue(hAlignment);
        parameters.add(horizontalAlignment);
        OperationParameter verticalAlignment = new OperationParameter();
        verticalAlignment.setName("");
        verticalAlignment.setType(Integer.class);
        verticalAlignment.setValue(vAlignment);
        parameters.add(verticalAlignment);
        return parameters;
    }

    @Override
    public void setEnabled(boolean flag) {
        horizontalToolBar.setEnabled(flag);
        hBeginItem.setEnabled(flag);
        hCenterItem.setEnabled(flag);
        hEndItem.setEnabled(flag);
        verticalToolBar.setEnabled(flag);
        vBeginItem.setEnabled(flag);
        vCenterItem.setEnabled(flag);
        vEndItem.setEnabled(flag);
    }

    /**
     * Each axis is updated only when the style's value differs from the stored one. All three
     * items are set, not just the new one, because setting a radio item from code does not clear
     * its siblings; for example, stored 1 and style 3 give begin false, center false, end true. A
     * selection set from code fires no SelectionEvent, so no listener runs here.
     */
    public void updateAlignment(LayoutStyle s) {
        if (hAlignment != s.getHAlignment()) {
            hAlignment = s.getHAlignment();
            hBeginItem.setSelection(hAlignment == BEGIN_ALIGN);
            hCenterItem.setSelection(hAlignment == CENTER_ALIGN);
            hEndItem.setSelection(hAlignment == END_ALIGN);

        }
        if (vAlignment != s.getVAlignment()) {
            vAlignment = s.getVAlignment();
            vBeginItem.setSelection(vAlignment == BEGIN_ALIGN);
            vCenterItem.setSelection(vAlignment == CENTER_ALIGN);
            vEndItem.setSelection(vAlignment == END_ALIGN);
        }
    }

    /**
     * Static accessors give same-package classes access to the private alignment fields; the write
     * helpers change only the field, not the radio selection.
     */
    static int readHAlignment(AlignCompo compo) {
        return compo.hAlignment;
    }

    static void writeHAlignment(AlignCompo compo, int value) {
        compo.hAlignment = value;
    }

    static int readVAlignment(AlignCompo compo) {
        return compo.vAlignment;
    }

    static void writeVAlignment(AlignCompo compo, int value) {
        compo.vAlignment = value;
    }

}
