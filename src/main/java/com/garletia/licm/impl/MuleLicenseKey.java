package com.garletia.licm.impl;

import com.garletia.licm.EnterpriseLicenseKey;
import com.garletia.licm.feature.DefaultFeatureSet;
import com.garletia.licm.feature.Feature;
import com.garletia.licm.feature.FeatureSet;

import java.util.Date;

/**
 * A license key as created, installed and validated; a plain holder of its values.
 */
public final class MuleLicenseKey implements EnterpriseLicenseKey
{
    private String contactEmailAddress;
    private String contactName;
    private String contactTelephone;
    private String contactCompany;
    private String contactCountry;
    private Date expirationDate;
    private String licenseKeyFile;
    private boolean evaluation;
    private FeatureSet featureSet = new DefaultFeatureSet();

    @Override
    public String getContactEmailAddress()
    {
        return contactEmailAddress;
    }

    @Override
    public void setContactEmailAddress(String contactEmailAddress)
    {
        this.contactEmailAddress = contactEmailAddress;
    }

    @Override
    public String getContactName()
    {
        return contactName;
    }

    @Override
    public void setContactName(String contactName)
    {
        this.contactName = contactName;
    }

    @Override
    public String getContactTelephone()
    {
        return contactTelephone;
    }

    @Override
    public void setContactTelephone(String contactTelephone)
    {
        this.contactTelephone = contactTelephone;
    }

    @Override
    public String getContactCompany()
    {
        return contactCompany;
    }

    @Override
    public void setContactCompany(String contactCompany)
    {
        this.contactCompany = contactCompany;
    }

    @Override
    public String getContactCountry()
    {
        return contactCountry;
    }

    @Override
    public void setContactCountry(String contactCountry)
    {
        this.contactCountry = contactCountry;
    }

    @Override
    public Date getExpirationDate()
    {
        return expirationDate;
    }

    @Override
    public void setExpirationDate(Date expirationDate)
    {
        this.expirationDate = expirationDate;
    }

    @Override
    public String getLicenseKeyFile()
    {
        return licenseKeyFile;
    }

    @Override
    public void setLicenseKeyFile(String licenseKeyFile)
    {
        this.licenseKeyFile = licenseKeyFile;
    }

    @Override
    public boolean isEvaluation()
    {
        return evaluation;
    }

    @Override
    public void setEvaluation(boolean evaluation)
    {
        this.evaluation = evaluation;
    }

    @Override
    public FeatureSet getFeatures()
    {
        return featureSet;
    }

    /**
     * Adds the feature to the key's features.
     */
    @Override
    public void setFeature(Feature feature)
    {
        featureSet.addFeature(feature);
    }
}
