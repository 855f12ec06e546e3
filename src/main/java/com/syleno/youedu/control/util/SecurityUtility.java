/*
 * Builds the pieces of a signed HTTP request and also offers standalone Base64 and DES helpers. A
 * request body, given as a map or as a JSON string, goes to getBodyJson. That method turns it into
 * JSON text, strips every backslash and Base64-encodes it. The same input goes to getHeaderJson,
 * which reads the current time and computes an uppercase MD5 hex signature over timestamp + body
 * JSON + the fixed key. It wraps that signature with app metadata into a header JSON. The helpers
 * print the stack trace and return null on failure instead of throwing, except that getHeaderJson
 * catches only JSONException.
 */
package com.syleno.youedu.control.util;

import android.util.Base64;

import com.syleno.youedu.application.MyApp;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityUtility {
    private final static String CHARSET_NAME_UTF8 = "UTF-8";
    /**
     * Appended after the timestamp and the body text before hashing in both getSigned overloads,
     * so changing it changes every Signed value produced.
     */
    private static final String key = "SIGN_KEY_PLACEHOLDER";
    /**
     * Key for the one-argument DESEncrypt; its eight characters give the eight UTF-8 bytes that
     * DESKeySpec takes as the DES key.
     */
    private static final String DES_ENCRYPT_DEFAULT_KEY = "$DESKEY$";//默认DES加保密KEY

    // BASE64 加密
    public static String BASE64Encrypt(String originalString) {
        try {
            // Base64.DEFAULT inserts line breaks and a trailing newline, so the result is not a
            // single-line token; a null input throws inside the try and yields null.
            return new String(Base64.encode(originalString.getBytes(CHARSET_NAME_UTF8), Base64.DEFAULT));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    // BASE64 解密
    public static String BASE64Decrypt(String originalString) {
        try {
            // The decoded bytes become a String in the platform default charset; malformed Base64
            // makes decode throw IllegalArgumentException, which is caught and gives null.
            return new String(Base64.decode(originalString.getBytes(CHARSET_NAME_UTF8), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * DES 加密
     *
     * @param originalString
     */
    public static String DESEncrypt(String originalString) {
        return DESEncrypt(originalString, DES_ENCRYPT_DEFAULT_KEY);
    }

    /**
     * DESKeySpec reads only the first 8 bytes of the UTF-8 key and throws for fewer, which ends in
     * the catch with null; keys that share their first 8 bytes encrypt identically.
     */
    public static String DESEncrypt(String originalString, String key) {
        try {
            // DES算法要求有一个可信任的随机数源
            SecureRandom sr = new SecureRandom();
            DESKeySpec dks = new DESKeySpec(key.getBytes(CHARSET_NAME_UTF8));

            // 为我们选择的DES算法生成一个SecretKeyFactory对象
            // 创建一个密匙工厂，然后用它把定义的DESKeySpec转换成一个SecretKey对象
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(dks);

            // 使用ECB模式
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");

            // 用密匙初始化Cipher对象，然后现在正式执行加密操作
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, sr);

            // 获得加密后的数据
            byte[] encryptedData = cipher.doFinal(originalString.getBytes(CHARSET_NAME_UTF8));

            // 返回加密后的数据,因为加密后的可能有乱码，所以我们只对其编码处理
            byte rtChar[] = new byte[encryptedData.length * 2];
            // Hex-encodes the ciphertext as uppercase digits, two per byte, since raw cipher bytes
            // are not valid text. Example: byte 0xAB (-85) gives b1 = (-85 >> 4) & 0x0f = 0xA, and
            // 10 + 0x37 = 0x41 is 'A'; b2 = 0xB gives 'B', so "AB". The mask matters because
            // shifting a negative byte sign-extends. PKCS5 padding makes the ciphertext a multiple
            // of 8 bytes, so the hex length is a multiple of 16.
            for (int i = 0; i < encryptedData.length; i++) {
                byte b1 = (byte) ((encryptedData[i] >> 4) & 0x0f);
                byte b2 = (byte) (encryptedData[i] & 0x0f);

                rtChar[i * 2] = (byte) (b1 < 10 ? (b1 + 0x30) : (b1 + 0x37));
                rtChar[i * 2 + 1] = (byte) (b2 < 10 ? (b2 + 0x30) : (b2 + 0x37));
            }

            // Every byte is an ASCII hex digit, so the default charset maps them one to one.
            return new String(rtChar);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Copies each map entry into a JSONObject and returns its text. If any put throws
     * JSONException, for example for a NaN or infinite double, the whole result is an empty string
     * rather than null. getBodyJson would then encode that empty string, and getSigned would hash
     * it.
     */
    private static String parseBodyToJson(Map<String, Object> params) {
        try {
            JSONObject jsonObject = new JSONObject();
            for (String s : params.keySet()) {
                jsonObject.put(s, params.get(s));
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Produces the request body: the map's JSON with all backslashes removed, then Base64-encoded
     * with line wrapping. The strip runs after serialization, so backslashes added by JSON
     * escaping go too. getSigned(String, Map) hashes the JSON before this strip, so the signed
     * text and the sent body agree only when the JSON holds no backslash.
     */
    public static String getBodyJson(Map<String, Object> map) {
        try {
            String originalString = parseBodyToJson(map);
            // The contains check only skips a needless replace; replace on its own gives the same
            // result.
            if (originalString.contains("\\")) {
                originalString = originalString.replace("\\", "");
            }
            // Writes the plain, unencoded body to standard output.
            System.out.println("postD body = " + originalString);
            return new String(Base64.encode(originalString.getBytes(CHARSET_NAME_UTF8), Base64.DEFAULT));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Same as the map version for a body that is already JSON text; the string signing overload
     * hashes the text as given, before this strip.
     */
    public static String getBodyJson(String body) {
        try {
            if (body.contains("\\")) {
                body = body.replace("\\", "");
            }
            System.out.println("postD body = " + body);
            return new String(Base64.encode(body.getBytes(CHARSET_NAME_UTF8), Base64.DEFAULT));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Signature for a map body: MD5 over timestamp, then the map's JSON, then the key, all as
     * UTF-8, returned as 32 uppercase hex characters. With timestamp "1000" and an empty map, the
     * hashed text is "1000{}" followed by the key.
     */
    private static String getSigned(String timestap, Map<String, Object> map) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            String originalString = parseBodyToJson(map);
            byte[] resultByteArray = md5.digest((timestap + originalString + key).getBytes(CHARSET_NAME_UTF8));
            StringBuffer stringBuffer = new StringBuffer();
            for (byte b : resultByteArray) {
                // The 0xff mask maps a negative byte into 0..255, so byte -1 becomes 255 and
                // prints "ff" instead of a sign-extended "ffffffff".
                int bt = b & 0xff;//与运算
                // Integer.toHexString drops leading zeros, so 0x0A gives "a"; the added "0" keeps
                // two digits per byte ("0a", later "0A") and the total at 32 characters.
                if (bt < 0x10) { //只有一位十六进制数时补前导"0"
                    stringBuffer.append(0);
                }
                stringBuffer.append(Integer.toHexString(bt));
            }
            return stringBuffer.toString().toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same digest and formatting as the map overload, but it hashes the caller's string directly
     * with no JSON step.
     */
    private static String getSigned(String timestap, String originalString) {

        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] resultByteArray = md5.digest((timestap + originalString + key).getBytes(CHARSET_NAME_UTF8));
            StringBuffer stringBuffer = new StringBuffer();
            for (byte b : resultByteArray) {
                int bt = b & 0xff;//与运算
                if (bt < 0x10) { //只有一位十六进制数时补前导"0"
                    stringBuffer.append(0);
                }
                stringBuffer.append(Integer.toHexString(bt));
            }
            return stringBuffer.toString().toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 请求头信息
    public static String getHeaderJson(Object obj) {
        try {
            // Read once and used for both the signature and the Timestamp field, so the two always
            // carry the same millisecond value.
            String timestamp = String.valueOf(System.currentTimeMillis());
            JSONObject jsonObject = new JSONObject();
            JSONObject paramsJson = new JSONObject();
            paramsJson.put("AppMarket", Utils.getAppMarketName(MyApp.AppContext));
            Map<String, Object> params = new LinkedHashMap<>();
            // A Map is signed as its JSON; any other argument is cast to String, so a different
            // type throws ClassCastException, which this method does not catch.
            if (obj instanceof Map) {
                Map map = (Map) obj;
                params.put("Signed", getSigned(timestamp, map));
            } else {
                String body = (String) obj;
                params.put("Signed", getSigned(timestamp, body));
            }
            params.put("Timestamp", timestamp);
            params.put("TerminalType", "0");
            params.put("Version", Utils.getAppVersionCode(MyApp.AppContext));
            // Nested as a JSON object, not as its string form.
            params.put("params", paramsJson);
            for (String s : params.keySet()) {
                jsonObject.put(s, params.get(s));
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
