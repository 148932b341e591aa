/*
 * Opens a child shell with an animated stack of five colored layers and a row of buttons that
 * switches between them. buildLayers creates the tab row and the stack, then for each layer builds
 * a grid panel with createSection, registers it under the name "Layer_n", shows the first one and
 * gives it a button with a LayerSelectionListener. Each panel holds three sections. The first
 * section carries buttons that fade the other two in and out through SectionToggleListener. Colors
 * come from index lookups into theme resources.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.animatable.AnimatedGridPanel;
import com.synezo.pcontrols.animatable.AnimatedStack;
import com.synezo.pcontrols.animatable.animation.AnimationType;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

public class AnimatableDemo {

    public AnimatableDemo(Shell parent) {
        Shell shell = new Shell(parent);
        shell.setLayout(new GridLayout());
        ((GridLayout) shell.getLayout()).horizontalSpacing = 0;
        ((GridLayout) shell.getLayout()).marginWidth = 0;
        ((GridLayout) shell.getLayout()).marginHeight = 0;
        shell.setSize(1100, 900);

        buildLayers(shell, ThemeVariant.LIGHT);

        // Lays out the shell and all its descendants before opening, so the stack and the tab row
        // have their sizes when first shown.
        shell.layout(true, true);
        shell.open();
    }

    private void buildLayers(Shell shell, ThemeVariant theme) {
        PComposite container = new PComposite(shell, theme);
        container.setBackground(ThemeResources.defaultColor);
        container.setLayout(new GridLayout(1, true));
        container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // Also sets the column count of the tab row grid, so all five layer buttons sit on a
        // single row.
        int layers = 5;

        PComposite tabs = new PComposite(container);
        tabs.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
        ((GridData)tabs.getLayoutData()).heightHint = 40;
        tabs.setLayout(new GridLayout(layers, false));

        AnimatedStack content = new AnimatedStack(container, theme);
        content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        content.setBackground(ThemeResources.colorHex2B9C39);

        shell.layout();

        for (int i = 0; i < layers; i++) {
            // Alternates the flip flag: true for indexes 0, 2 and 4, false for 1 and 3.
            AnimatedGridPanel section = createSection(content, i % 2 == 0);
            String name = "Layer_" + (i + 1);
            content.addChild(name, section);

            // Shows the first layer as soon as it is added; the other layers appear only when
            // their button is pressed.
            if (i == 0) {
                content.showChild(name, true, null, null);
            }

            section.setBackground(layerColor(i));

            PButton newButton = new PButton(tabs, SWT.NONE);
            newButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, true));
            newButton.setText(name);
            // The listener keeps this layer's name, so each button shows its own layer.
            newButton.addSelectionListener(new LayerSelectionListener(this, content, name));
        }
    }

    private AnimatedGridPanel createSection(PComposite content, boolean flip) {
        AnimatedGridPanel animatableGridPanel = new AnimatedGridPanel(content, flip);

        int sections = 3;

        for (int i = 0; i < sections; i++) {
            PComposite child = new PComposite(animatableGridPanel);
            // Section_1 is added with -1 and the other sections with 200, all with 4.
            animatableGridPanel.addChild("Section_" + (i + 1), child, i == 0 ? -1 : 200, 4);
            child.setBackground(sectionColor(i));
        }

        PComposite section = animatableGridPanel.getChild("Section_1");
        // Section_1 gets sections - 1 = 2 columns, one for each toggle button added below.
        section.setLayout(new GridLayout(sections - 1, false));

        // Section_1 is made visible at once, with AnimationType.NONE.
        animatableGridPanel.setChildVisible(true, "Section_1", AnimationType.NONE, null, null);

        // Starts at 1, so Section_1 gets no button for itself; the buttons toggle Section_2 and
        // Section_3.
        for (int i = 1; i < sections; i++) {
            String name = "Section_" + (i + 1);
            PButton customButton = new PButton(section, SWT.NONE);
            customButton.setText(name);
            customButton.addSelectionListener(new SectionToggleListener(this, animatableGridPanel, name));
        }

        return animatableGridPanel;
    }

    /**
     * Indexes 0 to 3 get the four layer colors; anything else, such as index 4 for the fifth
     * layer, falls back to defaultColor.
     */
    private Color layerColor(int index) {
        if (index == 0) {
            return ThemeResources.firstLayerColor;
        }
        if (index == 1) {
            return ThemeResources.secondLayerColor;
        }
        if (index == 2) {
            return ThemeResources.thirdLayerColor;
        }
        if (index == 3) {
            return ThemeResources.fourthLayerColor;
        }
        return ThemeResources.defaultColor;
    }

    /**
     * Index 0 gets the first section color and index 1 a fixed hex color; index 2 and above get
     * defaultSectionColor.
     */
    private Color sectionColor(int index) {
        if (index == 0) {
            return ThemeResources.firstSectionColor;
        }
        if (index == 1) {
            return ThemeResources.colorHexEF4747;
        }
        return ThemeResources.defaultSectionColor;
    }
    
}
