/*
 * Plain unit tests of two library helpers: an encrypt, encode and decrypt round trip through
 * Encryptor, and the rule CommonFunctions.isValidData uses to accept or reject server data.
 */
package com.quasarix.otoreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.quasarix.otoreport.library.CommonFunctions;
import com.quasarix.otoreport.library.Encryptor;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Test
    public void encryptedTextComesBackOnlyWithTheSameKey() throws Exception {
        Encryptor encryptor = new Encryptor();
        // The ciphertext is encoded to a string before it is decrypted again, which is the form
        // the test expects to be sent.
        String sent = Encryptor.encode(encryptor.encrypt("M0001 jadwal", "kunci"));
        assertEquals("M0001 jadwal", new String(encryptor.decrypt(sent, "kunci"), StandardCharsets.UTF_8));
        // Encrypting the same text with the same key twice gives different strings, so no test can
        // compare against a fixed ciphertext.
        assertNotEquals(sent, Encryptor.encode(encryptor.encrypt("M0001 jadwal", "kunci")));
        try {
            assertNotEquals("M0001 jadwal", new String(encryptor.decrypt(sent, ""), StandardCharsets.UTF_8));
        } catch (Exception wrongKey) {
            // a wrong key usually fails the padding check
        }
    }

    @Test
    public void validDataRule() {
        CommonFunctions functions = new CommonFunctions();
        // Null, the empty string and the literal text "null" are all rejected, while an empty
        // JSON-style array "[]" counts as valid.
        assertFalse(functions.isValidData(null));
        assertFalse(functions.isValidData(""));
        assertFalse(functions.isValidData("null"));
        assertTrue(functions.isValidData("[]"));
    }
}
