/*
 * Lets Robolectric tests run code that calls Xml.parse on an InputStream: each call builds a fresh
 * SAX reader, gives it the caller's ContentHandler, and parses the whole stream into that
 * handler's callbacks.
 */
package uk.co.galvator.timer.split.shadows;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Robolectric lacks the native Expat parser behind android.util.Xml.parse; this shadow parses
 * with the JVM's SAX parser instead, as a device parses with Expat.
 */
@Implements(Xml.class)
public class ShadowXml {
    @Implementation
    protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler contentHandler)
            throws IOException, SAXException {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // With namespaces on, startElement receives the namespace URI and local name as well
            // as the qualified name.
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(contentHandler);
            InputSource source = new InputSource(in);
            // Xml.Encoding constants use underscores, so UTF_8 becomes "UTF-8" and ISO_8859_1
            // becomes "ISO-8859-1"; a null encoding throws NullPointerException here.
            source.setEncoding(encoding.name().replace('_', '-'));
            reader.parse(source);
        } catch (javax.xml.parsers.ParserConfigurationException e) {
            throw new SAXException(e);
        }
    }
}
