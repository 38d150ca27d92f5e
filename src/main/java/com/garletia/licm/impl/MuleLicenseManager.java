package com.garletia.licm.impl;

import com.garletia.licm.EnterpriseLicenseKey;
import com.garletia.licm.EnterpriseLicenseKeyRequest;
import com.garletia.licm.LicenseHelper;
import com.garletia.licm.LicenseKeyException;
import com.garletia.licm.LicenseManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class manages the end to end flow for the license lifecycle
 * <p>
 * It delegates the calls to the {@link LicenseHelper}
 */
public final class MuleLicenseManager implements LicenseManager
{
    /**
     * The logger is keyed on TrueLicenseHelper, so these messages share that class's log category
     * and level settings.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(TrueLicenseHelper.class);

    /**
     * Cache of the validated products
     */
    private ConcurrentMap<String, EnterpriseLicenseKey> validatedProducts = new ConcurrentHashMap<String, EnterpriseLicenseKey>();

    /**
     * Cache for holding the different LicenseHelper instances
     */
    private Map<String, LicenseHelper> licHelperMap = new HashMap<String, LicenseHelper>();

    /**
     * Create an Enterprise License Key that is going to include relevant product and contact
     * information
     * 
     * @param request the request from the user
     * @return the newly created license key
     * @throws LicenseKeyException if it is not possible to create the license key
     */
    @Override
    public EnterpriseLicenseKey create(EnterpriseLicenseKeyRequest request)
            throws LicenseKeyException
    {
        // Rejected before delegating, so the helper's own null check is never the one that fires
        // from here.
        if (request == null)
        {
            throw new IllegalArgumentException("Null license request!");
        }
        // delegate to the true license helper
        return getHelper(TrueLicenseSubject.EE_LICENSE_SUBJECT.getValue(),
                TrueLicenseKeyname.COM_MULESOFT_LICM.getValue()).createLicenseKey(request);
    }

    /**
     * Install a valid Enterprise License Key. If no helper manages to install it, an error is logged.
     * 
     * @see EnterpriseLicenseKey
     * @param key the license key to install
     * @throws LicenseKeyException declared by the interface
     */
    @Override
    public void install(EnterpriseLicenseKey key) throws LicenseKeyException
    {
        if (key == null)
        {
            throw new IllegalArgumentException("Null license key!");
        }
        // A failed install is only logged and not thrown, so callers cannot tell from this method
        // whether it succeeded.
        boolean installed = doInstall(key);
        if (!installed)
        {
            LOGGER.error("Couldn't install license key!");
        }
    }

    /**
     * Tries every subject and keyname pair and stops at the first helper that installs without
     * error. With two subjects and two keynames that is up to four attempts.
     */
    private boolean doInstall(EnterpriseLicenseKey key)
    {
        for (TrueLicenseSubject subject : TrueLicenseSubject.values())
        {
            for (TrueLicenseKeyname keyname : TrueLicenseKeyname.values())
            {
                try
                {
                    getHelper(subject.getValue(), keyname.getValue()).installLicenseKey(key);
                    return true;
                }
                catch (LicenseKeyException e)
                {
                    // Per-pair failures are expected while probing, so they go to debug and the
                    // exception is dropped.
                    LOGGER.debug("Failed to install the license with subject " + subject.getValue()
                            + " and key " + keyname.getValue());
                }
            }
        }
        return false;
    }

    /**
     * Removes all the Mule Enterprise cached licenses.
     * 
     * @throws LicenseKeyException if a license helper fails to uninstall its license
     */
    @Override
    public void unInstall() throws LicenseKeyException
    {
        // Unlike install, the first helper that fails stops the loop and the rest are left
        // installed.
        for (TrueLicenseSubject subject : TrueLicenseSubject.values())
        {
            for (TrueLicenseKeyname keyname : TrueLicenseKeyname.values())
            {
                getHelper(subject.getValue(), keyname.getValue()).unInstallLicenseKey();
            }
        }
    }

    /**
     * Verify the request for a specific product key
     * 
     * @param productKey the api representation for the product
     * @return the license key if it is verified successfully, otherwise an evaluation key
     * @throws LicenseKeyException declared by the interface
     */
    @Override
    public EnterpriseLicenseKey validate(String productKey) throws LicenseKeyException
    {
        if (productKey == null)
        {
            throw new IllegalArgumentException("Null key type!");
        }

        // Runs doValidate at most once per product key. doValidate never throws a
        // LicenseKeyException, so a failure is cached as an evaluation key, not retried.
        return validatedProducts.computeIfAbsent(productKey, product -> doValidate(product));
    }

    /**
     * Does the logic bit for validation. If anything goes bad, returns a key marked as evaluation.
     */
    private EnterpriseLicenseKey doValidate(String product)
    {
        try
        {
            return specificValidate(product);
        }
        catch (LicenseKeyException e)
        {
            // The error log is suppressed only when the mule.testingMode system property is set;
            // its value does not matter.
            if (System.getProperty("mule.testingMode") == null)
            {
                LOGGER.error("Couldn't validate license key!");
            }
            // Called before the fallback key is built; if interrupt returns normally an evaluation
            // key is still returned.
            MuleLicenseInterrupter.interrupt(e);
        }
        MuleLicenseKey testKey = new MuleLicenseKey();
        //Mark the case as evaluation
        testKey.setEvaluation(true);
        return testKey;
    }

    /**
     * Helpers are tried in order and the first successful validation wins. Only the last failure
     * is rethrown, so earlier causes are lost.
     */
    private EnterpriseLicenseKey specificValidate(String product) throws LicenseKeyException
    {
        LicenseKeyException exception = null;
        Collection<LicenseHelper> licenseHelpers = getValidationHelpers(product);
        for (LicenseHelper helper : licenseHelpers)
        {
            try
            {
                return helper.validateLicenseKey(product);
            }
            catch (LicenseKeyException e)
            {
                exception = e;
            }
        }
        // getValidationHelpers never returns an empty collection, so exception is non-null here
        // whenever every helper failed.
        throw exception;
    }

    /**
     * Only pairs that already hold a stored license are tried. If none do, the current subject and
     * keyname pair is used alone, so validation still runs and fails with a real exception.
     */
    private Collection<LicenseHelper> getValidationHelpers(String product)
    {
        Collection<LicenseHelper> licenseHelpers = new ArrayList<>();
        for (TrueLicenseSubject subject : TrueLicenseSubject.values())
        {
            for (TrueLicenseKeyname keyname : TrueLicenseKeyname.values())
            {
                // The cast holds because getHelper only ever creates TrueLicenseHelper instances.
                TrueLicenseHelper trueLicenseHelper = (TrueLicenseHelper) getHelper(subject.getValue(), keyname.getValue());
                if (trueLicenseHelper.islicenseNotNull())
                {
                    licenseHelpers.add(trueLicenseHelper);
                }
            }
        }
        if (licenseHelpers.isEmpty())
        {
            TrueLicenseHelper trueLicenseHelper = (TrueLicenseHelper) getHelper(TrueLicenseSubject.EE_LICENSE_SUBJECT.getValue(),
                    TrueLicenseKeyname.COM_MULESOFT_LICM.getValue());
            licenseHelpers.add(trueLicenseHelper);
        }
        return licenseHelpers;
    }

    /**
     * Creates the helper lazily on first use. Each helper writes to the system preferences factory
     * property and loads a keystore in its constructor.
     */
    private LicenseHelper getHelper(String licenseSubject, String licmKey)
    {
        if (!licHelperMap.containsKey(getLicenseHelperKey(licenseSubject, licmKey)))
        {
            LicenseHelper licenseHelper = new TrueLicenseHelper(licenseSubject, licmKey);
            licHelperMap.put(getLicenseHelperKey(licenseSubject, licmKey), licenseHelper);
            return licenseHelper;
        }
        return licHelperMap.get(getLicenseHelperKey(licenseSubject, licmKey));
    }

    private String getLicenseHelperKey(String licenseSubject, String licmKey)
    {
        // For example, subject "A" and node "/com/garletia/licm" give "A-/com/garletia/licm".
        return licenseSubject + "-" + licmKey;
    }
}
