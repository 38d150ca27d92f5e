package com.garletia.licm.impl;

import de.schlichtherle.license.CipherParam;
import de.schlichtherle.license.DefaultKeyStoreParam;
import de.schlichtherle.license.KeyStoreParam;
import de.schlichtherle.license.LicenseContent;
import de.schlichtherle.license.ftp.AbstractLicenseParam;

import java.io.File;
import java.io.IOException;
import java.util.prefs.Preferences;

import javax.security.auth.x500.X500Principal;

/**
 * The license parameters of a {@link TrueLicenseHelper}. When no license is installed, they let
 * the license manager grant a free trial, once: the trial is signed with the evaluation key pair
 * of the public keystore.
 */
final class MuleLicenseKeyParam extends AbstractLicenseParam
{
    // Length of the free trial in days
    private static final int FTP_DAYS = 30;

    MuleLicenseKeyParam(String subject, Preferences preferences, KeyStoreParam keyStoreParam, CipherParam cipherParam)
    {
        super(subject, preferences, keyStoreParam, new DefaultKeyStoreParam(MuleLicenseKeyParam.class,
                TrueLicenseHelper.PUBLIC_KEYSTORE, TrueLicenseHelper.EVAL_ALIAS, TrueLicenseHelper.STORE_PASSWORD,
                TrueLicenseHelper.KEY_PASSWORD), FTP_DAYS, cipherParam);
    }

    /**
     * Fills the trial license the way TrueLicenseHelper.pack reads it; its holder's name marks it
     * as an evaluation.
     */
    @Override
    public LicenseContent createFTPLicenseContent()
    {
        LicenseContent content = super.createFTPLicenseContent();
        content.setSubject(getSubject());
        content.setHolder(new X500Principal("CN=" + TrueLicenseHelper.EVALUATION_CONTACT_NAME + ", OU=, O="
                + TrueLicenseHelper.ISSUER_ORG + ", UID=" + System.getProperty("user.name") + ", L="
                + TrueLicenseHelper.ISSUER_STATE + ", C=" + TrueLicenseHelper.ISSUER_COUNTRY));
        content.setIssuer(TrueLicenseHelper.getIssuerDetails());
        content.setConsumerType(TrueLicenseHelper.CONSUMER_TYPE_USER);
        return content;
    }

    /**
     * Eligible until a trial has been granted: either mark, the file in the user's home directory
     * or the key in the preferences, ends it.
     */
    @Override
    public boolean isFTPEligible()
    {
        return !getEvalMarkerFile().exists()
                && getPreferences().get(TrueLicenseHelper.PREF_MULE_EVALUATION, null) == null;
    }

    @Override
    public void removeFTPEligibility()
    {
        getPreferences().putBoolean(TrueLicenseHelper.PREF_MULE_EVALUATION, true);
        try
        {
            getEvalMarkerFile().createNewFile();
        }
        catch (IOException e)
        {
            // The mark in the preferences still ends the eligibility.
        }
    }

    /**
     * Nothing to do: removeFTPEligibility has already marked the trial as granted.
     */
    @Override
    public void ftpGranted(LicenseContent content)
    {
    }

    private static File getEvalMarkerFile()
    {
        return new File(System.getProperty("user.home"), TrueLicenseHelper.EVAL_MARKER_FILE);
    }
}
