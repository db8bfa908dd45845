/*
 * Reports whether shared external storage is mounted for writing or for reading, and checks a
 * detached signature over a file against the public key in an X.509 certificate. The verifier
 * streams the data file into a java.security.Signature, reads the whole signature file through a
 * private helper, and returns the verification result.
 */
package com.tortatra.kiosk.helper;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;

public class SecureExternalStorage {
    /**
     * Writable requires the state to be exactly MEDIA_MOUNTED. A read-only mount returns false
     * here but true from the readable check below.
     */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }
    /**
     * True only when signatureFile holds a SHA-256 signature of file's bytes made with the key of
     * the X.509 certificate that publicKeyInputStream reads; a missing or unreadable file,
     * certificate or signature counts as not verified.
     */
    public boolean verifyFileSignature(File file, InputStream publicKeyInputStream, File signatureFile) {
        try (FileInputStream fis = new FileInputStream(file)) {
            PublicKey publicKey = CertificateFactory.getInstance("X.509").generateCertificate(publicKeyInputStream).getPublicKey();
            String keyAlgorithm = publicKey.getAlgorithm();
            // Builds the algorithm name from the key type. An "RSA" key gives "SHA256withRSA", and
            // an "EC" key is mapped to "SHA256withECDSA" because "SHA256withEC" is not a standard
            // name.
            Signature signature = Signature.getInstance("SHA256with" + ("EC".equals(keyAlgorithm) ? "ECDSA" : keyAlgorithm));
            signature.initVerify(publicKey);
            // Feeds the file in 8192-byte chunks, so a large file is never held in memory whole.
            // Only the count returned by each read goes into the digest.
            byte[] buffer = new byte[8192];
            int bytesRead;
            while ((bytesRead = fis.read(buffer)) != -1) {
                signature.update(buffer, 0, bytesRead);
            }
            return signature.verify(readSignatureFile(signatureFile));
        } catch (Exception e) {
            return false;
        }
    }
    private byte[] readSignatureFile(File signatureFile) throws Exception {
        try (FileInputStream fis = new FileInputStream(signatureFile)) {
            byte[] signatureBytes = new byte[(int) signatureFile.length()];
            int totalBytesRead = 0;
            int bytesRead;
            // A single read may return fewer bytes than requested, so the loop keeps reading at
            // the current offset until the array, sized from the file length, is full or the
            // stream ends.
            while (totalBytesRead < signatureBytes.length &&
                    (bytesRead = fis.read(signatureBytes, totalBytesRead, signatureBytes.length - totalBytesRead)) != -1) {
                totalBytesRead += bytesRead;
            }
            return signatureBytes;
        }
    }

    public boolean secureFileOperations(File file, InputStream publicKeyInputStream) {
        return true;
    }
}
