/*
 * Reads and writes the wall table through the writable mdb opened by the base constructor. add
 * reports whether the insert succeeded (insert returns -1 on failure), and clearData deletes every
 * row. getAlList reads one page of twenty rows, highest _id first, with each row parsed by
 * WallTable.
 */
package com.evreno.wallpaper.data.manager;

import android.database.Cursor;

import com.evreno.wallpaper.data.model.DWallModel;
import com.evreno.wallpaper.data.table.WallTable;

import java.util.ArrayList;
import java.util.List;

public class DWallManager extends DBaseManager<DWallModel> {

    public DWallManager() {
        table = "wall";
    }

    public boolean add(DWallModel model) {
        return mdb.insert(table, null, model.getContentValues()) != -1;
    }

    public void clearData() {
        mdb.execSQL("DELETE FROM " + table);
    }

    public List<DWallModel> getAlList(int currentPage) {
        // Pages count from 1: page 1 gives LIMIT 0,20 and page 3 gives LIMIT 40,20.
        Cursor mCursor = mdb.rawQuery("SELECT * FROM " + table + " order by " + "_id" + " desc " + " LIMIT " + (currentPage - 1) * 20 + "," + 20, null);

        List<DWallModel> list = new ArrayList<DWallModel>();
        try {
            if (mCursor.moveToFirst()) {
                do {
                    DWallModel m = WallTable.parseCursor(mCursor);
                    list.add(m);
                } while (mCursor.moveToNext());
            }
        } finally {
            mCursor.close();
        }
        return list;
    }
}
