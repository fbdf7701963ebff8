/*
 * Zips files flat into one archive, unzips an archive into a directory, and computes MD5 hex
 * strings. All three go through one copy helper, which streams 8 KB at a time and closes only its
 * input; the calling methods close their own outputs in finally blocks.
 */
package com.lormevio.accounting.utils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public final class FileUtils {

    private FileUtils() {
    }

    public static void zip(File zipFile, String comment, File... files) throws IOException {
        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
        try {
            for (File file : files) {
                // Entries are named by file name alone, so folders are not kept, and two files
                // with the same name make putNextEntry throw a ZipException.
                zos.putNextEntry(new ZipEntry(file.getName()));
                copy(new FileInputStream(file), zos);
                zos.closeEntry();
            }
            // The comment is stored in the archive's end record, which is written on close, so
            // setting it after the entries still takes effect.
            zos.setComment(comment);
        } finally {
            zos.close();
        }
    }

    /** An entry that would land outside dir throws IOException. */
    public static void unzip(File zipFile, File dir) throws IOException {
        // The trailing separator stops a sibling such as out2 from passing as inside out.
        String root = dir.getCanonicalPath() + File.separator;
        ZipFile zip = new ZipFile(zipFile);
        try {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                File target = new File(dir, entry.getName());
                // Canonical paths resolve .. parts and links, so an entry such as ../x is caught
                // before it is written; entries extracted before it stay on disk.
                if (!target.getCanonicalPath().startsWith(root)) {
                    throw new IOException("zip entry outside the target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // Creates the parent folders of a file whose folder entry is missing or comes
                    // later in the archive.
                    target.getParentFile().mkdirs();
                    OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
                    try {
                        copy(zip.getInputStream(entry), out);
                    } finally {
                        out.close();
                    }
                }
            }
        } finally {
            zip.close();
        }
    }

    /** Lowercase hex; null when the file cannot be read. */
    public static String getMd5(File file) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The whole file is read into memory before it is hashed.
            copy(new FileInputStream(file), bytes);
            return md5(bytes.toByteArray(), false);
        } catch (Exception e) {
            return null;
        }
    }

    static String md5(byte[] bytes, boolean upperCase) {
        try {
            // BigInteger with signum 1 reads the digest as positive, and %032x pads it back to 32
            // digits, since leading zero bytes are otherwise dropped.
            return String.format(upperCase ? "%032X" : "%032x",
                    new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("MD5 not available", e);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            // Only the input is closed; the output stays open for the caller.
            in.close();
        }
    }
}
