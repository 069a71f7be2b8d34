/*
 * Reads, inserts and deletes rows of the MyFavorite table, keyed by an integer id and storing a
 * timestamp. Each static method opens the database file itself, runs one statement and closes it
 * again. No connection is shared between calls, so callers need no setup or call order.
 */
package com.jalronor.android.media;

import com.jalronor.android.db.DatabaseHelper;
import com.belnovio.android.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public final class Favorite {
    private int favoriteId;
    private long favoriteTime;

    /**
     * Returns null when the database can't be opened, when no row matches, or when the first row's
     * map is empty; if several rows share the id, only the first is used.
     */
    public static Favorite findFavorite(int id) {
        DatabaseHelper db = DatabaseHelper.openDatabase("webvideo.db");
        if (db == null) {
            return null;
        }
        ArrayList<HashMap<String, Object>> arrayList = db.query(String.format("select Id,FavoriteTime from MyFavorite where Id=%d", Integer.valueOf(id)));
        db.close();
        if (arrayList == null || arrayList.size() == 0) {
            return null;
        }
        HashMap<String, Object> map = arrayList.get(0);
        if (map == null || map.size() == 0) {
            return null;
        }
        Favorite favorite = new Favorite();
        favorite.favoriteId = Utility.parseInt(map.get("Id"));
        favorite.favoriteTime = Utility.parseLong(map.get("FavoriteTime"));
        return favorite;
    }

    public static void addFavorite(int id, long time) {
        DatabaseHelper db = DatabaseHelper.openDatabase("webvideo.db");
        if (db == null) {
            return;
        }
        db.execute(String.format("insert into MyFavorite(Id,FavoriteTime) values(%d,%d)", Integer.valueOf(id), Long.valueOf(time)));
        db.close();
    }

    public static void removeFavorite(int id) {
        DatabaseHelper db = DatabaseHelper.openDatabase("webvideo.db");
        if (db == null) {
            return;
        }
        db.execute(String.format("delete from MyFavorite where Id=%d", Integer.valueOf(id)));
        db.close();
    }
}
