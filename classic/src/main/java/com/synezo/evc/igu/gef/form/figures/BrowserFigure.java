/*
 * Shows a native browser widget inside a draw2d figure, with a header label, a caption label and a
 * grey placeholder area stacked behind it. Edit parts call setHeader and setContent, and content
 * is loaded only when it differs from the last loaded HTML. HTML-type looks are first run through
 * the Tidy parser to produce XHTML. After loading, the inherited refreshBounds re-syncs the widget
 * with the figure's visible area. It also calls back into applyZoom and applyScroll, which drive
 * the page through injected JavaScript.
 */
package com.synezo.evc.igu.gef.form.figures;

import com.synezo.evc.igu.gef.form.figures.abstracts.ControlFigure;
import com.synezo.evc.model.IModelComponent.ModelComponentType;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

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

public class BrowserFigure extends ControlFigure<Browser>{
	private static final int DEFAULT_SIZE = 50;
	private Label headerLabel;
	private Label captionLabel;
	private Figure browserArea;
	/**
	 * Holds the HTML last given to the browser: the tidied output for HTML-type looks, otherwise
	 * the raw content.
	 */
	private String lastHtml;

	public BrowserFigure(GraphicalLook look) {
		super(look);
		headerLabel = new Label();
		captionLabel = new Label();
		browserArea = new Figure();
		// StackLayout gives every child the whole client area, so the placeholder area and both
		// labels overlap.
		StackLayout layout = new StackLayout();
		this.add(browserArea);
		this.setLayoutManager(layout);
		headerLabel.setFont(ThemeResources.openSansRegular8Alt);
		this.add(headerLabel);
		captionLabel.setForegroundColor(ColorConstants.black);
		this.add(captionLabel);
		setForegroundColor(ColorConstants.black);
		browserArea.setOpaque(true);
		browserArea.setBackgroundColor(ThemeResources.colorHexEEEEEE);
		setBorder(new LineBorder(1));
		setOpaque(false);
	}

	@Override
	public Browser createControl(FigureCanvas fc) {
		Browser browser = new Browser(fc, SWT.NONE);
		// The listener is registered before the widget is returned, so it is attached for the
		// widget's whole lifetime.
		browser.addDisposeListener(new BrowserDisposeListener(this, browser));
		browser.setEnabled(false);
		browser.setVisible(true);
		return browser;
	}

	@Override
	public void applyZoom() {
		// The zoom value is taken from the zoom manager. For example, a zoom of 1.5 produces
		// "document.body.style.zoom = 1.5;".
		String command = "document.body.style.zoom = "+getZoom2()+";";
		if(!getControl().isDisposed()){
			getControl().execute(command);
		}
	}

	@Override
	public void applyScroll(Insets insets) {
		if(!getControl().isDisposed()){
			// The insets are the parts of the figure clipped off by its visible area. For example,
			// a figure clipped 20 pixels at the top and 0 at the left gives
			// "window.scrollTo(0,20);", which keeps the page aligned with the figure.
			String command = "window.scrollTo("+insets.left+","+insets.top+");";
			getControl().execute(command);
		}
	}
	
	public void setHeader(String header){
		headerLabel.setText(header);
	}
	
	public void setContent(String htmlContent,String caption){
		// The comparison calls equals on htmlContent, so a null argument throws a
		// NullPointerException here.
		if(!htmlContent.equals(lastHtml)){
			captionLabel.setText(caption);
			if(!getControl().isDisposed()){
				//if the component type is HTML, pass the code through a tidy parser
				if(this.look.getModelComponentType().equals(ModelComponentType.HTML)){
					//use the Tidy parser
					Tidy tidy = new Tidy();
					tidy.setXHTML(true);
					tidy.setQuiet(true);
					tidy.setShowErrors(0);
					tidy.setShowWarnings(false); 
					// Force output makes Tidy write a result even when the input has errors, so
					// lastHtml still gets a document.
					tidy.setForceOutput(true);
					tidy.setInputEncoding("UTF-8");
					tidy.setOutputEncoding("UTF-8");
					// The bytes are written and read back as UTF-8, matching the parser's
					// configured input and output encodings.
					ByteArrayInputStream in = new ByteArrayInputStream(htmlContent.getBytes(StandardCharsets.UTF_8));
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					tidy.parseDOM(in, out);
					lastHtml = new String(out.toByteArray(), StandardCharsets.UTF_8);
				}else{
               lastHtml = htmlContent; 
				}
				// A failure while loading the page is sent as an error report and does not
				// propagate to the caller.
				try{
               getControl().setText(lastHtml);
				}catch(Exception exception){
					ErrorReporter.reportError(exception, ErrorReportMode.ONLY_SEND_REPORT);
				}
				// Re-applies bounds, zoom and scroll so the newly loaded page matches the figure's
				// current visible area.
				super.refreshBounds();
			}
		}

	}
}
