package com.garletia.licm.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garletia.licm.EnterpriseLicenseKey;
import com.garletia.licm.EnterpriseLicenseKeyRequest;
import com.garletia.licm.LicenseKeyException;
import com.garletia.licm.LicenseManagementFactory;
import com.garletia.licm.LicenseManager;
import com.garletia.licm.feature.Feature;

import java.io.RandomAccessFile;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The license lifecycle, as the library's callers run it. The trial is granted once per home
 * directory, so it is taken first.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MuleLicenseManagerTest
{
    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    static EnterpriseLicenseKeyRequest request(String product, Date expirationDate, String file)
    {
        EnterpriseLicenseKeyRequest request = new MuleLicenseKeyRequest();
        request.setProduct(product);
        request.setContactName("Jane Doe");
        request.setContactEmailAddress("jane@example.com");
        request.setContactTelephone("5550100");
        request.setContactCompany("Example Ltd");
        request.setContactCountry("GB");
        request.setExpirationDate(expirationDate);
        request.setLicenseKeyFile(file);
        request.setFeature(new Feature("clustering", "Clustering"));
        request.setFeature(new Feature("monitoring", "Monitoring"));
        return request;
    }

    @Test
    @Order(1)
    void grantsTheTrialOnceWhenNoLicenseIsInstalled() throws LicenseKeyException
    {
        LicenseManager manager = new MuleLicenseManager();
        EnterpriseLicenseKey trial = manager.validate(LicenseManagementFactory.ENTERPRISE_EDITION);
        assertTrue(trial.isEvaluation());
        assertEquals(TrueLicenseHelper.EVALUATION_CONTACT_NAME, trial.getContactName());
        long days = (trial.getExpirationDate().getTime() - System.currentTimeMillis()) / DAY;
        assertTrue(days >= 29 && days <= 30, "trial days: " + days);

        manager.unInstall();
        EnterpriseLicenseKey fallback = new MuleLicenseManager().validate(LicenseManagementFactory.ENTERPRISE_EDITION);
        assertTrue(fallback.isEvaluation());
        assertNull(fallback.getContactName());
        assertNull(fallback.getExpirationDate());
    }

    @Test
    @Order(2)
    void createsInstallsValidatesAndUnInstallsALicense() throws LicenseKeyException
    {
        LicenseManager manager = new MuleLicenseManager();
        Date expiration = new Date(System.currentTimeMillis() + 100 * DAY);
        EnterpriseLicenseKey created = manager.create(
                request(LicenseManagementFactory.ENTERPRISE_EDITION, expiration, "full.lic"));
        manager.install(created);

        EnterpriseLicenseKey key = manager.validate(LicenseManagementFactory.ENTERPRISE_EDITION);
        assertFalse(key.isEvaluation());
        assertEquals("Jane Doe", key.getContactName());
        assertEquals("jane@example.com", key.getContactEmailAddress());
        assertEquals("5550100", key.getContactTelephone());
        assertEquals("Example Ltd", key.getContactCompany());
        assertEquals("GB", key.getContactCountry());
        assertEquals(2, key.getFeatures().getFeatures().size());
        assertEquals("clustering", key.getFeatures().getFeatures().get(0).getId());
        assertEquals("monitoring", key.getFeatures().getFeatures().get(1).getId());

        manager.unInstall();
        assertTrue(new MuleLicenseManager().validate(LicenseManagementFactory.ENTERPRISE_EDITION).isEvaluation());
    }

    @Test
    @Order(3)
    void refusesToCreateAnExpiredLicenseOrOneForAnUnknownProduct()
    {
        LicenseManager manager = new MuleLicenseManager();
        Date past = new Date(System.currentTimeMillis() - DAY);
        assertThrows(LicenseKeyException.class,
                () -> manager.create(request(LicenseManagementFactory.ENTERPRISE_EDITION, past, "expired.lic")));
        Date future = new Date(System.currentTimeMillis() + DAY);
        assertThrows(LicenseKeyException.class, () -> manager.create(request("other-product", future, "other.lic")));
    }

    @Test
    @Order(4)
    void doesNotTakeALicenseFileAlteredAfterSigning() throws Exception
    {
        LicenseManager manager = new MuleLicenseManager();
        EnterpriseLicenseKey created = manager.create(request(LicenseManagementFactory.ENTERPRISE_EDITION,
                new Date(System.currentTimeMillis() + DAY), "altered.lic"));
        try (RandomAccessFile file = new RandomAccessFile(created.getLicenseKeyFile(), "rw"))
        {
            file.seek(file.length() / 2);
            int b = file.read();
            file.seek(file.length() / 2);
            file.write(b ^ 0x01);
        }
        manager.install(created);

        EnterpriseLicenseKey key = new MuleLicenseManager().validate(LicenseManagementFactory.ENTERPRISE_EDITION);
        assertTrue(key.isEvaluation());
        assertNotEquals("Jane Doe", key.getContactName());
    }
}
