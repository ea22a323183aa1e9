/*
 * Resolves a picked Uri by its form: a file Uri gives its own path, a document Uri is mapped by
 * its provider's authority, and any other content Uri is looked up directly. Each content lookup
 * goes through getDataColumn, and a Uri none of these handle yields "".
 */
package com.synoza.eyatra.helpers;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns a picked file's Uri into a file path. Returns "" when no path can be found.
 */
public class GetActualPath {

    private Context context;

    public GetActualPath(Context context) {
        this.context = context;
    }

    public String getUriRealPath(Context ctx, Uri uri) {
        String path = null;
        // A file Uri already carries the path.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
        } else if (DocumentsContract.isDocumentUri(ctx, uri)) {
            String documentId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // "primary:DCIM/a.jpg" is a path under the primary external storage.
                String[] parts = documentId.split(":");
                if ("primary".equalsIgnoreCase(parts[0])) {
                    path = Environment.getExternalStorageDirectory() + "/" + parts[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // Here the document id is the download's numeric row id, appended to the public
                // downloads Uri.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(documentId));
                path = getDataColumn(ctx, contentUri, null, null);
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // "image:42" is row 42 of the images table.
                String[] parts = documentId.split(":");
                // Only "image" ids use the images table; others such as "video:7" are looked up in
                // the general files table by the same _id.
                Uri contentUri = "image".equals(parts[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Files.getContentUri("external");
                path = getDataColumn(ctx, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{parts[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            path = getDataColumn(ctx, uri, null, null);
        }
        // Callers test for "" rather than null.
        return path == null ? "" : path;
    }

    private String getDataColumn(Context ctx, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        // Only the first row is read; a null cursor, an empty result or any exception gives null.
        try (Cursor cursor = ctx.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
