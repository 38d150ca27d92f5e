package com.garletia.licm;

import com.garletia.licm.feature.Feature;
import com.garletia.licm.feature.FeatureSet;

import java.util.Date;

/**
 * A license key: the contact it is issued to, its expiration date and its features.
 */
public interface EnterpriseLicenseKey
{
    String getContactName();

    void setContactName(String contactName);

    String getContactEmailAddress();

    void setContactEmailAddress(String contactEmailAddress);

    String getContactTelephone();

    void setContactTelephone(String contactTelephone);

    String getContactCompany();

    void setContactCompany(String contactCompany);

    String getContactCountry();

    void setContactCountry(String contactCountry);

    Date getExpirationDate();

    void setExpirationDate(Date expirationDate);

    String getLicenseKeyFile();

    void setLicenseKeyFile(String licenseKeyFile);

    boolean isEvaluation();

    void setEvaluation(boolean evaluation);

    FeatureSet getFeatures();

    /**
     * Adds the feature to the key's features.
     */
    void setFeature(Feature feature);
}
