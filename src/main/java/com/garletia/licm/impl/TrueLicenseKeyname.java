package com.garletia.licm.impl;

/**
 * All those keyname available
 *
 */
public enum TrueLicenseKeyname
{
    COM_MULESOFT_LICM("/com/garletia/licm"),
    COM_MULESOURCE_LICM("/com/mulesource/licm");

    private String value;

    TrueLicenseKeyname(String value)
    {
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }
}
