// Stand-in for MailCore's com.libmailcore.MailException (MailCore is not served by a registry): the failure of an
// IMAP operation of the stand-in session, carrying a numeric error code that the callers sort into retryable
// (connection) and final (TLS missing, certificate, authentication, missing folder) failures.
package com.libmailcore;

import java.security.cert.CertificateException;

import javax.net.ssl.SSLException;

import jakarta.mail.AuthenticationFailedException;
import jakarta.mail.FolderNotFoundException;

public class MailException extends Exception {
    public static final int ErrorConnection = 1;
    public static final int ErrorTLSNotAvailable = 2;
    public static final int ErrorParse = 3;
    public static final int ErrorCertificate = 4;
    public static final int ErrorAuthentication = 5;
    public static final int ErrorFolderNotFound = 11;

    private final int code;

    public MailException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int errorCode() {
        return code;
    }

    /** Sorts a Jakarta Mail (or socket) failure into an error code. */
    static MailException from(Exception e) {
        String message = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
        if (e instanceof AuthenticationFailedException) {
            return new MailException(ErrorAuthentication, message, e);
        }
        if (e instanceof FolderNotFoundException) {
            return new MailException(ErrorFolderNotFound, message, e);
        }
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof CertificateException || t instanceof SSLException) {
                return new MailException(ErrorCertificate, message, e);
            }
        }
        if (message.contains("STARTTLS")) {
            return new MailException(ErrorTLSNotAvailable, message, e);
        }
        return new MailException(ErrorConnection, message, e);
    }
}
