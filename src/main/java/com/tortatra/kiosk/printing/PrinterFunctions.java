package com.tortatra.kiosk.printing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.tortatra.kiosk.helper.DeviceSettingsConfigurationModel;
import com.starmicronics.starioextension.ICommandBuilder;
import com.starmicronics.starioextension.StarIoExt;

import java.util.ArrayList;

/**
 * Receipt rows to a bitmap, and a bitmap to Star raster commands.
 */
public class PrinterFunctions {

    /** Text sizes in pixels on the 576-pixel receipt. */
    public static int bigTextsSize = 28;
    public static int normalTextSize = 24;

    public static StarPrintingDataModel emptyLine() {
        return new StarPrintingDataModel("", Layout.Alignment.ALIGN_NORMAL, normalTextSize, false, false, false, true);
    }

    public static StarPrintingDataModel dashedLine() {
        return new StarPrintingDataModel("", Layout.Alignment.ALIGN_NORMAL, normalTextSize, false, false, true, true);
    }

    /** One raster job: the bitmap paperWidth dots wide (bothScale keeps its proportions), then a cut. */
    public static byte[] createRasterData(StarIoExt.Emulation emulation, Bitmap bitmap, int paperWidth, boolean bothScale) {
        ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
        builder.beginDocument();
        builder.appendBitmap(bitmap, false, paperWidth, bothScale);
        builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
        builder.endDocument();
        return builder.getCommands();
    }

    /**
     * Draws the rows top to bottom, black on white, width pixels wide. Rows up to one whose
     * isGotoNextLine is true share a line: each is laid out across the whole width with its own
     * alignment (so "Tax" left and its amount right), and the line is as tall as its tallest row.
     * Text wraps at the width, images are centred, dotLine rows are a dashed rule. The bitmap is
     * turned upside down when the device setting ReversePrintOn is "1", unless isForceDoNotReverse.
     */
    public static Bitmap createBitmapFromText(ArrayList<StarPrintingDataModel> rows, int width, DeviceSettingsConfigurationModel settings, boolean isForceDoNotReverse) {
        ArrayList<ArrayList<Object>> lines = new ArrayList<>();
        ArrayList<Integer> lineHeights = new ArrayList<>();
        ArrayList<Object> line = new ArrayList<>();
        int lineHeight = 0;
        int totalHeight = 0;
        for (int i = 0; i < rows.size(); i++) {
            StarPrintingDataModel row = rows.get(i);
            Object part;
            int height;
            if (row.getImageData() != null) {
                Bitmap image = BitmapFactory.decodeByteArray(row.getImageData(), 0, row.getImageData().length);
                part = image;
                height = image == null ? 0 : image.getHeight();
            } else if (row.isDotLine()) {
                part = row;
                height = row.getTextSizes();
            } else {
                StaticLayout layout = textLayout(row, width);
                part = layout;
                height = layout.getHeight();
            }
            if (part != null) {
                line.add(part);
            }
            lineHeight = Math.max(lineHeight, height);
            if (row.isGotoNextLine() || i == rows.size() - 1) {
                lines.add(line);
                lineHeights.add(lineHeight);
                totalHeight += lineHeight;
                line = new ArrayList<>();
                lineHeight = 0;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, totalHeight), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setColor(Color.BLACK);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(2);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{12, 8}, 0));
        int y = 0;
        for (int i = 0; i < lines.size(); i++) {
            for (Object part : lines.get(i)) {
                if (part instanceof StaticLayout) {
                    canvas.save();
                    canvas.translate(0, y);
                    ((StaticLayout) part).draw(canvas);
                    canvas.restore();
                } else if (part instanceof Bitmap) {
                    Bitmap image = (Bitmap) part;
                    canvas.drawBitmap(image, (width - image.getWidth()) / 2f, y, null);
                } else {
                    float middle = y + lineHeights.get(i) / 2f;
                    canvas.drawLine(0, middle, width, middle, dashPaint);
                }
            }
            y += lineHeights.get(i);
        }

        if (!isForceDoNotReverse && settings != null && "1".equals(settings.getReversePrintOn())) {
            Matrix matrix = new Matrix();
            matrix.postRotate(180);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    private static StaticLayout textLayout(StarPrintingDataModel row, int width) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(row.getTextSizes());
        if (row.getTypeface() != null) {
            paint.setTypeface(row.getTypeface());
        }
        paint.setFakeBoldText(row.isBold());
        paint.setUnderlineText(row.isUnderline());
        String text = row.getLine() == null ? "" : row.getLine();
        Layout.Alignment alignment = row.getAlignment() == null ? Layout.Alignment.ALIGN_NORMAL : row.getAlignment();
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width).setAlignment(alignment).build();
    }
}
