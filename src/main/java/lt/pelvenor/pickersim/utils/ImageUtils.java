package lt.pelvenor.pickersim.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ImageUtils {

    private static final String AVATAR_FILE_EXTENSION = ".png";

    /**
     * Writes the bitmap as PNG to the app's private files and returns the file name. A null bitmap
     * (no avatar decoded) or a failed write returns null.
     */
    public static String saveAvatarBitmap(Context context, Bitmap bitmap, String name) {
        if (bitmap == null) return null;

        String fileName = name + AVATAR_FILE_EXTENSION;
        try (FileOutputStream fileOutputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return fileName;
    }

    /**
     * Returns null when there is no such file or it holds no image.
     */
    public static Bitmap getAvatarBitmap(Context context, String fileName) {
        Bitmap avatarBitmap = null;
        try (FileInputStream fileInputStream = context.openFileInput(fileName)) {
            avatarBitmap = BitmapFactory.decodeStream(fileInputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return avatarBitmap;
    }
}
