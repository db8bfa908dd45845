package com.starmicronics.starioextension;

import android.graphics.Bitmap;

/**
 * Stand-in for the Star Micronics StarIO Extension SDK interface
 * com.starmicronics.starioextension.ICommandBuilder (not served by any registry): builds the bytes
 * a job sends to the printer. The stand-in builder (StarIoExt.createCommandBuilder) writes ESC/POS
 * style commands that the StarIOPort stand-in reads back.
 */
public interface ICommandBuilder {

    enum CutPaperAction {
        PartialCutWithFeed
    }

    void beginDocument();

    void endDocument();

    /** Prints the bitmap width dots wide; bothScale scales its height in proportion. */
    void appendBitmap(Bitmap bitmap, boolean diffusion, int width, boolean bothScale);

    void appendCutPaper(CutPaperAction action);

    byte[] getCommands();
}
