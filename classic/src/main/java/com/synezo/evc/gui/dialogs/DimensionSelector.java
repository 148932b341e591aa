/*
 * A size picker with two modes: one radio button picks a read-only combo of preset sizes, the
 * other picks two numeric fields for a custom width and height, and only the controls of the
 * chosen mode stay enabled. Callers set a size with setDimension, which picks the mode by whether
 * the size's text matches a preset. They read it back with getWidth2 and getHeight2, which parse
 * either the combo text or the fields. The preset check also looks at the current editor screen's
 * background image through EditorManager, and listener classes reach the private controls through
 * static accessors that take the owning selector.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.Messages2;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.lookAndFeel.BackgroundImage.BackgroundImageType;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.LnFCanvas;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.NumericText;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.util.datamanage.Utils;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.apache.commons.lang.ArrayUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

public class DimensionSelector extends PComposite {
    /**
     * Localized strings for the tooltip and the field labels, loaded once per instance for the
     * current SXDLocale.
     */
    final ResourceBundle bundle = ResourceBundle.getBundle("", SXDLocale.getCurrent());
    private FontStyleComposite sizeCombo;
    private PComposite heightComposite;
    private PComposite widthComposite;
    private NumericText widthText;
    private NumericText heightText;
    private PButton presetRadio;
    private PButton customRadio;
    /**
     * Entries shown in the size combo; setDimension matches a dimension against these exact
     * strings, so a size opens in preset mode only if its text form is one of them.
     */
    private String[] presets = {"", "",
            "", "", "",
            "", "", "",
            "", "", "",
            "", "", "",
            "", "", "",
            "", "", "",
            "", "",};
    private PLabel widthLabel;
    private PLabel heightLabel;
    /**
     * Field border colours from before highlighting, put back by setBorderHighlight when a field
     * is no longer flagged.
     */
    private Color savedWidthBorder;
    private Color savedHeightBorder;

    public DimensionSelector(PComposite parent, int style) {
        super(parent, style);
        GridLayout gl_parent = new GridLayout();
        gl_parent.marginHeight = 0;
        gl_parent.marginWidth = 0;
        this.setLayout(gl_parent);

        // Two-column grid: the preset radio and its combo fill the first row, and the custom radio
        // and the width/height area fill the second, so each radio sits beside the input it
        // controls.
        PComposite presetArea = new PComposite(this, SWT.NONE);
        GridLayout presetAreaGlay = new GridLayout(2, false);
        presetAreaGlay.marginWidth = 0;
        presetAreaGlay.marginHeight = 0;
        presetArea.setLayout(presetAreaGlay);
        presetArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        ((GridLayout) presetArea.getLayout()).verticalSpacing = 4;
        ((GridLayout) presetArea.getLayout()).horizontalSpacing = 25;
        ((GridLayout) presetArea.getLayout()).marginHeight = 0;
        ((GridLayout) presetArea.getLayout()).marginWidth = 0;

        presetRadio = new PButton(presetArea, SWT.RADIO);
        presetRadio.setSelection(true);
        presetRadio.setText(Messages2.getMessage("") + "");
        presetRadio.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, false));
        presetRadio.addSelectionListener(new EnableSelectionListener(this));

        createSizeCombo(presetArea);

        customRadio = new PButton(presetArea, SWT.RADIO);
        customRadio.setText(Messages2.getMessage("") + "");
        customRadio.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, false));
        customRadio.addSelectionListener(new SizeSelectionListener(this));

        createCustomFields(presetArea);

        // Start in preset mode, matching presetRadio's initial selection; this must run after both
        // create methods because it touches the controls they build.
        setCustomFieldsEnabled(false);
        sizeCombo.setEnabled(true);

        // If the combo comes up with nothing selected, entry 10 of presets becomes the default.
        if (sizeCombo.getSelectionIndex() < 0) {
            sizeCombo.selectIndex(10);
        }
    }

    private void createSizeCombo(PComposite parent) {
        sizeCombo = new FontStyleComposite(parent, SWT.READ_ONLY);
        sizeCombo.setToolTipText(bundle.getString(""));
        GridData rgd_label = new GridData(SWT.FILL, SWT.CENTER, true, false);
        sizeCombo.setLayoutData(rgd_label);
        // The visible row count equals the number of presets, so the whole list opens at once.
        sizeCombo.setNames(presets);
        sizeCombo.setVisibleRowCount(presets.length);
    }

    private void createCustomFields(PComposite parent) {
        PComposite customArea = new PComposite(parent, SWT.NONE);
        GridLayout customAreaGlay = new GridLayout(2, false);
        customAreaGlay.marginHeight = 0;
        customAreaGlay.marginWidth = 0;
        customAreaGlay.horizontalSpacing = 15;
        customArea.setLayout(customAreaGlay);
        customArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        PComposite rgb_widthBox = new PComposite(customArea, SWT.NONE);
        GridLayout customAreaGlay2 = new GridLayout(2, false);
        customAreaGlay2.marginHeight = 0;
        customAreaGlay2.marginWidth = 0;
        rgb_widthBox.setLayout(customAreaGlay2);
        rgb_widthBox.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        widthLabel = new PLabel(rgb_widthBox, SWT.NONE);
        widthLabel.setText(bundle.getString("") + "");

        widthComposite = new PComposite(rgb_widthBox, SWT.NONE);
        GridLayout gl_widthComp = new GridLayout();
        gl_widthComp.marginHeight = 2;
        gl_widthComp.marginWidth = 2;
        widthComposite.setLayout(gl_widthComp);

        // Both numeric fields are given a minimum of 1, and each sits in its own small composite
        // next to its label.
        widthText = new NumericText(widthComposite, SWT.NONE);
        widthText.setMax(10000000);
        widthText.setMin(1);
        widthText.setTextLimit(4);
        GridData rgd_widthText = new GridData(SWT.FILL, SWT.CENTER, true, false);
        rgd_widthText.widthHint = 60;
        widthText.setLayoutData(rgd_widthText);

        PComposite rgb_heightBox = new PComposite(customArea, SWT.NONE);
        GridLayout customAreaGlay3 = new GridLayout(2, false);
        customAreaGlay3.marginHeight = 0;
        customAreaGlay3.marginWidth = 0;
        rgb_heightBox.setLayout(customAreaGlay3);
        rgb_heightBox.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        heightLabel = new PLabel(rgb_heightBox, SWT.NONE);
        heightLabel.setText(bundle.getString("") + "");

        heightComposite = new PComposite(rgb_heightBox, SWT.NONE);
        GridLayout gl_heightComp = new GridLayout();
        gl_heightComp.marginHeight = 2;
        gl_heightComp.marginWidth = 0;
        heightComposite.setLayout(gl_heightComp);

        heightText = new NumericText(heightComposite, SWT.NONE);
        heightText.setMax(10000000);
        heightText.setMin(1);
        heightText.setTextLimit(4);
        GridData rgd_heightText = new GridData(SWT.FILL, SWT.CENTER, true, false);
        rgd_heightText.widthHint = 60;
        heightText.setLayoutData(rgd_heightText);
    }

    /**
     * Labels are greyed along with the fields so the custom row reads as inactive; the combo is
     * toggled separately by each caller.
     */
    private void setCustomFieldsEnabled(boolean enabled) {
        widthText.setEnabled(enabled);
        heightText.setEnabled(enabled);
        widthLabel.setEnabled(enabled);
        heightLabel.setEnabled(enabled);
    }

    /**
     * Splits the preset at a separator into a width part and a height part, both parsed as ints.
     * Any failure is caught and reported as invalid instead of thrown: a missing separator gives
     * substring a bad index, a part may not be numeric, or a null may turn up in the editor
     * lookup.
     */
    private boolean isValidPreset(String preset) {
        try {
            String width = preset.substring(0, preset.indexOf(""));
            String height = preset.substring(preset.indexOf("") + "".length());
            int widthNum = Integer.parseInt(width);
            int heightNum = Integer.parseInt(height);

            // Only negative values are rejected here, so a zero width or height passes this check.
            if (widthNum < 0 || heightNum < 0) {
                return false;
            }
            // The size is rejected only if the current screen's background image cannot cover it
            if ((EditorManager.getEditorModel() != null) && (EditorManager.getCurrentCanvas() instanceof Screen)
                    && (((LnFCanvas) ((Screen) EditorManager.getCurrentCanvas()).getItemGroup().getLookNFeel())
                          .getBackgroundStyle() != null)) {
                BackgroundStyle backgroundStyle =
                        ((LnFCanvas) ((Screen) EditorManager.getCurrentCanvas()).getItemGroup().getLookNFeel())
                        .getBackgroundStyle();
                // The repeat type is read only when an image exists. REPEAT counts for both axes,
                // REPEAT_X only horizontally and REPEAT_Y only vertically, while any other type or
                // null tiles neither way.
                BackgroundImageType repeatType = backgroundStyle.hasBackgroundImage()
                        ? backgroundStyle.getBackgroundImage().getType2() : null;
                // canImageBackground takes the image height and width first, then the horizontal
                // and vertical tiling flags, then the requested height and width, so height comes
                // before width in both pairs.
                if (backgroundStyle.hasBackgroundImage()
                        && !Utils.canImageBackground(backgroundStyle.getBackgroundImage().getImage().getHeight(),
                              backgroundStyle.getBackgroundImage().getImage().getWidth(),
                              repeatType == BackgroundImageType.REPEAT || repeatType == BackgroundImageType.REPEAT_X,
                              repeatType == BackgroundImageType.REPEAT || repeatType == BackgroundImageType.REPEAT_Y, heightNum, widthNum)) {
                    return false;
                }
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * In preset mode, two substrings are stripped from the combo text and the part after the
     * separator is returned only if isValidPreset accepts it. In custom mode the height field is
     * parsed. An unusable value in either mode yields 768 instead of an exception; for example, an
     * empty custom field fails isHeightValid and gives 768.
     */
    public int getHeight2() {
        if (presetRadio.getSelection()) {
            String preset = sizeCombo.getText2().replace("", "").replace("", "");

            if (isValidPreset(preset)) {
                return Integer.parseInt(preset.substring(preset.indexOf("") + "".length()));
            }
        } else {
            if (isHeightValid()) {
                return Integer.parseInt(heightText.getText());
            }
        }
        return 768;
    }

    /**
     * Preset mode reports valid without looking at the combo. In custom mode the field must parse
     * as an int of 0 or more, and empty or non-numeric text gives false.
     */
    public boolean isWidthValid() {
        if (presetRadio.getSelection()) {
            return true;
        }

        try {
            return Integer.parseInt(widthText.getText()) >= 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Same rule as isWidthValid, applied to the height field.
     */
    public boolean isHeightValid() {
        if (presetRadio.getSelection()) {
            return true;
        }
        try {
            return Integer.parseInt(heightText.getText()) >= 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Flags each field on its own: true paints its border in the highlight colour, and false
     * restores the colour saved before highlighting.
     */
    public void setBorderHighlight(boolean wrong, boolean wronh) {
        // The current border is saved only when it is not already the highlight colour. Repeated
        // calls with true therefore keep the earlier colour for a later restore instead of
        // overwriting it with the highlight.
        if (!widthText.getBorderColor().equals(ThemeResources.colorHexEF4747)) {
            savedWidthBorder = widthText.getBorderColor();
        }
        if (!heightText.getBorderColor().equals(ThemeResources.colorHexEF4747)) {
            savedHeightBorder = heightText.getBorderColor();
        }
        widthText.setBorderColor(wrong ? com.synezo.pcontrols.theme.ThemeResources.colorHexEF4747 : savedWidthBorder);
        heightText.setBorderColor(wronh ? com.synezo.pcontrols.theme.ThemeResources.colorHexEF4747 : savedHeightBorder);
    }

    /**
     * In preset mode the width is the part before the separator in the stripped combo text, and
     * text that does not parse throws NumberFormatException to the caller. Custom mode falls back
     * to 1024 when the field is invalid.
     */
    public int getWidth2() {
        if (presetRadio.getSelection()) {
            String preset = sizeCombo.getText2().replace("", "").replace("", "");
            return Integer.parseInt(preset.substring(0, preset.indexOf("")));
        }
        if (isWidthValid()) {
            return Integer.parseInt(widthText.getText());
        } else {
            return 1024;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // After the base call, per-mode enabling is applied again, so enabling the selector turns
        // on only the inputs of the selected radio, not both modes.
        super.setEnabled(enabled);
        if (enabled) {
            presetRadio.setEnabled(true);
            customRadio.setEnabled(true);

            if (presetRadio.getSelection()) {
                setCustomFieldsEnabled(false);
                sizeCombo.setEnabled(true);
            } else {
                sizeCombo.setEnabled(false);
                setCustomFieldsEnabled(true);
            }
        } else {
            presetRadio.setEnabled(false);
            customRadio.setEnabled(false);
            setCustomFieldsEnabled(false);
            sizeCombo.setEnabled(false);
        }
    }

    /**
     * Joins width and height with a literal between them and looks the result up in presets. A
     * match selects that combo entry in preset mode. Any size not in the list switches to custom
     * mode and writes its numbers into the fields, and both radios are set explicitly so exactly
     * one stays selected.
     */
    public void setDimension(EVCDimension d) {
        String widthHeight = d.width + "" + d.height;
        if (ArrayUtils.contains(presets, widthHeight)) {
            presetRadio.setSelection(true);
            customRadio.setSelection(false);
            sizeCombo.selectItem(widthHeight);

            setCustomFieldsEnabled(false);
            sizeCombo.setEnabled(true);
        } else {
            presetRadio.setSelection(false);
            customRadio.setSelection(true);
            widthText.setText(d.width + "");
            heightText.setText(d.height + "");

            setCustomFieldsEnabled(true);
            sizeCombo.setEnabled(false);
        }
    }

    // Accessors for the listeners of this class

    static FontStyleComposite getSizeCombo(DimensionSelector owner) {
        return owner.sizeCombo;
    }

    static NumericText getWidthText(DimensionSelector owner) {
        return owner.widthText;
    }

    static NumericText getHeightText(DimensionSelector owner) {
        return owner.heightText;
    }

    /**
     * Static forwarders that take an explicit owner, letting the listener classes switch this
     * selector's custom fields and run its preset check.
     */
    static void setCustomFieldsEnabled(DimensionSelector owner, boolean enabled) {
        owner.setCustomFieldsEnabled(enabled);
    }

    static boolean isValidPreset(DimensionSelector owner, String preset) {
        return owner.isValidPreset(preset);
    }
}
