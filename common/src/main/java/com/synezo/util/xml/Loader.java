package com.synezo.util.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import org.jdom2.Document;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public class Loader {
    /**
    * Procedure to load the complete document.
     */
    public Document loadFile(String path) throws JDOMException, IOException{
        File file = new File(path);
        FileInputStream in = new FileInputStream(file);
        Reader reader = new InputStreamReader(in, "UTF-8");
        try{
            Document result= null;
            SAXBuilder builder = new SAXBuilder(false);
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            result= builder.build(reader);            
            reader.close();
            in.close();
            return result;
        }catch (JDOMException e){
            reader.close();
            in.close();
            throw e;
        }catch (IOException e){
            reader.close();
            in.close();
            throw e;
        }
    }

    /**
    * Returns the loaded document from an array of bytes.
     * @param dataBytes Array of bytes describing the document.
     * @return Document JDOM document.
     */
    public Document loadFileFromBytes(byte[] dataBytes) throws JDOMException, IOException {
        // Bytes go through a temporary file that is unique to each call and removed afterwards.
        File tempFile = File.createTempFile("temp", ".xml");
        tempFile.createNewFile();

        FileOutputStream fos = new FileOutputStream(tempFile);
        // The parser reads raw bytes and honours the declared encoding. FileOutputStream is unbuffered, so the
        // written bytes are in the file before fos is closed.
        FileInputStream in = new FileInputStream(tempFile);
        try{
        	fos.write(dataBytes);
            Document result= null;
            SAXBuilder builder = new SAXBuilder(false);
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            result= builder.build(in);
            fos.close();
            in.close();
            tempFile.delete();
            return result;
        }catch (JDOMException e){
            fos.close();
            in.close();
            tempFile.delete();
            throw e;
        }catch (IOException e){
        	fos.close();
            in.close();
            tempFile.delete();
            throw e;
        }
    }
}
