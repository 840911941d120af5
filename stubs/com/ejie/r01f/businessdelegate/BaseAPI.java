/*
 * Stand-in for the R01F framework's business delegate base class, which cannot be had from any registry.
 * getBzd makes a new instance of the class that the application's properties name for an oid.
 */
package com.ejie.r01f.businessdelegate;

import com.ejie.r01f.xmlproperties.XMLProperties;

public abstract class BaseAPI {

    /**
     * A new instance of the class at businessDelegatesConfig/businessDelegate[@oid='oid']/@class
     * in the appCode properties.
     */
    protected Object getBzd(final String appCode, final String oid) throws BzdConfigException {
        String className = XMLProperties.get(appCode, "businessDelegatesConfig/businessDelegate[@oid='" + oid + "']/@class");
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new BzdConfigException("No business delegate class for oid '" + oid + "' (" + className + ")", e);
        }
    }
}
