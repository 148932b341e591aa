/*
 * Builds a demo window of three side-by-side themed sections, each comparing ScrollableComposite2
 * panes with a stock SWT ScrolledComposite and wiring two PScale widgets to a value label. The
 * instance keeps a map from scroll pane to a Boolean that says whether that pane has a running
 * scroll animation. Each section registers its image strip in it with false, the arrow listeners
 * read and set the flag, and timer tasks reach the map through the static getScrollStates accessor
 * to reset it. main creates the display and shell, builds the demo and runs the event loop until
 * the shell is closed.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pscale.PScale;
import com.synezo.pcontrols.scroll.ScrollPolicy;
import com.synezo.pcontrols.scroll.ScrollableComposite2;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;

import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * One instance serves all three sections, so the state map ends up with one entry per image strip,
 * three in all.
 */
public class ScrollDemo {


    // Whether each scroll pane currently has a running scroll animation
    private HashMap<ScrollableComposite2, Boolean> scrollStates = new HashMap<ScrollableComposite2, Boolean>();

    
    /**
     * Entry point; the shell uses a three-column grid with unequal widths and no margins or
     * spacing, so each section takes one column.
     */
    public static void main(final String[] args) {
        
        final Display display = new Display();
        // The no-argument Shell attaches to the display just created on this thread.
        final Shell shell = new Shell();
        
        // use grid layout in the shell
        shell.setLayout(new GridLayout(3, false));
        ((GridLayout) shell.getLayout()).horizontalSpacing = 0;
        ((GridLayout) shell.getLayout()).marginWidth = 0;
        ((GridLayout) shell.getLayout()).marginHeight = 0;
        
        // Size and position are set in pixels rather than computed from the sections' preferred
        // sizes.
        shell.setSize(1360, 1150);
        shell.setLocation(200, 0);
        
        // Construction adds the sections to the shell; the listeners keep a reference to this
        // instance, so its state map stays reachable.
        new ScrollDemo(shell);

        shell.open();

        // Set up the event loop.
        while (!shell.isDisposed()) {
            // readAndDispatch returns false when the queue is empty, so the thread sleeps until
            // the next event instead of spinning.
            if (!display.readAndDispatch()) {
                // If no more entries in event queue
                display.sleep();
            }
        }

        // Reached only after the shell is disposed; releases the display's resources.
        display.dispose();
    }

    /**
     * Three sections in column order: bar policy ALWAYS on the light theme, AUTOMATIC on the dark
     * theme, then NEVER on the light theme.
     */
    public ScrollDemo(final Shell shell) {                
        
        addScrollSection(shell, ThemeVariant.LIGHT, ScrollPolicy.ALWAYS, ScrollPolicy.ALWAYS);
        addScrollSection(shell, ThemeVariant.DARK, ScrollPolicy.AUTOMATIC, ScrollPolicy.AUTOMATIC);
        addScrollSection(shell, ThemeVariant.LIGHT, ScrollPolicy.NEVER, ScrollPolicy.NEVER);
        
    }

    /**
     * Parameters are vertical policy first, then horizontal; every call passes the same policy for
     * both. Each call builds an independent section: an image strip with arrow labels, a value
     * label with two scales, and a ScrollableComposite2 and an SWT ScrolledComposite that hold the
     * same large image.
     */
    private void addScrollSection(Shell shell, ThemeVariant theme, ScrollPolicy vPolicy, ScrollPolicy hPolicy){
        
        // container for the scroll sample
        final PComposite pComposite = new PComposite(shell, theme);
        // One column stacks the parts of the section top to bottom with 20 pixels between them.
        pComposite.setLayout(new GridLayout(1, true));
        ((GridLayout) pComposite.getLayout()).marginWidth = 10;
        ((GridLayout) pComposite.getLayout()).marginHeight = 10;
        ((GridLayout) pComposite.getLayout()).verticalSpacing = 20;
        // Fills and grabs in both directions so the sections share the shell's space.
        pComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    
        
        // --------------------------------------------------------------------
        // Create a new scrollable composite with images arranged horizontally
        // --------------------------------------------------------------------
        final PComposite pCompositeA = new PComposite(pComposite);
        // The strip's wrapper fills the width but keeps its preferred height, at the top of the
        // section.
        pCompositeA.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
        pCompositeA.setLayout(new GridLayout());
         
        // The strip's pane takes its bar policies from the section parameters.
        final ScrollableComposite2 pScrollPaneA = new ScrollableComposite2(pCompositeA);
        pScrollPaneA.getHorizontalScrollBar().setPolicy(hPolicy);
        pScrollPaneA.getVerticalScrollBar().setPolicy(vPolicy);
        
        final GridData gridDataScrolledImages = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        gridDataScrolledImages.heightHint = 240;
        // A 240-pixel height hint matches the 240-pixel content height set below.
        pScrollPaneA.setLayoutData(gridDataScrolledImages);

        // Content is created as a child of the pane's getContents composite and then registered
        // with setContent; five columns put the five images in a single row.
        final PComposite cPaneA = new PComposite(pScrollPaneA.getContents());
        cPaneA.setBackground(ThemeResources.colorHex21C0C0);        
        cPaneA.setLayout(new GridLayout(5, false));        
        pScrollPaneA.setContent(cPaneA);
        
        // let the content pane fill the scroll pane vertically
        ((GridData) cPaneA.getLayoutData()).grabExcessVerticalSpace = true;
        ((GridData) cPaneA.getLayoutData()).verticalAlignment = GridData.FILL;

        // start constructing the content in the pane
        final Image imagePilaf = new Image(null, ThemeResources.resourcesDir + "Pilaf.png");
        final Image imageShu = new Image(null, ThemeResources.resourcesDir + "Shu.png");
        final Image imageMai = new Image(null, ThemeResources.resourcesDir + "Mai.png");
        final Image imageGoku = new Image(null, ThemeResources.resourcesDir + "goku.png");
        final Image imageKrilin = new Image(null, ThemeResources.resourcesDir + "Krilin.png");

        // Content size is set by hand to 1200 by 240 pixels, wider than a third of the 1360-pixel
        // shell, so the strip has room to scroll horizontally.
        cPaneA.setSize(1200, 240);
        
        // Each image label takes one grid cell, left-aligned and vertically centered, with the
        // same background as the pane.
        final Label labelB = new Label(cPaneA, SWT.NONE);
        labelB.setBackground(ThemeResources.colorHex21C0C0);
        labelB.setImage(imagePilaf);
        labelB.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, true));

        final Label label1 = new Label(cPaneA, SWT.NONE);
        label1.setBackground(ThemeResources.colorHex21C0C0);
        label1.setImage(imageShu);
        label1.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, true));
        
        final Label labelC = new Label(cPaneA, SWT.NONE);
        labelC.setBackground(ThemeResources.colorHex21C0C0);
        labelC.setImage(imageMai);
        labelC.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, true));
        
        final Label labelD = new Label(cPaneA, SWT.NONE);
        labelD.setBackground(ThemeResources.colorHex21C0C0);
        labelD.setImage(imageGoku);
        labelD.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, true));
        
        final Label labelE = new Label(cPaneA, SWT.NONE);
        labelE.setBackground(ThemeResources.colorHex21C0C0);
        labelE.setImage(imageKrilin);
        labelE.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, true));
        
        //--------------------------------------------------------
        // New button row
        //---------------------------------------------------------
        final PComposite pComposite1 = new PComposite(pCompositeA);
        // Two equal columns put the two arrow labels side by side below the strip.
        pComposite1.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
        pComposite1.setLayout(new GridLayout(2, true));
        
        
        // Registers the strip as idle before any listener can fire; ScrollBackwardListener unboxes
        // the stored Boolean on mouse down, so the entry must exist.
        scrollStates.put(pScrollPaneA, false);
        
        final Label label_scroll_left = new Label(pComposite1, SWT.NONE);
        label_scroll_left.setFont(ThemeResources.openSansRegular12);
        label_scroll_left.setForeground(ThemeResources.colorHexE5E5E5);
        label_scroll_left.setText("<<");
        label_scroll_left.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // A press on "<<" goes to ScrollBackwardListener with this demo as owner and this strip as
        // target.
        label_scroll_left.addMouseListener(new ScrollBackwardListener(this, pScrollPaneA));
        
        final Label label_scroll_right = new Label(pComposite1, SWT.NONE);
        label_scroll_right.setFont(ThemeResources.openSansRegular12);
        label_scroll_right.setForeground(ThemeResources.colorHexE5E5E5);
        label_scroll_right.setText(">>");
        label_scroll_right.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // ">>" uses ScrollAnimationListener with the same owner and pane, so both arrows work on
        // the same entry of the state map.
        label_scroll_right.addMouseListener(new ScrollAnimationListener(this, pScrollPaneA));
       
        
        // --------------------------------------------------------------------
        // Scrollable demo set up to show the scroll values and use of the Scale
        // --------------------------------------------------------------------
        final Label valueLabel = new Label(pComposite, SWT.NONE);
        valueLabel.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
        valueLabel.setBackground(ThemeResources.colorHex21C0C0);
        valueLabel.setForeground(ThemeResources.colorHex313334);
        // The label shows "Value" until a scale reports a change.
        valueLabel.setAlignment(SWT.CENTER);
        valueLabel.setText("Value");

        // One updater instance is registered on both scales, so both report to the same value
        // label.
        final ScaleLabelUpdater scaleLabelUpdater = new ScaleLabelUpdater(this, valueLabel);

        final PScale horizontalScale = new PScale(pComposite, SWT.HORIZONTAL);
        // The horizontal range starts at -100; its maximum keeps the PScale default.
        horizontalScale.setMinimum(-100);
        horizontalScale.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
        horizontalScale.addScaleListener(scaleLabelUpdater);

        final PScale verticalScale = new PScale(pComposite, SWT.VERTICAL);
        verticalScale.setMinimum(-100);
        // The vertical range is -100 to -10, entirely negative.
        verticalScale.setMaximum(-10);
        // The vertical scale sits at the left and stretches to the available height.
        verticalScale.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, true));
        verticalScale.addScaleListener(scaleLabelUpdater);

        // --------------------------------------------------------------------
        // Create a new scrollable composite
        // --------------------------------------------------------------------
        final ScrollableComposite2 pScrollPane = new ScrollableComposite2(pComposite);
        // A second ScrollableComposite2 shows one large image placed by hand, for comparison with
        // the SWT ScrolledComposite below.
        pScrollPane.getHorizontalScrollBar().setPolicy(hPolicy);
        pScrollPane.getVerticalScrollBar().setPolicy(vPolicy);
           
        final GridData gridDataScrolledPanel = new GridData(SWT.FILL, SWT.FILL, true, false);
        gridDataScrolledPanel.heightHint = 200;
        // Both image panes use a 200-pixel height hint so they show the same visible height.
        pScrollPane.setLayoutData(gridDataScrolledPanel);

        // cPane gets no layout; its child label is placed with explicit bounds.
        final PComposite cPane = new PComposite(pScrollPane.getContents());
        cPane.setBackground(ThemeResources.colorHex21C0C0);        
        pScrollPane.setContent(cPane);
        
        // start constructing the content in the pane
        final Image imageFull = new Image(null, ThemeResources.resourcesDir + "Pilaf_full.png");
        
        // the section owns its images and releases them when it goes away
        pComposite.addDisposeListener(new DisposeListener() {
            // Runs when the section composite is disposed, which happens when the shell closes;
            // imageFull is shared by two labels and is disposed once here.
            @Override
            public void widgetDisposed(final DisposeEvent e) {
                imagePilaf.dispose();
                imageShu.dispose();
                imageMai.dispose();
                imageGoku.dispose();
                imageKrilin.dispose();
                imageFull.dispose();
            }
        });
        
        final Label label2 = new Label(cPane, SWT.NONE);
        label2.setBackground(ThemeResources.colorHex21C0C0);
        label2.setImage(imageFull);
        // With no layout, the label is sized by hand: bounds at the origin equal to the image's
        // pixel size.
        label2.setBounds(0, 0, imageFull.getImageData().width, imageFull.getImageData().height);

        
        // --------------------------------------------------------------------
        // Create a new SWT scrollable composite
        // --------------------------------------------------------------------
        final ScrolledComposite swtScrolledComposite = new ScrolledComposite(pComposite, SWT.H_SCROLL | SWT.V_SCROLL);
        // Both bars stay visible even when the content fits.
        swtScrolledComposite.setAlwaysShowScrollBars(true);
        
        final GridData gridDataScrolledSWT = new GridData(SWT.FILL, SWT.FILL, true, false);
        gridDataScrolledSWT.heightHint = 200;
        swtScrolledComposite.setLayoutData(gridDataScrolledSWT);

        final Composite swtContents = new Composite(swtScrolledComposite, SWT.NONE);
        swtContents.setBackground(ThemeResources.colorHex21C0C0);
        // The SWT pane scrolls over the bounds of its content composite, so swtContents is sized
        // to the image below.
        swtScrolledComposite.setContent(swtContents);
        
        final Label label3 = new Label(swtContents, SWT.NONE);
        label3.setBackground(ThemeResources.colorHex21C0C0);
        label3.setImage(imageFull);
        label3.setBounds(0, 0, imageFull.getImageData().width, imageFull.getImageData().height);
        // A freshly created Composite has zero size; giving it the image's bounds makes the whole
        // image visible and scrollable.
        swtContents.setBounds(0, 0, imageFull.getImageData().width, imageFull.getImageData().height);  

    }

    /**
     * Static accessor that hands package classes the private state map itself. It returns a raw
     * HashMap, so callers cast values to Boolean, as ScrollBackwardListener does.
     */
    static HashMap getScrollStates(final ScrollDemo outer){
        return outer.scrollStates;
        
    }

    
    }
