package com.beltatro.adas.settings;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.shadows.ShadowContentResolver;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's media store, which Robolectric lacks: images kept as files, one row each, with their path in
 * the DATA column. Register it with Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY).
 */
public class MediaStoreHost extends ContentProvider {
    private File dir;
    private long next = 1;

    @Override
    public boolean onCreate() {
        dir = new File(getContext().getCacheDir(), "media");
        return dir.mkdirs() || dir.isDirectory();
    }

    private File file(Uri uri) {
        return new File(dir, ContentUris.parseId(uri) + ".jpg");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri item = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, next++);
        final File file = file(item);
        try {
            file.createNewFile();
        } catch (IOException e) {
            return null;
        }
        // The item's content, read and written as files (a provider's descriptors need JDK internals here).
        ShadowContentResolver resolver = shadowOf(getContext().getContentResolver());
        resolver.registerOutputStreamSupplier(item, () -> {
            try {
                return new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        resolver.registerInputStreamSupplier(item, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return item;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if (!file(uri).exists()) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        cursor.addRow(new Object[]{file(uri).getAbsolutePath()});
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return file(uri).exists() ? 1 : 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return file(uri).delete() ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }
}
