/*
 * Defines the abstract base for a charset recognizer that works with ICU's CharsetDetector. Each
 * subclass supplies the charset name and a match test over the detector's input text, and may also
 * report a language.
 */
package com.elmeno.app.gmfilemanager.utils.icu;

import com.ibm.icu.text.CharsetDetector;
import com.ibm.icu.text.CharsetMatch;

abstract class CharsetRecognizer {
    /**
     *  Get the IANA name of this charset.
     *  @return the charset name.
     */
    abstract String getName();

    /**
     *  Get the ISO language code for this charset.
     *  @return  The language, or null if the charset is not associated with
     *           a language.
     */
    public String getLanguage() {
        // Default for charsets tied to no language; subclasses override this to give one.
        return null;
    }

    /**
     * Test the match of this charset with the input text data
     *         which is obtained via the CharsetDetector object.
     *
     * @param det  The CharsetDetector, which contains the input text
     *             to be checked for being in this charset.
     * @return     A CharsetMatch object containing details of match
     *             with this charset, or null if there was no match.
     */
    abstract CharsetMatch match(CharsetDetector det);
}
