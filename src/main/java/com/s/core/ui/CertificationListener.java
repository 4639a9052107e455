package com.s.core.ui;

/**
 * Answer of the certification form: the real-name status that the server returned.
 */
public interface CertificationListener {
    /**
     * The status arrives as a string, not as a number.
     */
    void onResult(String message);
}
