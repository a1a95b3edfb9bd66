package com.sybenix.sms_scheduler.utils;

/**
 * A simple wrapper for encryption/decryption exceptions
 */
public class CryptoException extends RuntimeException {
    /**
     * new CryptoException.
     *
     * @param ex
     *            the wrapped cause
     */
	public CryptoException(final Throwable ex) {
		// Unchecked, so callers need not declare crypto exceptions; the cause is kept.
		super(ex);
	}
}
