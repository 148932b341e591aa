package com.synezo.evc.igu.actions.documentation.docx4j;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.docx4j.convert.out.pdf.viaXSLFO.Conversion;
import org.docx4j.convert.out.pdf.viaXSLFO.PdfSettings;
import org.docx4j.fonts.IdentityPlusMapper;
import org.docx4j.model.datastorage.BindingHandler;
import org.docx4j.model.datastorage.OpenDoPEHandler;
import org.docx4j.model.datastorage.OpenDoPEIntegrity;
import org.docx4j.model.datastorage.RemovalHandler;
import org.docx4j.model.datastorage.RemovalHandler.Quantifier;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;

/**
 * Pdf version of the document generator
 */
public class PdfGenerator extends DocumentGenerator {

    /**
     * Generate PdfGenerator with passed in parameters
     *
     * @param sourceDir Configuration files folder
     * @param inputPath Path ot the input file
     * @param outputPath Path to the desired output file
     * @param tempDir Working folder
     *
     * @see DocumentGenerator#DocumentGenerator(String, String, String, String)
     */
    public PdfGenerator(String sourceDir, String inputPath, String outputPath, String tempDir) {
        super(sourceDir, inputPath, outputPath, tempDir);
    }

    /**
     * @see DocumentGenerator#export()
     */
    @Override
    protected void export() throws Exception {
        File desktopFile = new File(this.tempDir + File.separator + "temp.docx");
        WordprocessingMLPackage wmlp = WordprocessingMLPackage.load(desktopFile);
        // Process conditionals
        OpenDoPEHandler xblater = new OpenDoPEHandler(wmlp);
        // Remove sdt cells whose condition fails
        xblater.setRemoveSdtCellsOnFailedCondition(true);
        xblater.preprocess();
        // Clean up repeat sections
        OpenDoPEIntegrity odi = new OpenDoPEIntegrity();
        odi.process(wmlp);
        // Bindings
        BindingHandler.setHyperlinkStyle("hyperlink");
        BindingHandler.applyBindings(wmlp.getMainDocumentPart());
        // The font mapper is set on the package before the converter is created from it.
        wmlp.setFontMapper(new IdentityPlusMapper());
        Conversion pdfDoc = new Conversion(wmlp);
        // Remove any previous output
        File outFile = new File(this.outputPath);
        // Any existing PDF is removed first. If it cannot be deleted, an IOException with no
        // message stops the export.
        if (outFile.exists() && !outFile.delete()) {
            throw new IOException();
        }
        RemovalHandler rh = new RemovalHandler();
        // This runs after the bindings are applied and before output, so the PDF is rendered
        // without content controls.
        rh.removeSDTs(wmlp, Quantifier.ALL);
        // Output to file
        OutputStream outStream = new FileOutputStream(this.outputPath);
        try {
            PdfSettings settings = new PdfSettings();
            // The PDF is rendered with default settings.
            pdfDoc.output(outStream, settings);
            outStream.flush();
        } finally {
            outStream.close();
        }
        // The intermediate file is deleted only after the PDF has been written and flushed.
        desktopFile.delete();
    }

}
