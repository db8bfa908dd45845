/*
 * Checks SecureExternalStorage.verifyFileSignature against a certificate and signature kept as
 * test resources. The signed file passes, different content with the same signature fails, and a
 * missing signature file gives false rather than an exception. It runs as plain JUnit, with no
 * Robolectric runner.
 */
package com.tortatra.kiosk.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** signed.txt.sig is a SHA-256 ECDSA signature of signed.txt by the key of signer.pem. */
public class SecureExternalStorageTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void onlyTheSignedFileWithItsSignatureIsVerified() throws Exception {
        File signed = resource("signed.txt");
        File signature = resource("signed.txt.sig");
        File altered = folder.newFile("altered.txt");
        // Contents other than those of signed.txt, written to a temporary file.
        Files.write(altered.toPath(), "Item_43 image bytes\n".getBytes(StandardCharsets.UTF_8));

        assertTrue(verify(signed, signature));
        assertFalse(verify(altered, signature));
        // No such file exists in the temporary folder.
        assertFalse(verify(signed, new File(folder.getRoot(), "missing.sig")));
    }

    private static boolean verify(File file, File signature) throws Exception {
        // A fresh certificate stream for each call, closed by try-with-resources once the check
        // returns.
        try (InputStream certificate = SecureExternalStorageTest.class.getResourceAsStream("/signing/signer.pem")) {
            return new SecureExternalStorage().verifyFileSignature(file, certificate, signature);
        }
    }

    private static File resource(String name) throws Exception {
        // getResource returns null for a missing resource, so a missing file here fails with a
        // NullPointerException.
        return new File(SecureExternalStorageTest.class.getResource("/signing/" + name).toURI());
    }
}
