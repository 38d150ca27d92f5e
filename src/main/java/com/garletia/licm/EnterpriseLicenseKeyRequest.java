package com.garletia.licm;

/**
 * A request for a new license key of a product.
 */
public interface EnterpriseLicenseKeyRequest extends EnterpriseLicenseKey
{
    String getProduct();

    void setProduct(String product);
}
