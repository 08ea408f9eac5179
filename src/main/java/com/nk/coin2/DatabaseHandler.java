/*
 * Keeps favourite coin symbols in one SQLite table of the database "coins". addFavourite inserts a
 * symbol, deleteFavourite removes it, and getAllFavourites reads the symbols back ordered by their
 * autoincrement id, which is the order they were added. onCreate makes the table on first open,
 * and onUpgrade drops and remakes it, which loses every stored favourite.
 */
package com.nk.coin2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourite coins, one row per symbol, kept in the order they were added.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "coins";
    private static final String TABLE_FAVOURITES = "favourites";
    private static final String KEY_ID = "id";
    private static final String KEY_SYMBOL = "symbol";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids are never reused, so ordering by id still gives the order of adding
        // after rows are deleted. The UNIQUE symbol is what makes a repeated insert conflict.
        db.execSQL("CREATE TABLE " + TABLE_FAVOURITES + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_SYMBOL + " TEXT UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVOURITES);
        onCreate(db);
    }

    public void addFavourite(String symbol) {
        ContentValues values = new ContentValues();
        values.put(KEY_SYMBOL, symbol);
        // A symbol already stored is left where it is.
        getWritableDatabase().insertWithOnConflict(TABLE_FAVOURITES, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void deleteFavourite(String symbol) {
        // The symbol is bound as an argument, so quotes in it are matched literally. A symbol that
        // is not stored deletes nothing.
        getWritableDatabase().delete(TABLE_FAVOURITES, KEY_SYMBOL + " = ?", new String[]{symbol});
    }

    public List<String> getAllFavourites() {
        List<String> symbols = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_FAVOURITES, new String[]{KEY_SYMBOL}, null, null, null, null, KEY_ID);
        while (cursor.moveToNext()) {
            symbols.add(cursor.getString(0));
        }
        cursor.close();
        return symbols;
    }
}
