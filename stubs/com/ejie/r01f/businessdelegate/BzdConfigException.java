/*
 * Stand-in for the R01F framework's business delegate configuration exception, which cannot be had from any registry.
 */
package com.ejie.r01f.businessdelegate;

import com.ejie.r01f.exceptions.R01FBaseException;

public class BzdConfigException extends R01FBaseException {
    private static final long serialVersionUID = 1L;

    public BzdConfigException(final String msg, final Exception cause) {
        super(msg, cause);
    }
}
