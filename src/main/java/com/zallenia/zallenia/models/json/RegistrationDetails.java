package com.zallenia.zallenia.models.json;

import com.google.gson.annotations.SerializedName;

/**
 * The details read from a registration code: either an IRIS appliance (server URL, credentials
 * and registration key), an IMAP mailbox, or the demo.
 */
public class RegistrationDetails {
    @SerializedName("serverUUID")
    public String serverUUID;

    @SerializedName("deviceUUID")
    public String deviceUUID;

    @SerializedName("irisServerUrl")
    public String irisServerUrl;

    @SerializedName("registrationKey")
    public String registrationKey;

    @SerializedName("username")
    public String username;

    @SerializedName("password")
    public String password;

    @SerializedName("emailServer")
    public String emailServer;

    @SerializedName("emailServerIMAPPort")
    public int emailServerIMAPPort;

    @SerializedName("emailServerEmailAddress")
    public String emailServerEmailAddress;

    @SerializedName("emailServerPassword")
    public String emailServerPassword;

    @SerializedName("emailServerSSL")
    public Boolean emailServerSSL;

    @SerializedName("emailServerTLS")
    public Boolean emailServerTLS;

    @SerializedName("encryptionIV")
    public String encryptionIV;

    @SerializedName("validUntil")
    public String validUntil;

    @SerializedName("showAsset")
    public String showAsset;

    @SerializedName("demo")
    public boolean demo;

    public boolean hasIRIS() {
        return irisServerUrl != null && !irisServerUrl.isEmpty();
    }

    public boolean hasIMAP() {
        return emailServer != null && !emailServer.isEmpty();
    }

    public boolean isDemo() {
        return demo;
    }

    /** At least one connector (IMAP, IRIS or demo) is named. */
    public boolean isValid() {
        return hasIMAP() || hasIRIS() || isDemo();
    }
}
