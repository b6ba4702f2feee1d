/*
 * Keeps one avatar image in app-private storage under a fixed file name. A base64 string is
 * decoded, cropped to a circle, written as PNG, and later read back as a Bitmap. The class also
 * turns ARGB hex strings into color ints and into small filled-circle bitmaps. Failures are logged
 * and end with no file written, a null bitmap, or Integer.MIN_VALUE as the no-color marker.
 */
package lt.renbevan.dagoscorelib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import lt.renbevan.dagoscorelib.activities.RenbevanLogActivity;

public class RenbevanImageUtils {

    private static final String AVATAR_FILE_NAME = "avatar.png";

    /**
     * First draws an opaque circle, then draws the image in SRC_IN mode so it keeps only the
     * pixels inside that circle.
     */
    private static Bitmap createAvatarBitmap(Bitmap bitmap) {

        Bitmap circleBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(circleBitmap);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        paint.setAntiAlias(true);
        c.drawARGB(0, 0, 0, 0);

        // The radius is half the width, centred on the image. For a 200x100 image the circle has
        // radius 100 around (100,50), so it reaches past the top and bottom edges.
        c.drawCircle(bitmap.getWidth() >> 1, bitmap.getHeight() >> 1, bitmap.getWidth() >> 1, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawBitmap(bitmap, rect, rect, paint);

        return circleBitmap;
    }

    public static void saveAvatarBitmap(Context context, String bitmapBase64) {

        // Decoding runs before the try, so an exception from Base64.decode on malformed input
        // reaches the caller.
        byte[] decodedString = Base64.decode(bitmapBase64, Base64.DEFAULT);
        Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

        // decodeByteArray returns null when the bytes are not an image; in that case nothing is
        // written and any existing avatar stays.
        if (decodedBitmap == null) return;

        Bitmap circleBitmap = createAvatarBitmap(decodedBitmap);

        ByteArrayOutputStream byteArrayOutputStream;

        try {

            byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            circleBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            // MODE_PRIVATE replaces any existing avatar file.
            try (FileOutputStream fileOutputStream = context.openFileOutput(RenbevanImageUtils.AVATAR_FILE_NAME, Context.MODE_PRIVATE)) {
                fileOutputStream.write(byteArrayOutputStream.toByteArray());
            }

        } catch (Exception e) {

            RenbevanLogActivity.RenbevanLogger.logToConsole("SAVE_AVATAR_FAILED", e.getMessage());
        }
    }

    public static Bitmap getAvatarBitmap(Context context) {

        Bitmap avatarBitmap = null;

        try {

            try (FileInputStream fileInputStream = context.openFileInput(RenbevanImageUtils.AVATAR_FILE_NAME)) {
                // A missing file throws and is logged. An emptied file decodes to null. Both cases
                // return null.
                avatarBitmap = BitmapFactory.decodeStream(fileInputStream);
            }

        } catch (Exception e) {

            RenbevanLogActivity.RenbevanLogger.logToConsole("GET_AVATAR_FAILED", e.getMessage());
        }

        return avatarBitmap;
    }

    public static void deleteAvatarBitmap(Context context) {

        try {

            // The file is not removed; it is cut to zero bytes, which makes getAvatarBitmap return
            // null afterwards.
            try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput(RenbevanImageUtils.AVATAR_FILE_NAME, Context.MODE_PRIVATE))) {
                outputStreamWriter.write("");
            }

        } catch (IOException e) {

            RenbevanLogActivity.RenbevanLogger.logToConsole("DELETE_AVATAR_FAILED", e.getMessage());
        }
    }

    public static int getColorFromARGB(String stringARGB) {

        // Integer.MIN_VALUE marks no color. The hex string "80000000" also parses to exactly
        // 0x80000000, which is Integer.MIN_VALUE, so isMinValueColor tells the two apart.
        if (stringARGB == null || stringARGB.isEmpty()) return Integer.MIN_VALUE;

        int colorARGB;

        try {

            // Color.parseColor expects a leading '#', so bare hex such as FF0000 gets one added.
            if (!stringARGB.startsWith("#")) stringARGB = "#" + stringARGB;

            colorARGB = Color.parseColor(stringARGB);

        } catch (Exception e) {

            RenbevanLogActivity.RenbevanLogger.logToConsole("COLOR_PARSE_EXCEPTION", e.getMessage());

            return Integer.MIN_VALUE;
        }

        return colorARGB;
    }

    public static boolean isMinValueColor(String stringARGB) {

        if (stringARGB == null) return false;

        String hex = stringARGB.startsWith("#") ? stringARGB.substring(1) : stringARGB;

        // Matches only "80000000", with or without '#', ignoring case.
        return hex.equalsIgnoreCase("80000000");
    }

    public static Bitmap createCircleBitmap(String stringARGB) {

        int colorARGB = getColorFromARGB(stringARGB);

        // Returns null only for a real failure. For "80000000" the MIN_VALUE result is a genuine
        // color and is still drawn.
        if (colorARGB == Integer.MIN_VALUE && !isMinValueColor(stringARGB)) return null;

        Bitmap circleBitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);

        circleBitmap = circleBitmap.copy(circleBitmap.getConfig(), true);

        Canvas canvas = new Canvas(circleBitmap);

        Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setColor(colorARGB);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(4.5f);

        // On the 50x50 bitmap, a radius-15 circle centred at (25,25) leaves a transparent margin
        // of 10 pixels on each side.
        canvas.drawCircle(25, 25, 15, paint);

        return circleBitmap;
    }
}
