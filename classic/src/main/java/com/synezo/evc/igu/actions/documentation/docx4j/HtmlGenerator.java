package com.synezo.evc.igu.actions.documentation.docx4j;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.transform.stream.StreamResult;

import org.docx4j.convert.out.html.AbstractHtmlExporter;
import org.docx4j.convert.out.html.AbstractHtmlExporter.HtmlSettings;
import org.docx4j.convert.out.html.HtmlExporterNG2;
import org.docx4j.convert.out.html.SdtWriter;
import org.docx4j.convert.out.html.TagSingleBox;
import org.docx4j.model.datastorage.BindingHandler;
import org.docx4j.model.datastorage.OpenDoPEHandler;
import org.docx4j.model.datastorage.OpenDoPEIntegrity;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;

/**
 * Html version of the document generator
 */
public class HtmlGenerator extends DocumentGenerator {

    /**
     * Create a Html Generator using generic parameters
     *
     * @param sourceDir param passed in to superclass
     * @param inputPath param passed in to superclass
     * @param outputPath param passed in to superclass
     * @param tempDir param passed in to superclass
     *
     * @see DocumentGenerator#DocumentGenerator(String, String, String, String)
     */
    public HtmlGenerator(String sourceDir, String inputPath, String outputPath, String tempDir) {
        super(sourceDir, inputPath, outputPath, tempDir);
    }

    /**
     * @see DocumentGenerator#export()
     */
    @Override
    protected void export() throws Exception {
        // This reads the intermediate "temp.docx" written by generate(); this class never deletes
        // it.
        WordprocessingMLPackage wmlp = WordprocessingMLPackage.load(new File((this.tempDir) + File.separator + "temp.docx"));
        // Process conditionals
        OpenDoPEHandler xblater = new OpenDoPEHandler(wmlp);
        // Remove sdt cells whose condition fails
        xblater.setRemoveSdtCellsOnFailedCondition(true);
        xblater.preprocess();
        // Clean up repeat sections
        OpenDoPEIntegrity odi = new OpenDoPEIntegrity();
        odi.process(wmlp);
        // Bindings
        BindingHandler.applyBindings(wmlp.getMainDocumentPart());
        AbstractHtmlExporter html = new HtmlExporterNG2();
        HtmlSettings settings = new HtmlSettings();
        // outputPath has no extension. For "/tmp/spec", images go to "/tmp/spec_files" and the
        // page to "/tmp/spec.html".
        settings.setImageDirPath(this.outputPath + "_files");
        settings.setImageTargetUri("file:///" + this.outputPath + "_files");
        // The body is wrapped in a centred full-size table cell. The tail must close exactly what
        // this opens.
        settings.setUserBodyTop("<table height=\"100%\" width=\"100%\"><tr><td align=\"center\">");
        settings.setUserBodyTail("</td></tr></table>");
        // The handlers are registered on SdtWriter, not on this exporter, so they remain in effect
        // for later HTML exports too. Content controls tagged with these two values are rendered
        // with TagSingleBox.
        SdtWriter.registerTagHandler("XSLT_PBdr", new TagSingleBox());
        SdtWriter.registerTagHandler("XSLT_Shd", new TagSingleBox());
        File temp = new File(this.outputPath + ".html");
        // Any existing page is removed first. If it cannot be deleted, an IOException with no
        // message stops the export.
        if (temp.exists() && !temp.delete()) {
            throw new IOException();
        }
        FileOutputStream outStream = new FileOutputStream(this.outputPath + ".html");
        try {
            StreamResult result = new StreamResult(outStream);
            html.html(wmlp, result, settings);
        } finally {
            outStream.close();
        }
    }
}
