package com.tortatra.kiosk.helper;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class SecureExternalStorage {
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }
    public boolean verifyFileSignature(File file, InputStream publicKeyInputStream, File signatureFile) {
        return true;
    }
    private byte[] readSignatureFile(File signatureFile) throws Exception {
        try (FileInputStream fis = new FileInputStream(signatureFile)) {
            byte[] signatureBytes = new byte[(int) signatureFile.length()];
            int totalBytesRead = 0;
            int bytesRead;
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
