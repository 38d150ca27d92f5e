package com.garletia.licm.impl;

import com.garletia.licm.LicenseKeyException;

/**
 * Thrown when a stored license does not verify.
 */
public class InvalidLicenseKeyException extends LicenseKeyException
{
    public InvalidLicenseKeyException(Throwable cause)
    {
        super(cause);
    }
}
