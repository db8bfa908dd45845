package com.tortatra.kiosk.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.tortatra.kiosk.model.ReceiptFonts;

import java.io.File;
import java.util.HashMap;

/**
 * Applies the fonts that MainActivity downloads into getExternalFilesDir(null)/KIOSK_FONTS. The
 * names below are the files' base names (fontRegular → KIOSK_FONTS/fontRegular.ttf).
 */
public class FontsHelper {
    public static String fontRegular = "fontRegular";
    public static String fontBold = "fontBold";
    public static String fontLight = "fontLight";
    public static String fontRegularMenu = "fontRegularMenu";
    public static String fontBoldMenu = "fontBoldMenu";
    public static String fontRegularReceipt = "fontRegularReceipt";
    public static String fontBoldReceipt = "fontBoldReceipt";

    /**
     * Loaded typefaces by file path, with the file's last-modified time, so a re-downloaded file
     * is loaded again.
     */
    private static final HashMap<String, Typeface> typefaceCache = new HashMap<>();
    private static final HashMap<String, Long> typefaceFileTimes = new HashMap<>();

    Context context;

    public FontsHelper(Context context) {
        this.context = context;
    }

    /**
     * Sets the saved font on the view; a null view or a missing font file leaves things as they
     * are.
     */
    public void applyFontsToTextView(TextView view, String fontName) {
        if (view == null) {
            return;
        }
        Typeface typeface = getKioskSavedFontsByName(fontName);
        if (typeface != null) {
            view.setTypeface(typeface);
        }
    }

    /**
     * The typeface of KIOSK_FONTS/fontName.ttf, or null when the file is missing or unreadable.
     */
    public Typeface getKioskSavedFontsByName(String fontName) {
        try {
            File dir = context.getExternalFilesDir(null);
            if (dir == null || fontName == null) {
                return null;
            }
            File file = new File(dir, "KIOSK_FONTS/" + fontName + ".ttf");
            if (!file.isFile() || file.length() == 0) {
                return null;
            }
            String path = file.getAbsolutePath();
            long modified = file.lastModified();
            synchronized (typefaceCache) {
                Long cachedTime = typefaceFileTimes.get(path);
                if (cachedTime != null && cachedTime == modified) {
                    return typefaceCache.get(path);
                }
                Typeface typeface = Typeface.createFromFile(file);
                typefaceCache.put(path, typeface);
                typefaceFileTimes.put(path, modified);
                return typeface;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The receipt fonts, then the app's regular and bold fonts; each falls back to the default
     * typeface when its file is missing.
     */
    public ReceiptFonts getReceiptFonts() {
        return new ReceiptFonts(
                orDefault(getKioskSavedFontsByName(fontRegularReceipt), Typeface.DEFAULT),
                orDefault(getKioskSavedFontsByName(fontBoldReceipt), Typeface.DEFAULT_BOLD),
                orDefault(getKioskSavedFontsByName(fontRegular), Typeface.DEFAULT),
                orDefault(getKioskSavedFontsByName(fontBold), Typeface.DEFAULT_BOLD));
    }

    private static Typeface orDefault(Typeface typeface, Typeface fallback) {
        return typeface != null ? typeface : fallback;
    }
}
