/*
 * Editable combo that lists font families. Each item holds the EVCFontData list for one family and
 * is named after the first entry; families that FontRegistry2 has as file fonts get a marker icon.
 * The drop-down gets a header strip with a clickable Google Fonts banner whose listener opens the
 * font dialogs. showHeader decides whether that strip is shown and whether the table height
 * includes 15 extra pixels. setDropDownVisible uses the header that createDropDown builds, so the
 * drop-down must be created first.
 */
package com.synezo.pcontrols.pcombo;

import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.osutils.fonts.EVCFontData;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.util.font.FontRegistry2;
import com.swtdesigner.ResourceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.Cursors;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class FontFamilyComposite extends ComboBase<List<EVCFontData>> {

    /**
     * When false, the header strip is hidden and excluded from layout, and getTableHeight adds
     * nothing for it.
     */
    private boolean showHeader = true;

    /**
     * Picks the white banner when the application's contrast theme is WHITE; since the field is
     * static final, the choice is made once, when the class loads.
     */
    private final static Image googleFontsImage = ResourceManager.b_3(resourceDirectory + "googleFonts"
            + (ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.WHITE ? "_white" : "") + ".png");
    private final static Image googleFontSymbolImage = ResourceManager.b_3(resourceDirectory + "googleFontSymbol.png");

    private int maxVisibleItems;

    private Composite headerComposite;

    public FontFamilyComposite(Composite parent, int style) {
        super(parent, style);

        visibleRowCount = 20;

        setReadOnly(false);
    }

    public FontFamilyComposite(Composite parent, int style, int maxVisibleItems) {
        // maxVisibleItems and showHeader are assigned only after the base constructor has run.
        this(parent, style);

        this.maxVisibleItems = maxVisibleItems;
    }

    public FontFamilyComposite(Composite parent, int style, int maxVisibleItems, boolean showHeader) {
        this(parent, style, maxVisibleItems);

        this.showHeader = showHeader;
    }

    @Override
    public void setItems(List items) {
        // Any exception while filling is swallowed, for example the IndexOutOfBoundsException from
        // get(0) on an empty family list; items added before the failure stay in the list.
        try {
            removeAll();
            // Each item is one family, and its first EVCFontData supplies both the text shown and
            // the key for the file-font check.
            for (List<EVCFontData> item : (List<List<EVCFontData>>) items) {
                if (FontRegistry2.getInstance().getFileFonts().containsKey(item.get(0).getFontData().getName())) {
                    addItem(googleFontSymbolImage, item.get(0).getFontData().getName(), item);
                } else {
                    addItem(null, item.get(0).getFontData().getName(), item);
                }
            }
            selectIndex(0);
        } catch (Exception e) {
        }
    }

    @Override
    public void addItem(Image icon, String text, List<EVCFontData> data) {
        super.addItem(icon, text, data);
    }

    public void setFontMap(Object o) {

        try {

            // A null argument leaves the current items untouched; a value that is not a Map fails
            // the cast and ends in the swallowed catch below.
            if (o != null) {
                removeAll();

                // Builds all items first and then hands them over in a single setItems2 call.
                List<ListItem<List<EVCFontData>>> fontsList = new ArrayList<>();

                Map<String, List<EVCFontData>> map = (Map<String, List<EVCFontData>>) o;

                // Item order follows the map's own iteration order.
                for (Map.Entry<String, List<EVCFontData>> entry : map.entrySet()) {

                    // The text comes from the first font's name, while the file-font check below
                    // uses the map key instead.
                    ListItem<List<EVCFontData>> item = new ListItem<>(entry.getValue().get(0).getFontData().getName());

                    if (FontRegistry2.getInstance().getFileFonts().containsKey(entry.getKey())){
                        item.setImage(googleFontSymbolImage);
                    }

                    item.setValue(entry.getValue());
                    fontsList.add(item);
                }

                setItems2(fontsList);

                selectIndex(0);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void createDropDown(int width) {
        super.createDropDown(width);

        // The header is added to the holder after the base drop-down content exists.
        buildHeader(getTableHolder());
    }


    private void buildHeader(Composite dropDownHolder)
    {
        // The strip has no side or vertical margins except a 1-pixel top margin, so its gray
        // background shows as a thin line above the banner.
        headerComposite = new Composite(dropDownHolder, SWT.NONE);
        headerComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        headerComposite.setLayout(new GridLayout(1, false));
        ((GridLayout) headerComposite.getLayout()).marginHeight = 0;
        ((GridLayout) headerComposite.getLayout()).marginBottom = 0;
        ((GridLayout) headerComposite.getLayout()).marginTop = 1;
        ((GridLayout) headerComposite.getLayout()).marginWidth = 0;
        headerComposite.setBackground(ThemeResources.colorHex82888C);

        // The banner composite and its label share one listener, so a press on either one opens
        // the dialog.
        GoogleFontsMouseListener mouseListener = new GoogleFontsMouseListener(this);

        //Google Fonts Composite
        Composite googleFontsComposite = new Composite(headerComposite, SWT.NONE);
        googleFontsComposite.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
        // The layout's -3 bottom margin trims the space under the banner image.
        googleFontsComposite.setLayout(new GridLayout(1, false));
        ((GridLayout) googleFontsComposite.getLayout()).marginHeight = 0;
        ((GridLayout) googleFontsComposite.getLayout()).marginBottom = - 3;
        ((GridLayout) googleFontsComposite.getLayout()).marginWidth = 0;
        ((GridLayout) googleFontsComposite.getLayout()).horizontalSpacing = 0;
        googleFontsComposite.setBackground(ThemeResources.accentColor);
        // INHERIT_DEFAULT lets the label draw on this composite's accent background.
        googleFontsComposite.setBackgroundMode(SWT.INHERIT_DEFAULT);
        googleFontsComposite.setCursor(Cursors.HAND);
        googleFontsComposite.addMouseListener(mouseListener);

        Label googleFontsLabel = new Label(googleFontsComposite, SWT.NONE);
        googleFontsLabel.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
        googleFontsLabel.setImage(googleFontsImage);
        googleFontsLabel.setCursor(Cursors.HAND);
        googleFontsLabel.addMouseListener(mouseListener);

        // Hiding alone would leave empty layout space, so setting exclude also removes the strip
        // from the GridLayout.
        if (! showHeader) {
            headerComposite.setVisible(false);
            ((GridData) headerComposite.getLayoutData()).exclude = true;
        }
    }

    @Override
    public void setDropDownVisible(boolean visible)
    {
        // The header state is applied again on every show or hide, before the base class acts, so
        // the layout matches the current showHeader.
        if (! showHeader) {
            headerComposite.setVisible(false);
            ((GridData) headerComposite.getLayoutData()).exclude = true;
        } else {
            headerComposite.setVisible(true);
            ((GridData) headerComposite.getLayoutData()).exclude = false;
        }

        super.setDropDownVisible(visible);
    }

    @Override
    protected int getTableHeight() {
        // Returns the table's current height, plus 15 pixels when the header is shown. For
        // example, a 300-pixel table gives 315 with the header and 300 without.
        Rectangle cb = table.getBounds();

        if (showHeader) {
            return cb.height + 15;
        } else {
            return cb.height;
        }
    }

}
