package com.garletia.licm.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garletia.licm.EnterpriseLicenseKey;
import com.garletia.licm.LicenseManagementFactory;
import com.garletia.licm.LicenseManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * Each step runs in a JVM of its own, sharing one new home directory, so the license lives only in
 * the preferences file between them.
 */
class LicensePersistenceTest
{
    @Test
    void keepsAnInstalledLicenseAndItsRemovalForTheNextRuns() throws Exception
    {
        File home = Files.createTempDirectory(Paths.get(""), "home").toFile().getAbsoluteFile();
        run(home, "install");
        assertEquals("Jane Doe false", run(home, "validate"));
        // unInstall does not flush: the file is written when that JVM ends
        run(home, "unInstall");
        assertTrue(run(home, "validate").endsWith(" true"));
    }

    private static String run(File home, String step) throws Exception
    {
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "-Duser.home=" + home, LicensePersistenceTest.class.getName(), step)
                .directory(home).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, process.exitValue(), step);
        return out;
    }

    public static void main(String[] args) throws Exception
    {
        LicenseManager manager = new MuleLicenseManager();
        if (args[0].equals("install"))
        {
            Date expiration = new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(10));
            manager.install(manager.create(MuleLicenseManagerTest.request(LicenseManagementFactory.ENTERPRISE_EDITION,
                    expiration, "persisted.lic")));
        }
        else if (args[0].equals("unInstall"))
        {
            manager.unInstall();
        }
        else
        {
            EnterpriseLicenseKey key = manager.validate(LicenseManagementFactory.ENTERPRISE_EDITION);
            System.out.println(key.getContactName() + " " + key.isEvaluation());
        }
    }
}
