/*
 * Static helpers for JSON conversion through one lazily built Gson, partner query appending, MD5
 * hex and HMAC-MD5 digests, linear interpolation, and whole-file text reads and writes relative to
 * the app's files directory. Failures in the digest and file helpers are printed, then turned into
 * a null result or a skipped write rather than thrown.
 */
package com.teldalin.murphy.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class DataUtils {
    /**
     * Built on first use by either toJson or fromJson, with pretty printing on and HTML escaping
     * off, then reused by both.
     */
    private static Gson gson;

    public static String toJson(Object object) {
        if (gson == null) {
            GsonBuilder builder = new GsonBuilder();
            builder.disableHtmlEscaping().setPrettyPrinting();
            gson = builder.create();
        }
        return gson.toJson(object);
    }

    public static String appendPartner(String url, String partnerId){
        if (url != null){
            StringBuilder sb = new StringBuilder();
            sb.append(url);
            // An existing "?" means a query is already present, so the parameter is joined with
            // "&": "a/b" gives "a/b?partner=7", and "a/b?x=1" gives "a/b?x=1&partner=7".
            if(url.indexOf("?") != -1){
                sb.append("&partner=");
            }else{
                sb.append("?partner=");
            }

            sb.append(partnerId);
            return sb.toString();
        }else {
            return url;
        }
    }

    public static <T extends Object> T fromJson(String jsonStr, Class<T> clazz) {
        if (gson == null) {
            GsonBuilder builder = new GsonBuilder();
            builder.disableHtmlEscaping().setPrettyPrinting();
            gson = builder.create();
        }
        return gson.fromJson(jsonStr, clazz);
    }

    public static String md5(String s) {
        try {
            // Create MD5 Hash
            byte[] digest = s.getBytes();
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(digest, 0, digest.length);
            digest = messageDigest.digest();

            // Create Hex String
            char hexDigits[] = {
                    '0', '1', '2', '3', '4', '5', '6', '7',
                    '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
            };

            char[] str = new char[digest.length * 2];
            int k = 0;
            for (byte b : digest) {
                // The shift binds before the mask, so the high nibble is taken after sign
                // extension. Byte 0xAB (-85) shifts to -6 and masks to 10, giving 'a'; its low
                // nibble 11 gives 'b'.
                str[k++] = hexDigits[b >> 4 & 0xf];
                str[k++] = hexDigits[b & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static byte[] hmacMd5(String message, String secrect) {
        try {
            byte[] secrectByte = secrect.getBytes("utf-8");
            final SecretKeySpec signingKey = new SecretKeySpec(secrectByte, "HmacMD5");
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(signingKey);
            byte[] msgBytes = message.getBytes("utf-8");
            // Returns the raw MAC bytes. Any failure, a null argument included, makes the method
            // return null.
            return mac.doFinal(msgBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static float lerp(float t, Number a, Number b) {
        // t=0 gives a and t=1 gives b. With t=0.25, a=10 and b=20 the result is 12.5; values of t
        // outside 0..1 extrapolate.
        return a.floatValue() + t * (b.floatValue() - a.floatValue());
    }


    public static void writeFile(Context context, String path, String content) {
        // path is appended to the files directory as given, so it must begin with a separator.
        File configFile = new File(context.getFilesDir().getAbsolutePath() + path);
        FileOutputStream outputStream = null;
        try {
            // mkdirs creates the whole path, final name included, as directories. delete then
            // removes that last empty directory, or an earlier copy of the file, which leaves only
            // the parent folders for the stream to write into.
            configFile.mkdirs();
            configFile.delete();
            outputStream = new FileOutputStream(configFile);
            outputStream.write(content.getBytes());
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public static String readFile(Context context, String path) {
        File configFile = new File(context.getFilesDir().getAbsolutePath() + path);
        String result = null;
        if (configFile.exists()) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(configFile);
                // The file is read in one call sized by available(). A missing file gives null,
                // not an empty string.
                int length = inputStream.available();
                byte[] buffer = new byte[length];
                inputStream.read(buffer, 0, length);
                inputStream.close();
                result = new String(buffer);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
