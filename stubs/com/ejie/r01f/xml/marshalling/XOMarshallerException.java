/*
 * Stand-in for the R01F framework's XML marshalling exception, which cannot be had from any registry.
 */
package com.ejie.r01f.xml.marshalling;

import com.ejie.r01f.exceptions.R01FBaseException;

public class XOMarshallerException extends R01FBaseException {
    private static final long serialVersionUID = 1L;

    public XOMarshallerException(final String msg, final Exception cause) {
        super(msg, cause);
    }
}
