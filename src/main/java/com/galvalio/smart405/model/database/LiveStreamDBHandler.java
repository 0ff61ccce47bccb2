/*
 * Keeps three SQLite tables in live_streams.db: streams keyed by stream_id, favourites as pairs of
 * stream id and type, and one status row per import type. Stream writes go through writeStreams
 * inside one transaction. The begin methods mark a type's status "0", and finishSync marks
 * favourites "1". Readers query by type and build fresh lists from a cursor.
 */
package com.galvalio.smart405.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galvalio.smart405.model.FavouriteDBModel;
import com.galvalio.smart405.model.LiveStreamsDBModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The streams, the favourites and the import status of each stream type.
 */
public class LiveStreamDBHandler extends SQLiteOpenHelper {

    public LiveStreamDBHandler(Context context) {
        super(context, "live_streams.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // stream_id is the primary key, so inserting an id that is already stored under
        // CONFLICT_REPLACE swaps the row instead of failing.
        db.execSQL("CREATE TABLE live_streams (stream_id TEXT PRIMARY KEY, name TEXT, stream_type TEXT)");
        db.execSQL("CREATE TABLE favourites (stream_id INTEGER, type TEXT)");
        // The primary key on type keeps one row per type, which updateStatus relies on to
        // overwrite instead of adding rows.
        db.execSQL("CREATE TABLE import_status (type TEXT PRIMARY KEY, status TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void beginLiveSave() {
        updateStatus("live", "0");
    }

    /**
     * Replaces the "live" streams with the list, all or nothing.
     */
    public boolean saveLiveStreams(List<LiveStreamsDBModel> list) {
        return writeStreams(list, true);
    }

    public void beginFavouriteSync() {
        updateStatus("favourites", "0");
    }

    /**
     * Adds each stream of the list, replacing the one with its id, all or nothing.
     */
    public boolean importLiveStreams(List<LiveStreamsDBModel> list) {
        return writeStreams(list, false);
    }

    /**
     * replaceLive deletes only rows typed "live", and rows of other types stay. A RuntimeException
     * inside skips setTransactionSuccessful, so endTransaction rolls everything back and false is
     * returned. For example, a null list throws on the loop after the delete, and the old live
     * rows survive.
     */
    private boolean writeStreams(List<LiveStreamsDBModel> list, boolean replaceLive) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            if (replaceLive) {
                db.delete("live_streams", "stream_type = ?", new String[]{"live"});
            }
            for (LiveStreamsDBModel stream : list) {
                ContentValues values = new ContentValues();
                values.put("stream_id", stream.stream_id);
                values.put("name", stream.name);
                values.put("stream_type", stream.stream_type);
                // A stream whose id is already stored is replaced by this row, whatever type the
                // old row had.
                db.insertWithOnConflict("live_streams", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (RuntimeException e) {
            return false;
        } finally {
            db.endTransaction();
        }
    }

    public ArrayList<LiveStreamsDBModel> getLiveStreams(String type) {
        ArrayList<LiveStreamsDBModel> streams = new ArrayList<>();
        // try-with-resources closes the cursor on every path; a type with no rows gives an empty
        // list, not null.
        try (Cursor cursor = getReadableDatabase().query("live_streams", new String[]{"stream_id", "name", "stream_type"},
                "stream_type = ?", new String[]{type}, null, null, null)) {
            while (cursor.moveToNext()) {
                streams.add(new LiveStreamsDBModel(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        }
        return streams;
    }

    public void finishSync() {
        updateStatus("favourites", "1");
    }

    public void updateStatus(String type, String status) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("status", status);
        // Insert-or-replace on the type key, so two calls for one type leave a single row holding
        // the last status.
        getWritableDatabase().insertWithOnConflict("import_status", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The import status of the type, null before its first import.
     */
    public String getStatus(String type) {
        try (Cursor cursor = getReadableDatabase().query("import_status", new String[]{"status"},
                "type = ?", new String[]{type}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public ArrayList<FavouriteDBModel> getFavourites(String type) {
        ArrayList<FavouriteDBModel> favourites = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("favourites", new String[]{"stream_id"},
                "type = ?", new String[]{type}, null, null, null)) {
            while (cursor.moveToNext()) {
                favourites.add(new FavouriteDBModel(cursor.getInt(0)));
            }
        }
        return favourites;
    }

    /**
     * Deletes the favourites with the given comma-separated stream ids, e.g. "12,57".
     */
    public void removeFavourites(String ids) {
        // Each id becomes its own bound argument with its own "?". For example, "12,57" gives
        // "stream_id IN (?,?)" with args ["12","57"], so the ids are bound rather than written
        // into the SQL text.
        String[] args = ids.split(",");
        String placeholders = String.join(",", Collections.nCopies(args.length, "?"));
        getWritableDatabase().delete("favourites", "stream_id IN (" + placeholders + ")", args);
    }
}
