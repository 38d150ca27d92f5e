package com.garletia.licm.util;

import de.schlichtherle.util.ObfuscatedString;

public final class Obfuscator {

  /**
   * Private so the class is never instantiated; only the static main is meant to run.
   */
  private Obfuscator() {}

  /**
   * Arguments are ignored. To cover a new string, add a line with the same text on both sides of
   * "-->".
   */
  public static void main(String[] args) {

    System.out.println("license.lic -->" + ObfuscatedString.obfuscate("license.lic"));
    System.out.println("Acme Enterprise Edition -->" + ObfuscatedString.obfuscate("Acme Enterprise Edition"));
    System.out.println("Acme Inc. -->" + ObfuscatedString.obfuscate("Acme Inc."));
    System.out.println("Acme -->" + ObfuscatedString.obfuscate("Acme"));
    System.out.println("CA -->" + ObfuscatedString.obfuscate("CA"));
    System.out.println("US -->" + ObfuscatedString.obfuscate("US"));
    System.out.println("/conf/licenseKeyStore -->" + ObfuscatedString.obfuscate("/conf/licenseKeyStore"));
    System.out.println("/conf/privateLicenseKeyStore -->" + ObfuscatedString.obfuscate("/conf/privateLicenseKeyStore"));
    System.out.println("/licenseKeyStore -->" + ObfuscatedString.obfuscate("/licenseKeyStore"));
    System.out.println("/privateLicenseKeyStore -->" + ObfuscatedString.obfuscate("/privateLicenseKeyStore"));
    System.out.println("mule-ee -->" + ObfuscatedString.obfuscate("mule-ee"));
    System.out.println("KEYSTORE_PASSWORD -->" + ObfuscatedString.obfuscate("KEYSTORE_PASSWORD"));
    System.out.println(".lic-mule -->" + ObfuscatedString.obfuscate(".lic-mule"));
    System.out.println("mule_evaluation -->" + ObfuscatedString.obfuscate("mule_evaluation"));
  }
}
