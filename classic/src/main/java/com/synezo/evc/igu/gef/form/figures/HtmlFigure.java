/*
 * Draws an HTML element as a light gray box with a large bold title and a status line, stacked
 * over an embedded SWT Browser that shows the content. setHtml reloads the browser only when the
 * content differs from the last stored value, first running the markup through JTidy to get XHTML
 * for HTML-type looks. The inherited bounds logic calls applyZoom and scrollTo, which send
 * JavaScript to the browser so its zoom and scroll follow the figure's zoom and clipping.
 */
package com.synezo.evc.igu.gef.form.figures;

import com.synezo.evc.igu.gef.form.figures.abstracts.SwtControlFigure;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.ScrollableTextFigure;
import com.synezo.evc.model.IModelComponent.ModelComponentType;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.swtdesigner.ResourceManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.w3c.tidy.Tidy;

/**
 * This figure shows HTML content in an embedded browser
 * 
 */
public class HtmlFigure extends SwtControlFigure<Browser> {

    private static final int FONT_SIZE = 50;

    private ScrollableTextFigure header = new ScrollableTextFigure();

    private Label statusLabel = new Label();

    private Figure background = new Figure();

    private String content;

    public HtmlFigure(GraphicalLook look) {
        super(look);
        // StackLayout sizes every child to the full client area, so the background, header and
        // status label overlap and paint in the order they are added.
        StackLayout layout = new StackLayout();
        this.add(background);
        this.setLayoutManager(layout);
        // set title and status message
        header.setForegroundColor(ColorConstants.black);
        header.setFont(ResourceManager.getFont("Arial", FONT_SIZE, 1));
        header.getFlow().setHorizontalAligment(2);
        add(header);
        statusLabel.setForegroundColor(ColorConstants.black);
        add(statusLabel);
        // borders
        setForegroundColor(ColorConstants.black);
        background.setOpaque(true);
        background.setBackgroundColor(ColorConstants.lightGray);
        setBorder(new LineBorder(1));
        setOpaque(false);
    }

    @Override
    public Browser createControl(FigureCanvas parent) {
        Browser browser = new Browser(parent, SWT.NONE);
        // Disabled so the browser takes no mouse or keyboard input from the user.
        browser.setEnabled(false);
        browser.setVisible(true);
        return browser;
    }

    @Override
    public void applyZoom() {
        StringBuilder s = new StringBuilder();
        // At a zoom of 1.5, for example, the script is document.body.style.zoom = 1.5; and the
        // page scales with the diagram.
        s.append("document.body.style.zoom = ").append(getZoom2()).append(";");
        getControl().execute(s.toString());
    }

    @Override
    public void scrollTo(Insets insets) {
        StringBuilder s = new StringBuilder();
        // The insets come from applyBounds as the margins clipped off by containers, so left 20
        // and top 10 give window.scrollTo(20,10); and the page shifts by the hidden part.
        s.append("window.scrollTo(").append(insets.left).append(",").append(insets.top).append(");");
        getControl().execute(s.toString());
    }

    public void setTitle(String title) {
        header.setText(title);
    }

    public void setHtml(String content, String statusMessage) {
        // For HTML looks the comparison is against the tidied text, not the raw input last passed
        // in; a null content throws NullPointerException here.
        if (!content.equals(this.content)) {
            statusLabel.setText(statusMessage);
            // When the browser is disposed, nothing is loaded and this.content stays unchanged, so
            // a later call with the same content tries again.
            if (!getControl().isDisposed()) {
                if (look.getModelComponentType().equals(ModelComponentType.HTML)) {
                    Tidy tidy = new Tidy();
                    tidy.setXHTML(true);
                    tidy.setQuiet(true);
                    tidy.setShowErrors(0);
                    tidy.setShowWarnings(false);
                    // Force output makes Tidy write a document even when the input has errors,
                    // rather than producing nothing.
                    tidy.setForceOutput(true);
                    tidy.setInputEncoding("UTF-8");
                    tidy.setOutputEncoding("UTF-8");
                    // The bytes passed to Tidy and read back from it are UTF-8, matching Tidy's encoding.
                    ByteArrayInputStream in = new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    tidy.parseDOM(in, out);
                    this.content = new String(out.toByteArray(), StandardCharsets.UTF_8);
                } else {
                    this.content = content;
                }
                // A failure to load the text is sent as an error report and not rethrown, so the
                // bounds below are still refreshed.
                try {
                    getControl().setText(this.content);
                } catch (Exception e) {
                    ErrorReporter.reportError(e, ErrorReportMode.ONLY_SEND_REPORT);

                }
                // Reapplies clipping, zoom and scroll to the newly loaded page.
                super.refreshBounds();
            }
        }
    }
}
