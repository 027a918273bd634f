/*
 * Checks the AES helper that UEncrypt builds from the key kept on the device: a round trip returns
 * the text, and bad input or a bad key gives null instead of an exception.
 */
package com.tortavo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tortavo.DeviceSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UEncryptTest {

    @Test
    public void aesWithTheProvisionedKeyRoundTrips() {
        DeviceSetup.provisionNewKey();
        UEncrypt encrypt = UEncrypt.getInstance().build(RuntimeEnvironment.getApplication());
        String hex = encrypt.encryptAES("[{\"name\":\"好友分享\"}]");
        // Whole 32-digit groups mean lowercase hex of 16-byte AES blocks.
        assertTrue(hex.matches("([0-9a-f]{32})+"));
        assertEquals("[{\"name\":\"好友分享\"}]", encrypt.decryptAES(hex));
    }

    @Test
    public void aFailedCipherGivesNull() {
        DeviceSetup.provisionNewKey();
        assertNull(UEncrypt.getInstance().build(RuntimeEnvironment.getApplication()).decryptAES("0123"));
        // commit writes at once, so the build on the next line already reads the short key from
        // the encry preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("encry", Context.MODE_PRIVATE).edit().clear().putString("char1", "short").commit();
        assertNull(UEncrypt.getInstance().build(RuntimeEnvironment.getApplication()).encryptAES("内容"));
    }
}
