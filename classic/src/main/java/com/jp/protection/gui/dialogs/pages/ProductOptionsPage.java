/*
 * Wizard page offering radio buttons for the licensing modes trial, evaluation, full, custom and
 * demo, all in one ButtonGroup so at most one is selected. Which buttons appear depends on the
 * flags bits, on whether licensing providers exist, on whether the license server is enabled, and
 * on expert mode; updateRadioVisibility recomputes this on setFlags and on page entry. Each
 * button's listener class calls an onXSelected method that refreshes state and records the button
 * as focus target, which FocusSelectionTask restores after entry. Callers read the choice through
 * getSelectedMode or getSelectedModeName.
 */
package com.jp.protection.gui.dialogs.pages;

import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.pro.integration.LicensingProvider;
import com.jp.protection.pub.pro.lserver.LicenseServer;

import dev.flags.BitFlags;
import dev.gui.wizard.WizardHeader;
import dev.gui.wizard.WizardPageBase;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

/**
 * Page that lets the user choose how the product is licensed: trial, evaluation,
 * full, custom or demo.
 */
public class ProductOptionsPage extends WizardPageBase {

    /**
     * Loaded once at class initialization and shared by all instances for labels and header texts.
     */
    static ResourceBundle bundle = ResourceBundle.getBundle(xorToString(xorChars("")));

    protected WizardHeader header = new WizardHeader();

    protected JRadioButton radioDemo = new JRadioButton();
    protected JRadioButton radioTrial = new JRadioButton();
    protected JRadioButton radioFull = new JRadioButton();
    protected JRadioButton radioEvaluation = new JRadioButton();
    /**
     * Every option button joins this group in buildLayout, so selecting one deselects the others.
     */
    protected ButtonGroup radioGroup = new ButtonGroup();
    protected JPanel optionsPanel = new JPanel();

    // name of this page
    public static final String pageName = xorToString(xorChars(""));

    /**
     * Internal flags to select radio button display
     * (2: evaluation, 4: evaluation in expert mode, 8: custom, 16: full, 32: demo)
     */
    protected int flags = 30;

    /**
     * Values returned by getSelectedMode; MODE_NONE means no button in the group is selected.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_TRIAL = 1;
    public static final int MODE_EVALUATION = 2;
    public static final int MODE_CUSTOM = 3;
    public static final int MODE_FULL = 4;
    public static final int MODE_DEMO = 5;

    /**
     * Flags that indicate that a certain radio button should be displayed
     * 
     * @see #flags
     */
    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        // The early return skips the visibility refresh when nothing changed; any real change
        // recomputes at once which buttons show.
        if (this.flags == flags) return;

        this.flags = flags;

        updateRadioVisibility();
    }

    /**
     * A set flag alone may not show a button: evaluation and custom also need at least one
     * licensing provider, and demo needs an enabled license server. Expert mode makes evaluation
     * depend on bit 4 instead of bit 2 and changes its label. With the default 30 both bits are
     * set, so evaluation is eligible either way. Trial has no flag and is left visible.
     */
    protected void updateRadioVisibility() {
        boolean licenseProviders = LicensingProvider.hasProviders();

        // demo is shown only if the license server is enabled
        radioDemo.setVisible(LicenseServer.getInstance().isEnabled() &&
                BitFlags.isSet(flags, 32));
        radioCustom.setVisible(licenseProviders &&
                BitFlags.isSet(flags, 8));
        radioFull.setVisible(BitFlags.isSet(flags, 16));

        if (expertMode) {
            radioEvaluation.setVisible(licenseProviders &&
                    BitFlags.isSet(flags, 4));
            radioEvaluation.setText(bundle.getString(strings[9]));
        } else {
            radioEvaluation.setVisible(licenseProviders &&
                    BitFlags.isSet(flags, 2));
            radioEvaluation.setText(bundle.getString(strings[14]));
        }
    }

    public ProductOptionsPage() {
        super();

        setName(pageName);

        // Layout errors are printed, not thrown, so a failing bundle lookup leaves a partly built
        // page.
        try {
            buildLayout();

            putClientProperty(strings[13], strings[12]);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean isComplete() {
        return false;
    }

    public int getResultStatus() {
        return 0;
    }

    public boolean isFinishable() {
        return true;
    }

    /**
     * get the raw option that was selected by the user
     * 
     * @return the MODE_XYZ constant
     */
    public int getSelectedMode() {
        // Checked in a fixed order; because the buttons share one group at most one matches, and
        // MODE_NONE results only when nothing is selected.
        if (radioTrial.isSelected()) return MODE_TRIAL;
        if (radioEvaluation.isSelected()) return MODE_EVALUATION;
        if (radioFull.isSelected()) return MODE_FULL;
        if (radioCustom.isSelected()) return MODE_CUSTOM;
        if (radioDemo.isSelected()) return MODE_DEMO;

        return MODE_NONE;
    }

    /**
     * get the option that was selected by the user
     * 
     * @return the string constant
     */
    public String getSelectedModeName() {
        // Same order as getSelectedMode; null is returned when no button is selected.
        String result = null;

        if (radioTrial.isSelected()) result = strings[2];
        else if (radioEvaluation.isSelected()) result = strings[4];
        else if (radioFull.isSelected()) result = strings[0];
        else if (radioCustom.isSelected()) result = strings[1];
        else if (radioDemo.isSelected()) result = strings[3];

        return result;
    }

    /**
     * get the title of the page header
     */
    public String getHeaderTitle() {
        return header.getTitle();
    }

    public void setHeaderTitle(String value) {
        header.setTitle(value);
    }

    /**
     * get the descriptive text of the page header
     */
    public String getHeaderDescription() {
        return header.getDescription();
    }

    public void setHeaderDescription(String value) {
        header.setDescription(value);
    }

    /**
     * determine if evaluation is enabled or not
     */
    public boolean isEvaluationEnabled() {
        // Reads only bit 2, the non-expert evaluation flag; bit 4, used in expert mode, is ignored
        // here.
        return BitFlags.isSet(flags, 2);
    }

    /**
     * enable or disable evaluation mode
     */
    public void setEvaluationEnabled(boolean value) {
        // Goes through setFlags so visibility is refreshed only when the bit actually changes.
        setFlags(BitFlags.set(flags, 2, value));
    }

    /**
     * determine if custom mode is enabled or not
     */
    public boolean isCustomEnabled() {
        return BitFlags.isSet(flags, 8);
    }

    /**
     * enable or disable custom mode
     */
    public void setCustomEnabled(boolean value) {
        setFlags(BitFlags.set(flags, 8, value));
    }

    /**
     * Trial starts selected, while evaluation, custom and demo start hidden until
     * updateRadioVisibility runs. Rows 4, 5, 6, 11 and 12 stack the buttons as demo, custom,
     * trial, evaluation, full; GridBagLayout gives the empty rows between them no height. The
     * vertically weighted optionsPanel in row 21 takes the spare height so the buttons stay at the
     * top.
     */
    private void buildLayout() throws Exception {
        setLayout(layout0);

        header.setTitle(bundle.getString(strings[11]));
        header.setDescription(bundle.getString(strings[5]));

        radioDemo.setText(bundle.getString(strings[7]));
        radioDemo.setVisible(false);
        radioDemo.addActionListener(new DemoSelectListener(this));

        radioFull.setText(bundle.getString(strings[6]));
        radioFull.addActionListener(new FullSelectListener(this));

        radioTrial.setSelected(true);
        radioTrial.setText(bundle.getString(strings[8]));
        radioTrial.addActionListener(new TrialSelectListener(this));

        radioEvaluation.setVisible(false);
        radioEvaluation.setText(bundle.getString(strings[9]));
        radioEvaluation.addActionListener(new EvaluationSelectListener(this));

        optionsPanel.setMinimumSize(new Dimension(0, 0));

        radioCustom.setVisible(false);
        radioCustom.setText(bundle.getString(strings[10]));
        radioCustom.addActionListener(new CustomSelectListener(this));

        spacerPanel.setMinimumSize(new Dimension(0, 0));
        // The preferred height of 15 leaves a gap between the header in row 0 and the first
        // button.
        spacerPanel.setPreferredSize(new Dimension(1, 15));

        add(header, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));

        add(radioDemo, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                new Insets(0, 5, 0, 0), 0, 0));

        add(radioCustom, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                new Insets(0, 5, 0, 0), 0, 0));
        add(radioTrial, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                new Insets(0, 5, 0, 0), 0, 0));
        add(radioEvaluation, new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                new Insets(0, 5, 0, 0), 0, 0));
        add(radioFull, new GridBagConstraints(0, 12, 1, 1, 0.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                new Insets(0, 5, 0, 0), 0, 0));

        radioGroup.add(radioFull);
        radioGroup.add(radioTrial);
        radioGroup.add(radioEvaluation);
        radioGroup.add(radioDemo);

        add(optionsPanel, new GridBagConstraints(2, 21, 1, 1, 0.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                new Insets(0, 0, 0, 0), 0, 0));

        radioGroup.add(radioCustom);
        add(spacerPanel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * indicates whether expert mode is on
     * 
     * @see #expertMode
     */
    public boolean isExpertMode() {
        return expertMode;
    }

    /**
     * enable or disable expert mode options
     */
    public void setExpertMode(boolean value) {
        // Only the label changes here; which flag bit governs evaluation visibility takes effect
        // on the next updateRadioVisibility call, at page entry or on a flag change.
        if (expertMode != value) {
            expertMode = value;

            // update the text of the radio button
            if (expertMode)
                radioEvaluation.setText(bundle.getString(strings[14]));
            else
                radioEvaluation.setText(bundle.getString(strings[9]));
        }
    }

    GridBagLayout layout0 = new GridBagLayout();
    JRadioButton radioCustom = new JRadioButton();
    JPanel spacerPanel = new JPanel();

    /**
     * Each selection handler refreshes the state first and then records the clicked button so the
     * next page entry refocuses it.
     */
    void onFullSelected(ActionEvent actionEvent) {
        updateState();
        focusTarget = radioFull;
    }

    void onTrialSelected(ActionEvent actionEvent) {
        updateState();
        focusTarget = radioTrial;
    }

    void onEvaluationSelected(ActionEvent actionEvent) {
        updateState();
        focusTarget = radioEvaluation;
    }

    void onCustomSelected(ActionEvent actionEvent) {
        updateState();
        focusTarget = radioCustom;
    }

    void onDemoSelected(ActionEvent actionEvent) {
        updateState();
        focusTarget = radioDemo;
    }

    public void onPageEntered(String name) {
        super.onPageEntered(name);
        // Visibility is recomputed before the focus task is queued, because that task's fallback
        // picks buttons by whether they are visible.
        updateRadioVisibility();

        SwingUtilities.invokeLater(new FocusSelectionTask(this));
    }

    public ProductInfo getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(ProductInfo value) {
        this.productInfo = value;
    }

    /**
     * Static hook used by FocusSelectionTask to refresh the state after focus and selection have
     * been adjusted.
     */
    static void onOptionsChanged(ProductOptionsPage page) {
        page.updateState();
    }

    protected ProductInfo productInfo;

    /**
     * Null until a button is clicked; FocusSelectionTask then picks a default instead.
     */
    protected JComponent focusTarget;

    /**
     * Off by default, so evaluation visibility follows bit 2 until expert mode is switched on.
     */
    protected boolean expertMode = false;

    private static final String[] strings = {
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")) };

    // strings shorter than two characters only get their first character masked
    private static char[] xorChars(String value) {
        char[] chars = value.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length >= 2) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 0x4b;
        return chars;
    }

    /**
     * Applies one of five XOR keys to each character, chosen by position modulo 5 (position 6
     * takes the case 1 key), then interns the result.
     */
    private static String xorToString(char[] chars) {
        int c = 0;
        do {
            switch (c % 5) {
            case 0: chars[c] ^= 0x1f; break;
            case 1: chars[c] ^= 0x05; break;
            case 2: chars[c] ^= 0x51; break;
            case 3: chars[c] ^= 0x2b; break;
            default: chars[c] ^= 0x4b; break;
            }
            c++;
        } while (c < chars.length);
        return new String(chars).intern();
    }
}
