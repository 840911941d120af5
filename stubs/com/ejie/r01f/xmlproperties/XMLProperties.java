/*
 * Stand-in for the R01F framework's XML properties, which cannot be had from any registry.
 * Reads the classpath resource <appCode>/<appCode>.properties.xml; a path is an XPath relative to its root element.
 */
package com.ejie.r01f.xmlproperties;

import java.util.Properties;

import org.w3c.dom.Node;

public final class XMLProperties {
    private XMLProperties() {
    }

    private static String resource(final String appCode) {
        return appCode + "/" + appCode + ".properties.xml";
    }

    /** The text at path, or null when there is none. */
    public static String get(final String appCode, final String path) {
        return XMLResource.text(resource(appCode), path);
    }

    /** The child elements of the node at path, as name -> text; empty when there is no such node. */
    public static Properties getProperties(final String appCode, final String path) {
        Properties props = new Properties();
        Node node = XMLResource.node(resource(appCode), path);
        if (node == null) return props;
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                props.setProperty(child.getNodeName(), child.getTextContent().trim());
            }
        }
        return props;
    }

    public static boolean getBoolean(final String appCode, final String path) {
        return Boolean.parseBoolean(get(appCode, path));
    }
}
