package de.pelraro.android.mailapp.utilities;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MailFileUtils {
    /**
     * Resolves a uri to a filesystem path. It returns null when no branch applies, for example a
     * non-primary storage volume or an unknown scheme, or when the lookup fails.
     */
    public static String getPath(Context context, Uri uri){

        // Document uri
        if(DocumentsContract.isDocumentUri(context,uri)){

            // ExternalStorageProvider
            if(isExternalStorageDocument(uri)){
                final String docId = DocumentsContract.getDocumentId(uri);//This is how to get the id
                // The document id has the form "type:rest". For example, "primary:Download/a.pdf"
                // gives "<external storage>/Download/a.pdf". split[1] requires a colon in the id.
                final String[] split = docId.split(":");//This code splits the id into two strings 'primary' and ID of the file
                final String type = split[0];//set the first string as a variable type

                if("primary".equalsIgnoreCase(type)){//compares the variable type to the string "primary",
                    // If it is the primary storage then...
                    return Environment.getExternalStorageDirectory()+"/"+split[1];
                }

                // DownloadsProvider
            }else if(isDownloadsDocument(uri)){
                final String id = DocumentsContract.getDocumentId(uri);
                // The downloads document id must parse as a long. Otherwise no path is resolved
                // and null is returned.
                final Uri contentUri;
                try {
                    contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),Long.valueOf(id));
                } catch (NumberFormatException e) {
                    return null;
                }
                return getDataColumn(context,contentUri,null,null);

                // MediaProvider
            }else if(isMediaDocument(uri)){


                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split  = docId.split(":");
                final String type = split[0];
                // For types other than image, video and audio this stays null and is passed on as
                // such. getDataColumn then catches any failure and returns null.
                Uri contentUri = null;

                if("image".equals(type)){
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }else if ("video".equals(type)){
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                }else if("audio".equals(type)){
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // Selects the row whose _id is the part after the colon, e.g. "image:42" selects
                // _id 42.
                final String selection ="_id=?";
                final String[] selectionArgs = new String[] {
                        split[1]
                };

                return getDataColumn(context,contentUri,selection,selectionArgs);
            }

            // MediaStore and other content providers
        }else if("content".equalsIgnoreCase(uri.getScheme())){

            if(isGooglePhotosUri(uri)){
                // For the photos provider the last path segment is returned as is, without a
                // query.
                return uri.getLastPathSegment();
            }
            return getDataColumn(context,uri,null,null);
            // File
        }else if("file".equalsIgnoreCase(uri.getScheme())){

            return uri.getPath();
        }
        return null;


    }

    /**
     * Copies the content behind an uri into a file
     *
     * @param targetFile the file that we want to create while copying to
     * @param stream    the uri of the content that we want to copy from
     * @param mContext   the Current Context
     * @throws IOException if copying fails or closing one of the streams fails
     */
    public static void copyFileStream(File targetFile, Uri stream, Context mContext) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = mContext.getContentResolver().openInputStream(stream);
            os = new FileOutputStream(targetFile);
            // Copies in 1 KB chunks. read returns -1 at the end of the stream, which ends the
            // loop.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException(e);
        } finally {
            if(is!=null)
                is.close();
            if (os!=null)
                os.close();
        }
    }

    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs){

        Cursor cursor = null;
        // "_data" is the column holding the file path in the provider's table.
        final String column = "_data"; // column holding the file path in the database of the uri passed in
        final String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri,projection,selection,selectionArgs,null);
            // Only the first row is used. A null cursor or an empty result returns null.
            if(cursor != null && cursor.moveToFirst()){
                final int columnIndex = cursor.getColumnIndexOrThrow(column);
                return  cursor.getString(columnIndex);//Get the file path by obtaining the subscript of the column
            }}
        catch (Exception e){
            e.printStackTrace();
        }finally {
            // The finally block closes the cursor even after the return above.
            if(cursor != null){
                cursor.close();
            }
        }
        return null;

    }

    /**
     * Whether the authority of the passed uri is used for external storage files
     * The authority checked is the one of the provider used by the Android system file browser.
     * @param uri Th uri to check
     * @return whether the authority of the incoming URIs is used for external file
     */
    public static boolean isExternalStorageDocument(Uri uri){
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }
    /**
     * Whether the authority of the passed uri is used for download file
     * @param uri Th uri to check
     * @return whether the authority of the incoming URIs is used for download file
     */
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * Whether the authority of the passed uri is used for media files
     * @param uri Th uri to check
     * @return Whether the authority of the passed uri is used for media files
     */
    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
    /**
     * Whether the authority of the passed uri is used for Google Photos
     * @param uri Th uri to check
     * @return Whether the authority of the passed uri is used for Google Photos
     */
    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }
}
