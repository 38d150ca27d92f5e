package com.garletia.licm;

public class LicenseKeyException extends Exception
{
    public LicenseKeyException(String message)
    {
        super(message);
    }

    public LicenseKeyException(Throwable cause)
    {
        super(cause);
    }
}
