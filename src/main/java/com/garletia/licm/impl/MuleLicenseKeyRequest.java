package com.garletia.licm.impl;

import com.garletia.licm.EnterpriseLicenseKeyRequest;
import com.garletia.licm.feature.DefaultFeatureSet;
import com.garletia.licm.feature.Feature;
import com.garletia.licm.feature.FeatureSet;

import java.util.Date;

/**
 * This class is about user request about a new product
 */
public final class MuleLicenseKeyRequest implements EnterpriseLicenseKeyRequest
{

    /**
     * Plain holder for request data; no setter checks or copies its value, so null is stored and
     * returned as given.
     */
    private String contactEmailAddress;
    private String contactName;
    private String contactTelephone;
    private String contactCompany;
    private String contactCountry;
    private Date expirationDate;
    private String product;
    private String licenseKeyFile;
    /**
     * Created eagerly so that setFeature and getFeatures never see a null set, even before any
     * feature is added.
     */
    private FeatureSet featureSet = new DefaultFeatureSet();

    @Override
    public String getContactEmailAddress()
    {
        return contactEmailAddress;
    }

    @Override
    public String getContactName()
    {
        return contactName;
    }

    @Override
    public String getContactTelephone()
    {
        return contactTelephone;
    }

    @Override
    public Date getExpirationDate()
    {
        return expirationDate;
    }

    @Override
    public void setContactEmailAddress(String contactEmailAddress)
    {
        this.contactEmailAddress = contactEmailAddress;

    }

    @Override
    public void setContactName(String contactName)
    {
        this.contactName = contactName;

    }

    @Override
    public void setContactTelephone(String contactTelephone)
    {
        this.contactTelephone = contactTelephone;

    }

    @Override
    public void setExpirationDate(Date expirationDate)
    {
        this.expirationDate = expirationDate;
    }

    @Override
    public String getContactCompany()
    {
        return contactCompany;
    }

    @Override
    public String getContactCountry()
    {
        return contactCountry;
    }

    @Override
    public void setContactCompany(String contactCompany)
    {
        this.contactCompany = contactCompany;
    }

    @Override
    public void setContactCountry(String contactCountry)
    {
        this.contactCountry = contactCountry;
    }

    @Override
    public String getProduct()
    {
        return product;
    }

    @Override
    public void setProduct(String product)
    {
        this.product = product;
    }

    @Override
    public void setLicenseKeyFile(String licenseKeyFile)
    {
        this.licenseKeyFile = licenseKeyFile;
    }

    @Override
    public String getLicenseKeyFile()
    {
        return licenseKeyFile;
    }

    /**
     * A request built from this class is never an evaluation request.
     */
    @Override
    public boolean isEvaluation()
    {
        return false;
    }

    /**
     * Intentionally ignores the argument, so isEvaluation stays false whatever is passed.
     */
    @Override
    public void setEvaluation(boolean evaluation)
    {
    }

    @Override
    public FeatureSet getFeatures()
    {
        return featureSet;
    }

    /**
     * Despite the singular name this appends to the existing set rather than replacing it, so
     * repeated calls accumulate features.
     */
    @Override
    public void setFeature(Feature feature)
    {
        featureSet.addFeature(feature);
    }
}
