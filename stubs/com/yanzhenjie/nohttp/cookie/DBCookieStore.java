/*
 * Stand-in for NoHttp's DBCookieStore (see NoHttp.java): a java.net.CookieStore kept in an SQLite
 * database, so cookies outlive the process until they expire; a listener sees each save and removal.
 */
package com.yanzhenjie.nohttp.cookie;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class DBCookieStore implements CookieStore {
    private static final String TABLE = "cookie";

    private final SQLiteOpenHelper mHelper;
    private CookieStoreListener mListener;

    public DBCookieStore(Context context) {
        mHelper = new SQLiteOpenHelper(context, "nohttp_cookie.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE cookie (uri TEXT, name TEXT, value TEXT, domain TEXT, path TEXT,"
                        + " version INTEGER, expiry INTEGER, PRIMARY KEY (name, domain, path))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public DBCookieStore setCookieStoreListener(CookieStoreListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        if (mListener != null) {
            mListener.onSaveCookie(uri, cookie);
        }
        if (cookie.hasExpired()) {
            remove(uri, cookie);
            return;
        }
        long now = System.currentTimeMillis();
        long maxAge = cookie.getMaxAge();
        ContentValues values = new ContentValues();
        values.put("uri", uri == null ? null : uri.toString());
        values.put("name", cookie.getName());
        values.put("value", cookie.getValue());
        values.put("domain", String.valueOf(cookie.getDomain()));
        values.put("path", String.valueOf(cookie.getPath()));
        values.put("version", cookie.getVersion());
        values.put("expiry", maxAge < 0 ? -1 : maxAge > (Long.MAX_VALUE - now) / 1000 ? Long.MAX_VALUE : now + maxAge * 1000);
        mHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        List<HttpCookie> cookies = new ArrayList<>();
        for (HttpCookie cookie : getCookies()) {
            if (HttpCookie.domainMatches(cookie.getDomain(), uri.getHost())) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        long now = System.currentTimeMillis();
        db.delete(TABLE, "expiry >= 0 AND expiry <= ?", new String[]{String.valueOf(now)});
        List<HttpCookie> cookies = new ArrayList<>();
        try (Cursor cursor = db.query(TABLE, new String[]{"name", "value", "domain", "path", "version", "expiry"},
                null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                HttpCookie cookie = new HttpCookie(cursor.getString(0), cursor.getString(1));
                cookie.setDomain(cursor.getString(2));
                cookie.setPath(cursor.getString(3));
                cookie.setVersion(cursor.getInt(4));
                long expiry = cursor.getLong(5);
                cookie.setMaxAge(expiry < 0 ? -1 : (expiry - now) / 1000);
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    @Override
    public synchronized List<URI> getURIs() {
        List<URI> uris = new ArrayList<>();
        try (Cursor cursor = mHelper.getReadableDatabase().query(true, TABLE, new String[]{"uri"},
                "uri IS NOT NULL", null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                uris.add(URI.create(cursor.getString(0)));
            }
        }
        return uris;
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        int removed = mHelper.getWritableDatabase().delete(TABLE, "name = ? AND domain = ? AND path = ?",
                new String[]{cookie.getName(), String.valueOf(cookie.getDomain()), String.valueOf(cookie.getPath())});
        if (removed > 0 && mListener != null) {
            mListener.onRemoveCookie(uri, cookie);
        }
        return removed > 0;
    }

    @Override
    public synchronized boolean removeAll() {
        return mHelper.getWritableDatabase().delete(TABLE, null, null) > 0;
    }

    public interface CookieStoreListener {
        void onSaveCookie(URI uri, HttpCookie cookie);

        void onRemoveCookie(URI uri, HttpCookie cookie);
    }
}
