/*
 * Turns reply text into a DOM tree and reads element text from it. Failure is folded into empty
 * results rather than exceptions: a bad reply gives an empty Document, whose getDocumentElement()
 * is null, and getValue returns "" for a null parent. So callers chain parse and getValue without
 * null checks and treat "" as "not present".
 */
package id.co.teldarel.apktdev.config;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Reads the web service's XML replies. Parsing is namespace-unaware, so elements are found by
 * their plain tag names (APKT, DATA, LAPORAN, CekValidasiMobileResponse, ...).
 */
public class XmlParser {

    /** Parses xml; text that is not well-formed XML gives an empty document. */
    public Document parse(String xml) {
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // DefaultHandler ignores recoverable errors and warnings and throws on fatal errors,
            // so only input that is not well-formed reaches the catch below.
            builder.setErrorHandler(new DefaultHandler());
            try {
                return builder.parse(new InputSource(new StringReader(xml == null ? "" : xml)));
            } catch (SAXException | IOException e) {
                // The new document has no root element, so getDocumentElement() on it returns
                // null.
                return builder.newDocument();
            }
        } catch (ParserConfigurationException e) {
            // Raised only when the platform cannot create a parser at all; this has nothing to do
            // with the reply's content.
            throw new IllegalStateException(e);
        }
    }

    /** Text of the first element named tag below parent; "" when parent is null or has none. */
    public String getValue(Element parent, String tag) {
        if (parent == null) {
            return "";
        }
        // Searches all descendants in document order, not only direct children, so a deeper
        // element with the same name that comes first is the one returned.
        NodeList nodes = parent.getElementsByTagName(tag);
        if (nodes.getLength() == 0) {
            return "";
        }
        // getTextContent joins the text of all descendants and does not trim it, so surrounding
        // whitespace in the reply is kept.
        return nodes.item(0).getTextContent();
    }
}
