package com.garletia.licm;

/**
 * The bridge between the {@link LicenseManager} and a licensing library.
 */
public interface LicenseHelper
{
    EnterpriseLicenseKey createLicenseKey(EnterpriseLicenseKeyRequest request) throws LicenseKeyException;

    void installLicenseKey(EnterpriseLicenseKey key) throws LicenseKeyException;

    void unInstallLicenseKey() throws LicenseKeyException;

    EnterpriseLicenseKey validateLicenseKey(String product) throws LicenseKeyException;
}
