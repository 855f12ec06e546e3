/*
 * Keeps data in Android SharedPreferences in two ways. A lazily created singleton wraps one fixed
 * preferences file and saves or reads a cookie string under a single key. Static generic helpers
 * store any Serializable object under a chosen file and key: they serialize it with Java
 * serialization, Base64-encode the bytes and save the text. Reading reverses those steps. The
 * overloads that take one name use it as both file name and key. Writes use commit, so they finish
 * before the call returns.
 */
package com.syleno.youedu.control.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SharePFUtil {
    private SharedPreferences mSharePreferences = null;
    /**
     * Created by the first getInstance call and reused for every later call.
     */
    private static SharePFUtil mSharePf = null;

    private SharePFUtil(Context mContext) {
        if (mSharePreferences == null) {
            mSharePreferences = mContext.getSharedPreferences("loanEdition_spf_name", Context.MODE_PRIVATE);
        }
    }

    /**
     * Only the first caller's context opens the preferences file; contexts passed later are
     * ignored.
     */
    public static SharePFUtil getInstance(Context mContext) {
        if (mSharePf == null) {
            mSharePf = new SharePFUtil(mContext);
        }
        return mSharePf;
    }

    public void saveCookieValue(String cookies) {
        // commit writes synchronously, and its boolean success result is discarded.
        mSharePreferences.edit().putString("HttpCookie", cookies).commit();
    }

    public String getCookieValue() {
        // Returns null when no cookie has been saved.
        return mSharePreferences.getString("HttpCookie", null);
    }

    /**
     * 保存对象到sharePreferences里
     *
     * @param context
     * @param t
     * @param spName
     * @param keyName
     */
    public static <T> void saveObj2SP(Context context, T t, String spName, String keyName) {
        // t and every object it refers to must be Serializable. Otherwise writeObject throws
        // NotSerializableException, which is caught here, so nothing is stored and the call still
        // returns normally.
        SharedPreferences sharePreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        ObjectOutputStream oos = null;
        try {
            //建立字节数组输出流
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            //将当前对象写出
            //writeObject(Object object)方法源码：若目标对象实现了Serializable接口，则将字节数据写入bos，否则抛出异常
            oos.writeObject(t);
            //通过字节数组 输出流获取序列化对象的字节序列，并将该字节序列转为字符串
            String objStr = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
            SharedPreferences.Editor editor = sharePreferences.edit();
            //将序列化后的对象保存
            editor.putString(keyName, objStr);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.flush();
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static <T> void saveObj2SP(Context context, T t, String spName) {
        // Uses spName as both the preferences file name and the key.
        saveObj2SP(context, t, spName, spName);
    }

    /**
     * Reads back what saveObj2SP wrote. A missing key gives "", which decodes to zero bytes; the
     * ObjectInputStream constructor then throws EOFException, which is caught, so the result is
     * null. Stored data whose class has changed its serial form fails the same way and also gives
     * null.
     */
    public static <T> T getObjFromSp(Context context, String spName, String keyName) {
        SharedPreferences sharePreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        String objStr = sharePreferences.getString(keyName, "");
        byte[] bytes = Base64.decode(objStr, Base64.DEFAULT);

        T t = null;

        ObjectInputStream ois = null;
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
            ois = new ObjectInputStream(bis);
            // The cast is unchecked under erasure, so a stored object of another type passes here
            // and fails with ClassCastException where the caller assigns the result.
            t = (T) ois.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return t;
    }

    public static <T> T getObjFromSp(Context context, String spName) {
        // The key defaults to the file name, matching the two-argument saveObj2SP.
        return getObjFromSp(context, spName, spName);
    }
}
