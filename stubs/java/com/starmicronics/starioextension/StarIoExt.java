package com.starmicronics.starioextension;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the Star Micronics StarIO Extension SDK class com.starmicronics.starioextension.StarIoExt
 * (not served by any registry). Its command builder writes the same bytes for every emulation:
 * ESC @ to begin a document, GS v 0 for a raster image (1 bit per dot, black when the dot's
 * luminance is below half) and GS V 66 0 for a cut with feed, which the StarIOPort stand-in prints.
 */
public class StarIoExt {

    public enum Emulation {
        StarPRNT,
        StarGraphic
    }

    public static ICommandBuilder createCommandBuilder(Emulation emulation) {
        return new RasterCommandBuilder();
    }

    private static class RasterCommandBuilder implements ICommandBuilder {
        private final ByteArrayOutputStream commands = new ByteArrayOutputStream();

        @Override
        public void beginDocument() {
            commands.write(0x1B);
            commands.write('@');
        }

        @Override
        public void endDocument() {
        }

        /** The simulated printer has no dithering; the code passes diffusion false. */
        @Override
        public void appendBitmap(Bitmap bitmap, boolean diffusion, int width, boolean bothScale) {
            int height = bothScale ? Math.max(1, bitmap.getHeight() * width / bitmap.getWidth()) : bitmap.getHeight();
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            int widthBytes = (width + 7) / 8;
            int[] pixels = new int[width * height];
            scaled.getPixels(pixels, 0, width, 0, 0, width, height);
            commands.write(0x1D);
            commands.write('v');
            commands.write('0');
            commands.write(0);
            commands.write(widthBytes % 256);
            commands.write(widthBytes / 256);
            commands.write(height % 256);
            commands.write(height / 256);
            for (int y = 0; y < height; y++) {
                for (int xb = 0; xb < widthBytes; xb++) {
                    int b = 0;
                    for (int bit = 0; bit < 8; bit++) {
                        int x = xb * 8 + bit;
                        if (x < width && isBlack(pixels[y * width + x])) {
                            b |= 0x80 >> bit;
                        }
                    }
                    commands.write(b);
                }
            }
        }

        @Override
        public void appendCutPaper(CutPaperAction action) {
            commands.write(0x1D);
            commands.write('V');
            commands.write(66);
            commands.write(0);
        }

        @Override
        public byte[] getCommands() {
            return commands.toByteArray();
        }

        /** A transparent dot is paper, so it stays white. */
        private static boolean isBlack(int color) {
            if (Color.alpha(color) < 128) {
                return false;
            }
            return Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 < 128000;
        }
    }
}
