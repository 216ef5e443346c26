/*
 * Reads and writes the live table through the writable mdb opened by the base constructor. add
 * reports whether the insert succeeded (insert returns -1 on failure), and clearData deletes every
 * row. getAlList reads one page of twenty rows, highest _id first, with each row parsed by
 * LiveTable.
 */
package com.evreno.wallpaper.data.manager;

import android.database.Cursor;

import com.evreno.wallpaper.data.model.DLiveModel;
import com.evreno.wallpaper.data.table.LiveTable;

import java.util.ArrayList;
import java.util.List;

public class DLiveManager extends DBaseManager<DLiveModel> {

    public DLiveManager() {
        table = "live";
    }

    public boolean add(DLiveModel model) {
        return mdb.insert(table, null, model.getContentValues()) != -1;
    }

    public void clearData() {
        mdb.execSQL("DELETE FROM " + table);
    }

    public List<DLiveModel> getAlList(int currentPage) {
        // Pages count from 1: page 1 gives LIMIT 0,20 and page 3 gives LIMIT 40,20.
        Cursor mCursor = mdb.rawQuery("SELECT * FROM " + table + " order by " + "_id" + " desc " + " LIMIT " + (currentPage - 1) * 20 + "," + 20, null);

        List<DLiveModel> list = new ArrayList<DLiveModel>();
        try {
            if (mCursor.moveToFirst()) {
                do {
                    DLiveModel m = LiveTable.parseCursor(mCursor);
                    list.add(m);
                } while (mCursor.moveToNext());
            }
        } finally {
            mCursor.close();
        }
        return list;
    }
}
