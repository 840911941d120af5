/*
 * Part of the stand-in for the R01F framework's XML properties (see XMLProperties): reads a classpath
 * XML resource once and answers XPath queries relative to its root element.
 */
package com.ejie.r01f.xmlproperties;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

final class XMLResource {
    private static final Map<String, Document> DOCUMENTS = new HashMap<>();

    private XMLResource() {
    }

    /**
     * The node at path, relative to the root element of the resource; null when the resource or the node is not there.
     */
    static synchronized Node node(final String resource, final String path) {
        Document doc = DOCUMENTS.computeIfAbsent(resource, XMLResource::parse);
        if (doc == null) return null;
        try {
            return (Node) XPathFactory.newInstance().newXPath().evaluate(path, doc.getDocumentElement(), XPathConstants.NODE);
        } catch (Exception e) {
            throw new IllegalArgumentException("Bad path '" + path + "' in " + resource, e);
        }
    }

    static String text(final String resource, final String path) {
        Node node = node(resource, path);
        return node == null ? null : node.getTextContent().trim();
    }

    private static Document parse(final String resource) {
        try (InputStream in = XMLResource.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) return null;
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + resource, e);
        }
    }
}
