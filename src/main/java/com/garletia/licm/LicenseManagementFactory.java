package com.garletia.licm;

import com.garletia.licm.impl.MuleLicenseKey;

/**
 * Hands out new, empty license keys for the products it knows.
 */
public final class LicenseManagementFactory
{
    /**
     * The product id of the enterprise edition.
     */
    public static final String ENTERPRISE_EDITION = "enterprise-edition";

    private static final LicenseManagementFactory INSTANCE = new LicenseManagementFactory();

    private LicenseManagementFactory()
    {
    }

    public static LicenseManagementFactory getInstance()
    {
        return INSTANCE;
    }

    public EnterpriseLicenseKey createLicenseKey(String product) throws LicenseKeyException
    {
        if (!ENTERPRISE_EDITION.equals(product))
        {
            throw new LicenseKeyException("Unknown product: " + product);
        }
        return new MuleLicenseKey();
    }
}
