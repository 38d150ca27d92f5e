package com.garletia.licm.impl;

import com.garletia.licm.EnterpriseLicenseKey;
import com.garletia.licm.EnterpriseLicenseKeyRequest;
import com.garletia.licm.LicenseHelper;
import com.garletia.licm.LicenseKeyException;
import com.garletia.licm.LicenseManagementFactory;
import com.garletia.licm.feature.Feature;

import de.schlichtherle.license.CipherParam;
import de.schlichtherle.license.DefaultCipherParam;
import de.schlichtherle.license.DefaultKeyStoreParam;
import de.schlichtherle.license.KeyStoreParam;
import de.schlichtherle.license.LicenseContent;
import de.schlichtherle.license.ftp.LicenseManager;
import de.schlichtherle.license.ftp.LicenseParam;
import de.schlichtherle.util.ObfuscatedString;

import java.io.File;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.prefs.Preferences;

import javax.security.auth.x500.X500Principal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is the bridge to the TrueLicense library.
 */
public final class TrueLicenseHelper implements LicenseHelper
{

    /**
     * The consumer type written into every created license, whatever product is requested.
     */
    static final String CONSUMER_TYPE_USER = "User";

    private static final Logger logger = LoggerFactory.getLogger(TrueLicenseHelper.class);


    // File that is supposed to contain content of the installed license key
    static final String LICENSE_FILENAME = new ObfuscatedString(new long[] { 7674583432497883263L,
            9092825098713877854L, 3924184289828916512L }).toString();

    /**
     * Used both to split the holder name in pack and to join feature ids in unpack, so a comma
     * inside any value breaks parsing.
     */
    private static final String TOKEN_EQUALS = "=";
    private static final String TOKEN_COMMA = ",";

    // This is the name of the Issuer inside the Certificate
    private static final String ISSUER_NAME = new ObfuscatedString(new long[] { 9025203709918143220L,
            7687295577627216830L, -4120868743347406441L }).toString();
    // This is the OU of the Issuer inside the Certificate
    private static final String ISSUER_ORG_UNIT = "";
    // This is the O of the Issuer inside the Certificate
    static final String ISSUER_ORG = new ObfuscatedString(new long[] { -8184960286983176119L,
            2936891996731662438L }).toString();
    // This is the L of the Issuer inside the Certificate
    static final String ISSUER_STATE = new ObfuscatedString(new long[] { -2558887464932377223L,
            -48980570131099662L }).toString();

    // This is the C of the Issuer inside the Certificate
    static final String ISSUER_COUNTRY = new ObfuscatedString(new long[] { 6736034966506471186L,
            -5351820781856471164L }).toString();

    static final String PUBLIC_KEYSTORE = new ObfuscatedString(new long[] { -1329250457924590046L, 8883820924921543643L,
            7577804644442275284L }).toString();

    private static final String PRIVATE_KEYSTORE = new ObfuscatedString(new long[] { -2562065900073861945L,
            5598860532196499802L, -2942155685739283597L, 177691783290404306L }).toString();

    // the alias of the key that is going to be used to encrypt and decrypt the license
    // information
    private static final String ALIAS = new ObfuscatedString(new long[] { 5178985762545032702L,
            9193815838879397018L }).toString();
    /**
     * Not used by this class itself; it is package-visible for other classes in the package.
     */
    static final String EVAL_ALIAS = new ObfuscatedString(new long[] { -243190734359859638L, 6762427657292449438L,
            5162874349276728161L }).toString();

    // the password of the private key which is used for encrypting
    static final String KEY_PASSWORD = new ObfuscatedString(new long[] { 6143136126810142985L, 8795700847773991693L }).toString();

    // the password of the keystore
    static final String STORE_PASSWORD = new ObfuscatedString(new long[] { 6143136126810142985L,
            8795700847773991693L }).toString();



    static final String EVAL_MARKER_FILE = new ObfuscatedString(new long[] { 3442369751299707987L, -2755550668709312818L,
            -2991211913604177192L }).toString();
    static final String PREF_MULE_EVALUATION = new ObfuscatedString(new long[] { -8882992121951343793L,
            -2290837093271381763L, 8884461155159543265L }).toString();

    // The holder's name of the free trial license; pack marks a key with it as evaluation
    static final String EVALUATION_CONTACT_NAME = "MuleSoft Support";

    // Enterprise License Factory
    private LicenseManagementFactory factory;
    private LicenseManager publicManager;
    // Subject of the license
    private String licenseSubject;
    // Preferences node that holds the license
    private String licmKey;

    /**
     * Unless use.default.preferences.factory is "true", this overrides the JVM-wide preferences
     * factory. That takes effect only if it is set before the Preferences API first chooses its
     * factory.
     */
    public TrueLicenseHelper(String licenseSubject, String licmKey)
    {
        String useDefaultPreferencesFactory = System.getProperty("use.default.preferences.factory", "false");
        boolean isDefaultPreferencesFactory = Boolean.parseBoolean(useDefaultPreferencesFactory);

        this.licenseSubject = licenseSubject;
        this.licmKey = licmKey;

        if (!isDefaultPreferencesFactory)
        {
            System.setProperty("java.util.prefs.PreferencesFactory", "com.garletia.licm.pref.MulePreferencesFactory");
        }

        // Setup the license manager keys
        publicManager = createLicenseManager(true);
        // Creates the Factory
        factory = LicenseManagementFactory.getInstance();
    }

    /**
     * The isPublic flag picks the keystore; the private one also carries the key password needed
     * for signing.
     */
    private LicenseManager createLicenseManager(boolean isPublic)
    {
        KeyStoreParam keyStoreParam = createKeyStoreParams(isPublic);
        // Creating The Parameters
        LicenseParam licenseManagerParameters = createLicenseManagerParameters(keyStoreParam);

        return new LicenseManager(licenseManagerParameters);
    }

    /**
     * This method creates an LicenseContent from a request and the signs. The information that
     * contains is encrypted.
     */
    @Override
    public EnterpriseLicenseKey createLicenseKey(EnterpriseLicenseKeyRequest request)
            throws LicenseKeyException
    {
        if (request == null)
        {
            throw new IllegalArgumentException("Missing license request!");
        }
        // Created before the try, so an unknown product fails with the factory's exception instead
        // of being wrapped below.
        EnterpriseLicenseKey key = factory.createLicenseKey(request.getProduct());
        try
        {
            // The signing manager is built per call and not kept on the helper.
            LicenseManager privateManager = createLicenseManager(false);

            LicenseContent content = unpack(request);
            final File licenseFile = new File(request.getLicenseKeyFile());
            // store the license
            privateManager.store(content, licenseFile);
            // Only the file name is kept, not its path. Installing from this key later resolves
            // the name against the working directory.
            key.setLicenseKeyFile(licenseFile.getName());
            key.setEvaluation(false);
            // contact name
            key.setContactName(request.getContactName());
            // Contact Email
            key.setContactEmailAddress(request.getContactEmailAddress());
            // Contact Telephone
            key.setContactTelephone(request.getContactTelephone());
            // Contact company
            key.setContactCompany(request.getContactCompany());
            // Contact country
            key.setContactCountry(request.getContactCountry());
            // Expiration date
            key.setExpirationDate(request.getExpirationDate());
            // based on the request features
            Iterator<Feature> iterator = request.getFeatures().getFeatures().iterator();
            while (iterator.hasNext())
            {
                Feature feature = iterator.next();
                key.setFeature(feature);
            }

        }
        catch (Exception e)
        {
            logger.error("Couldn't create license key!");
            throw new LicenseKeyException(e);
        }
        return key;
    }

    @Override
    public void installLicenseKey(EnterpriseLicenseKey key) throws LicenseKeyException
    {
        if (key == null)
        {
            throw new IllegalArgumentException("Missing license key!");
        }
        try
        {
            // take the license
            publicManager.install(new File(key.getLicenseKeyFile()));
            // persist the preferences
            final Preferences preferences = Preferences.userRoot().node(
                    TrueLicenseKeyname.COM_MULESOFT_LICM.getValue()); //$NON-NLS-1$
            preferences.flush();
        }
        catch (Exception e)
        {
            throw new LicenseKeyException(e);
        }
    }

    @Override
    public void unInstallLicenseKey() throws LicenseKeyException
    {
        try
        {
            publicManager.uninstall();
        }
        catch (Exception e)
        {
            logger.error("Couldn't uninstall license key!");
            throw new LicenseKeyException(e);
        }

    }

    /**
     * Returns a key only if the stored license verifies; any failure, including a parse error in
     * pack, becomes an InvalidLicenseKeyException.
     */
    @Override
    public EnterpriseLicenseKey validateLicenseKey(String product) throws InvalidLicenseKeyException
    {
        if (product == null)
        {
            throw new IllegalArgumentException("Missing key type!");
        }
        EnterpriseLicenseKey validLicenseKey = null;
        try
        {

            // Strips line breaks and whitespace from the stored license before verifying it
            String test = publicManager.getLicenseParam().getPreferences().get("license", null);
            if (test != null)
            {
                String newtest = test;
                // Newlines are removed first. All other whitespace is stripped only if the
                // original contains a space, so a license with tabs but no spaces keeps its tabs.
                if (test.indexOf("\n") != -1)
                {
                    newtest = test.replaceAll("\n", "");
                }

                if (test.indexOf(" ") != -1)
                {
                    newtest = newtest.replaceAll("\\s", "");
                }
                // The cleaned value is written back only when it differs, so verify below reads
                // the cleaned form.
                if (newtest.compareToIgnoreCase(test) != 0)
                {
                    logger.debug("Applied license workaround");
                    publicManager.getLicenseParam().getPreferences().put("license", newtest);
                }
            }
            LicenseContent content = publicManager.verify();
            validLicenseKey = pack(content, product);
        }
        catch (Exception e)
        {
            throw new InvalidLicenseKeyException(e);
        }
        return validLicenseKey;
    }

    /**
     * This method mines the LicenseContent for the relevant information we need to play with it.
     * 
     * @param content the LicenseContent translated from a serialized format
     * @param product the product type of the key to create
     * @return the EnterpriseLicenseKey instance if the unpacking goes well
     */
    private EnterpriseLicenseKey pack(LicenseContent content, String product)
    {
        assert content != null;
        assert product != null;

        EnterpriseLicenseKey key = null;
        try
        {
            key = factory.createLicenseKey(product);
        }
        catch (LicenseKeyException e)
        {
            logger.error("Invalid License Key type!");
            // Returns null when the product is unknown. The caller then returns that null as a
            // valid key.
            return key;
        }

        String distinguishedName = content.getHolder().getName();

        assert distinguishedName != null;

        // Get the information from the distinguished name
        // 1st name
        String[] kvPairs = distinguishedName.split(TOKEN_COMMA);
        String[] contactNameKV = kvPairs[0].split(TOKEN_EQUALS);
        String contactName = contactNameKV[1];
        key.setContactName(contactName);
        // The evaluation flag comes only from the holder's common name; an exact, case-sensitive
        // match makes it an evaluation key.
        if (contactName.equals(EVALUATION_CONTACT_NAME))
        {
            key.setEvaluation(true);
        }
        else
        {
            key.setEvaluation(false);
        }

        // 2nd Company
        String[] contactCompanyKV = kvPairs[2].split(TOKEN_EQUALS);
        String contactCompany = contactCompanyKV[1];
        key.setContactCompany(contactCompany);

        // 3rd Email
        String[] contactEmailAddressKV = kvPairs[3].split(TOKEN_EQUALS);
        String contactEmailAddress = contactEmailAddressKV[1];
        key.setContactEmailAddress(contactEmailAddress);

        // 4th Telephone
        String[] contactTelephoneKV = kvPairs[4].split(TOKEN_EQUALS);
        String contactTelephone = contactTelephoneKV[1];
        key.setContactTelephone(contactTelephone);
        // 5th Country
        String[] contactCountryKV = kvPairs[5].split(TOKEN_EQUALS);
        String contactCountry = contactCountryKV[1];
        key.setContactCountry(contactCountry);
        // Note that we have already validated the expiration date
        key.setExpirationDate(content.getNotAfter());
        // Extract the features
        // ToDo We need to find a better way to unpack the requested features
        // ToDo We could use a propertySet to hold a list of the requested features
        Object extra = content.getExtra();
        if (extra != null)
        {
            // Mirrors unpack's comma join. Each id is used as both the feature's id and its name,
            // and empty tokens are skipped.
            StringTokenizer st = new StringTokenizer((String) extra, ",");
            while (st.hasMoreTokens())
            {
                String featureId = st.nextToken();
                Feature temp = new Feature(featureId, featureId);
                key.setFeature(temp);
            }
        }
        return key;
    }

    private KeyStoreParam createKeyStoreParams(boolean isPublic)
    {
        KeyStoreParam keyStoreParam = null;
        if (isPublic)
        {
            keyStoreParam = new DefaultKeyStoreParam(this.getClass(), PUBLIC_KEYSTORE, ALIAS, STORE_PASSWORD, null);
        }
        else
        {
            keyStoreParam = new DefaultKeyStoreParam(this.getClass(), PRIVATE_KEYSTORE, ALIAS, STORE_PASSWORD,
                    KEY_PASSWORD);
        }
        return keyStoreParam;
    }

    private LicenseParam createLicenseManagerParameters(KeyStoreParam keyStoreParam)
    {
        assert keyStoreParam != null;
        CipherParam cipherParam = new DefaultCipherParam(KEY_PASSWORD);
        // Each helper reads and writes its license under its own preferences node, so different
        // keynames keep separate licenses.
        final Preferences preferences = Preferences.userRoot().node(licmKey); //$NON-NLS-1$
        LicenseParam licenseManagerParameters = new MuleLicenseKeyParam(licenseSubject, preferences, keyStoreParam,
                cipherParam);
        return licenseManagerParameters;
    }

    /**
     * @param request the license request with the relevant information from the end user
     * @return an instance of LicenseContent which is the main vehicle to exchange the information
     *         for the business needs
     */
    private LicenseContent unpack(EnterpriseLicenseKeyRequest request)
    {
        assert request != null;
        LicenseContent content = new LicenseContent();
        // the subject is mandatory
        content.setSubject(licenseSubject);
        // contact details
        X500Principal licenseHolder = getContactDetails(request);

        content.setHolder(licenseHolder);
        X500Principal licenseIssuer = getIssuerDetails();
        content.setIssuer(licenseIssuer);
        // the issued date is now
        content.setIssued(new Date());
        // the expiration date is defined in the request;
        content.setNotAfter(request.getExpirationDate());
        // we always expecting the information to be about a USER whatever the enterprise product
        // will be
        content.setConsumerType(CONSUMER_TYPE_USER);
        // serialize the features into the extra

        List<Feature> featuresList = request.getFeatures().getFeatures();
        Iterator<Feature> iterator = featuresList.iterator();
        // Joins feature ids with commas and no spaces; for example ids a and b give "a,b", and no
        // features give an empty string.
        StringBuffer buffer = new StringBuffer();
        int count = 0;
        while (iterator.hasNext())
        {
            if (count != 0)
            {
                buffer.append(TOKEN_COMMA);
            }
            Feature feature = iterator.next();
            String id = feature.getId();
            buffer.append(id);
            count++;
        }
        content.setExtra(buffer.toString());
        return content;
    }

    // Translate request Contact details to a X500Principal
    private X500Principal getContactDetails(EnterpriseLicenseKeyRequest request)
    {
        assert request != null;
        X500Principal contactDetails = null;
        StringBuffer dnBuffer = new StringBuffer();
        dnBuffer.append("CN=").append(request.getContactName()).append(", ");
        // OU is always empty but kept so that the positions pack expects stay fixed.
        dnBuffer.append("OU=").append("").append(", ");
        dnBuffer.append("O=").append(request.getContactCompany()).append(", ");
        dnBuffer.append("UID=").append(request.getContactEmailAddress()).append(", ");
        dnBuffer.append("L=").append(request.getContactTelephone()).append(", ");
        dnBuffer.append("C=").append(request.getContactCountry());

        String distinguishedName = new String(dnBuffer);
        contactDetails = new X500Principal(distinguishedName);
        return contactDetails;
    }

    // Get Issuer details from constants
    static X500Principal getIssuerDetails()
    {
        X500Principal issuerDetails = null;
        StringBuffer dnBuffer = new StringBuffer();
        dnBuffer.append("CN=").append(ISSUER_NAME).append(", ");
        dnBuffer.append("OU=").append(ISSUER_ORG_UNIT).append(", ");
        dnBuffer.append("O=").append(ISSUER_ORG).append(", ");
        dnBuffer.append("L=").append(ISSUER_STATE).append(", ");
        dnBuffer.append("C=").append(ISSUER_COUNTRY);

        String distinguishedName = new String(dnBuffer);

        issuerDetails = new X500Principal(distinguishedName);
        return issuerDetails;
    }

    /**
     * Checks if a license is stored in the preferences.
     * 
     * @return true if a license is stored.
     */

    public boolean islicenseNotNull()
    {
        // True only when a value exists under "license" in this helper's node; the content is not
        // checked.
        return (publicManager.getLicenseParam().getPreferences().get("license", null)) != null ? true : false;
    }

}
