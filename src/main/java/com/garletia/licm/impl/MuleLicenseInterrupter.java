package com.garletia.licm.impl;

import com.garletia.licm.LicenseKeyException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Called when a license check fails, before the evaluation key is handed out instead.
 */
final class MuleLicenseInterrupter
{
    private static final Logger LOGGER = LoggerFactory.getLogger(MuleLicenseInterrupter.class);

    private MuleLicenseInterrupter()
    {
    }

    /**
     * Logs why the check failed and returns, so that the caller falls back to an evaluation key.
     */
    static void interrupt(LicenseKeyException e)
    {
        LOGGER.warn("No valid license key, running as evaluation: " + e.getMessage());
    }
}
