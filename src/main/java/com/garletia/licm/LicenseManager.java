package com.garletia.licm;

/**
 * The license lifecycle as the library's callers see it.
 */
public interface LicenseManager
{
    EnterpriseLicenseKey create(EnterpriseLicenseKeyRequest request) throws LicenseKeyException;

    void install(EnterpriseLicenseKey key) throws LicenseKeyException;

    void unInstall() throws LicenseKeyException;

    EnterpriseLicenseKey validate(String productKey) throws LicenseKeyException;
}
