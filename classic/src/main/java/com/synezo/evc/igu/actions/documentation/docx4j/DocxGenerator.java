package com.synezo.evc.igu.actions.documentation.docx4j;

import java.io.File;
import java.io.IOException;

import org.docx4j.model.datastorage.BindingHandler;
import org.docx4j.model.datastorage.OpenDoPEHandler;
import org.docx4j.model.datastorage.OpenDoPEIntegrity;
import org.docx4j.model.datastorage.RemovalHandler;
import org.docx4j.model.datastorage.RemovalHandler.Quantifier;
import org.docx4j.openpackaging.io.LoadFromZipFile;
import org.docx4j.openpackaging.io.SaveToZipFile;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;

/**
 * Docx version of the document generator
 */
public class DocxGenerator extends DocumentGenerator {

    /**
     * Construct a docx generator with generic parameters
     *
     * @param sourceDir Configuration files folder
     * @param inputPath Path to the input file
     * @param outputPath Path ot the desired output
     * @param tempDir Working folder
     *
     * @see DocumentGenerator#DocumentGenerator(String, String, String, String)
     */
    public DocxGenerator(String sourceDir, String inputPath, String outputPath, String tempDir) {
        super(sourceDir, inputPath, outputPath, tempDir);
    }

    /**
     * @see DocumentGenerator#export()
     */
    @Override
    public void export() throws Exception {
        // This is the intermediate file written by generate() before it calls export().
        File desktopFile = new File(this.tempDir + File.separator + "temp.docx");
        LoadFromZipFile.setConserveMemory(true);
        WordprocessingMLPackage wmlp = WordprocessingMLPackage.load(desktopFile);
        // Process conditionals
        OpenDoPEHandler xblater;
        xblater = new OpenDoPEHandler(wmlp);
        // Remove sdt cells whose condition fails
        xblater.setRemoveSdtCellsOnFailedCondition(true);
        // Conditions and repeats are resolved first, then integrity clean-up runs, and only then
        // are bindings applied. This way the bindings fill the expanded content.
        xblater.preprocess();
        // Clean up repeat sections
        OpenDoPEIntegrity odi = new OpenDoPEIntegrity();
        odi.process(wmlp);
        // Bindings
        BindingHandler.setHyperlinkStyle("hyperlink");
        BindingHandler.applyBindings(wmlp.getMainDocumentPart());
        // Remove any previous output
        File outFile = new File(this.outputPath);
        // Any existing output is removed before writing. If it cannot be deleted, an IOException
        // with no message stops the export.
        if (outFile.exists() && !outFile.delete()) {
            throw new IOException();
        }
        // Remove all sdt
        RemovalHandler rh = new RemovalHandler();
        // This must follow applyBindings. All content controls are stripped so the saved file
        // keeps only the bound content.
        rh.removeSDTs(wmlp, Quantifier.ALL);
        // Save
        SaveToZipFile saver = new SaveToZipFile(wmlp);
        saver.save(this.outputPath);
        // The intermediate file is deleted only when the export succeeds, and the result of the
        // delete is not checked.
        desktopFile.delete();
    }
}
