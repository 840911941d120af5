/*
 * Stand-in for the R01F framework's XML literals, which cannot be had from any registry.
 * Reads the classpath resource <appCode>/<appCode>.literals.<lang>.xml; a key is an XPath relative to its root element.
 */
package com.ejie.r01f.xmlproperties;

public class XMLLiterals {
    private final String resource;

    public XMLLiterals(final String appCode, final String lang) {
        this.resource = appCode + "/" + appCode + ".literals." + lang + ".xml";
    }

    /** The literal for key, or null for a key or file that is not there. */
    public String get(final String key) {
        return XMLResource.text(resource, key);
    }
}
