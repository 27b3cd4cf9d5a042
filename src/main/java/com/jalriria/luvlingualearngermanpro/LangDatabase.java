/*
 * Wraps an SQLite table of language entries, with twelve text columns plus an auto-incrementing
 * row id. open() creates the helper and the writable database, and it must run before insertLang,
 * the deletes, getAll or close, because all of them use the database field. getAll reads every row
 * into LangEntry objects. The helper creates the table on first use and, on a version change,
 * drops it and creates it again.
 */
package com.jalriria.luvlingualearngermanpro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class LangDatabase {

    // Database table
    private static final String TABLE_LANGUAGE = "lang_table";
    /**
     * The primary key, filled in by SQLite on each insert.
     */
    private static final String C_ID = "row";
    private static final String C_TYPE = "sec_type";
    private static final String C_ISO = "lang_id";
    private static final String C_PREMIUM = "is_premium";
    private static final String C_EXTRA = "extra_info";
    private static final String C_ENGLISH = "english";
    private static final String C_APP_LANG = "app_lang";
    private static final String C_APP_LANG2 = "app_lang2";
    private static final String C_APP_LANG3 = "app_lang3";
    private static final String C_ROMANIZED = "rom_lang";
    private static final String C_USERINPUT = "user_lang";
    private static final String C_IMAGE = "image_file";
    private static final String C_SOUND = "sound_file";

    /**
     * Stays null until open() is called.
     */
    private SQLiteDatabase database;
    private LangDbHelper dbHelper;
    private final Context context;

    public LangDatabase(Context c) {
        context = c;
    }

    /**
     * getWritableDatabase may run the helper's onCreate or onUpgrade first. Returning this lets
     * callers chain the construction and the open.
     */
    public LangDatabase open() {
        dbHelper = new LangDbHelper(context);
        database = dbHelper.getWritableDatabase();

        return this;
    }

    /**
     * Closes only the database; the helper object is left as it is.
     */
    public void close() {
        database.close();
    }

    public long insertLang(String strSecType, String strLangId, String strPremium,
               String strExtra, String sEnglish, String sAppLang, String sAppLang2, String sAppLang3, String sRomanized,
               String sUserInput, String sImage, String sSound) {
        ContentValues createValues = new ContentValues();
        createValues.put(C_TYPE, strSecType);
        createValues.put(C_ISO, strLangId);
        createValues.put(C_PREMIUM, strPremium);
        createValues.put(C_EXTRA, strExtra);
        createValues.put(C_ENGLISH, sEnglish);
        createValues.put(C_APP_LANG, sAppLang);
        createValues.put(C_APP_LANG2, sAppLang2);
        createValues.put(C_APP_LANG3, sAppLang3);
        createValues.put(C_ROMANIZED, sRomanized);
        createValues.put(C_USERINPUT, sUserInput);
        createValues.put(C_IMAGE, sImage);
        createValues.put(C_SOUND, sSound);

        // SQLiteDatabase.insert returns the new row id, or -1 on failure. Every column is NOT
        // NULL, so any null argument makes the insert fail.
        return database.insert(TABLE_LANGUAGE, null, createValues);
    }

    public void deleteRow(long rowId) {
        // The numeric id is joined into the WHERE clause, and because it is the primary key, at
        // most one row matches.
        database.delete(TABLE_LANGUAGE, C_ID + "=" + rowId, null);
    }

    public void deleteByTypeAndLang(String strSecType, String sAppLang) {
        // The two placeholders are bound in order from whereArgs, so a row is deleted only when
        // both columns match exactly.
        String whereClause = C_TYPE + " = ? AND " + C_APP_LANG + " = ?";
        // The string concatenation turns a null sAppLang into the text "null" instead of a null
        // argument.
        String[] whereArgs = new String[] {strSecType, "" + sAppLang};
        database.delete(TABLE_LANGUAGE, whereClause, whereArgs);
    }

    public ArrayList<LangEntry> getAll() {
        ArrayList<LangEntry> list = new ArrayList<>();

        String[] strColumns = {C_ID, C_TYPE, C_ISO, C_PREMIUM, C_EXTRA,
                C_ENGLISH, C_APP_LANG, C_APP_LANG2, C_APP_LANG3, C_ROMANIZED, C_USERINPUT,
                C_IMAGE, C_SOUND};

        // No selection and no ordering, so every row comes back in whatever order SQLite returns.
        Cursor cursor = database.query(TABLE_LANGUAGE, strColumns, null, null, null, null, null);
        // An empty table skips the loop and returns an empty list.
        if ((cursor != null) && (cursor.getCount() != 0)) {
            if (cursor.moveToFirst()) {
                do {
                    LangEntry le = new LangEntry();
                    le.setSoundFile(cursor.getString(cursor.getColumnIndex(C_ID)));
                    le.setRow(cursor.getString(cursor.getColumnIndex(C_TYPE)));
                    le.setSecType(cursor.getString(cursor.getColumnIndex(C_ISO)));
                    le.setLangId(cursor.getString(cursor.getColumnIndex(C_PREMIUM)));
                    le.setIsPremium(cursor.getString(cursor.getColumnIndex(C_EXTRA)));
                    le.setExtraInfo(cursor.getString(cursor.getColumnIndex(C_ENGLISH)));
                    le.setEnglish(cursor.getString(cursor.getColumnIndex(C_APP_LANG)));
                    le.setAppLang(cursor.getString(cursor.getColumnIndex(C_APP_LANG2)));
                    le.setAppLang2(cursor.getString(cursor.getColumnIndex(C_APP_LANG3)));
                    le.setAppLang3(cursor.getString(cursor.getColumnIndex(C_ROMANIZED)));
                    le.setRomLang(cursor.getString(cursor.getColumnIndex(C_USERINPUT)));
                    le.setUserLang(cursor.getString(cursor.getColumnIndex(C_IMAGE)));
                    le.setImageFile(cursor.getString(cursor.getColumnIndex(C_SOUND)));
                    list.add(le);
                } while (cursor.moveToNext());
            }
        }
        // Releases the cursor before the list is returned; the list does not depend on the cursor
        // afterwards.
        cursor.close();

        return list;

    }

    private class LangDbHelper extends SQLiteOpenHelper{

        public LangDbHelper(Context context) {
            // Database file name and schema version 1. Raising the version triggers onUpgrade.
            super(context, "lang_database", null, 1);
        }
         @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file is first created. Every data column is declared NOT
            // NULL.
            db.execSQL("CREATE TABLE lang_table (" +
                C_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                C_TYPE + " TEXT NOT NULL, " +
                C_ISO + " TEXT NOT NULL, " +
                C_PREMIUM + " TEXT NOT NULL, " +
                C_EXTRA + " TEXT NOT NULL, " +
                C_ENGLISH + " TEXT NOT NULL, " +
                C_APP_LANG + " TEXT NOT NULL, " +
                C_APP_LANG2 + " TEXT NOT NULL, " +
                C_APP_LANG3 + " TEXT NOT NULL, " +
                C_ROMANIZED  + " TEXT NOT NULL, " +
                C_USERINPUT + " TEXT NOT NULL, " +
                C_IMAGE + " TEXT NOT NULL, " +
                C_SOUND  + " TEXT NOT NULL);");

        }
         @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrading discards every stored row; nothing is carried over to the new table.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_LANGUAGE);
            onCreate(db);
        }

    }

}
