/*
 * Turns a picked image into a path the app can use. compressImage reads only the bounds, picks a
 * power-of-two sample size, decodes, and writes a JPEG copy into the cache directory, whose
 * context comes from AppConfig. getImageAbsolutePath maps document, content and file Uris to a
 * filesystem path, sending content lookups through getDataColumn's "_data" query.
 */
package com.valleto.qingchao.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.zentelio.http.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;

public class ImageUtil {
    private static final int MAX_SIDE = 1280;

    /**
     * 压缩为缓存目录里的 JPEG 副本（长边不超过 1280）；失败时返回原路径
     */
    public static String compressImage(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        o.inSampleSize = 1;
        while (Math.max(o.outWidth, o.outHeight) / o.inSampleSize > MAX_SIDE) o.inSampleSize *= 2;
        o.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, o);
        if (bitmap == null) return path;
        // nanoTime in the name gives each call its own cache file, so earlier copies are not
        // overwritten.
        File out = new File(AppConfig.getApplicationContext().getCacheDir(), "img_" + System.nanoTime() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            return out.getAbsolutePath();
        } catch (Exception e) {
            return path;
        } finally {
            // Runs after compress has either written the file or failed, so the bitmap's memory is
            // freed on both paths.
            bitmap.recycle();
        }
    }

    /**
     * content、document、file 各种 Uri 转文件路径
     */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String id = DocumentsContract.getDocumentId(uri);
            String[] split = id.split(":");
            switch (uri.getAuthority()) {
                case "com.android.externalstorage.documents":
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                case "com.android.providers.downloads.documents":
                    // Downloads documents carry a plain numeric id, which is appended to the
                    // public downloads content Uri.
                    return getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(id)), null, null);
                case "com.android.providers.media.documents":
                    // The "type:id" id picks the media table by its prefix; anything other than
                    // video or audio is looked up as an image by "_id".
                    Uri media = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                            : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    return getDataColumn(context, media, "_id=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Also reached for a document authority that no case matches.
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
        // Asks only for the "_data" column; no row, a null cursor or any query exception all give
        // null.
        try (Cursor c = context.getContentResolver().query(uri, new String[]{"_data"}, selection, args, null)) {
            if (c != null && c.moveToFirst()) return c.getString(0);
        } catch (Exception ignored) {
        }
        return null;
    }
}
