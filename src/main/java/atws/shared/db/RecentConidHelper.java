/*
 * Keeps a SQLite table of recently used contracts, where each subclass supplies the table name,
 * the key column, the logger name and the row limits. Every write goes through insert, which
 * replaces any row with the same key, so using a contract again refreshes its timestamp instead of
 * adding a second row. When the key column is the conidex column itself, the table has no separate
 * conidex column and reads take the conidex from the key. The public read and write methods log
 * runtime failures instead of throwing them.
 */
package atws.shared.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.connection.util.ILog;

import java.util.ArrayList;
import java.util.List;

import utils.NamedLogger;

/**
 * Database of recently used contracts: one table (tableName()) keyed by idColumnName(), with the
 * contract's conidex and the time it was last used. Only the savedItemsCount() newest rows are
 * kept (maintainDb) and the shownItemsCount() newest are listed (recentRecords). An upgrade keeps
 * the rows, rebuilt through createRecordForDBUpgrade.
 */
public abstract class RecentConidHelper extends SQLiteOpenHelper {
    public static final String CONIDEX_COLUMN = "conidex";
    public static final String TIMESTAMP_COLUMN = "timestamp";

    private ILog m_logger;

    public RecentConidHelper(Context context, String dbName, int version) {
        super(context, dbName, null, version);
    }

    public abstract RecentConidRecord createRecordForDBUpgrade(String id, String conidex, long timestamp);

    public abstract String tableName();

    public abstract String loggerName();

    /** How many rows the table keeps. */
    public abstract int savedItemsCount();

    /** How many rows recentRecords lists. */
    public abstract int shownItemsCount();

    public abstract String idColumnName();

    /**
     * Built on the first call, so loggerName() is not called from the constructor.
     */
    public ILog logger() {
        if (m_logger == null) {
            m_logger = new NamedLogger(loggerName());
        }
        return m_logger;
    }

    /**
     * False when a subclass keys rows by conidex, for example when idColumnName() returns
     * "conidex"; the table then holds just conidex and timestamp.
     */
    private boolean separateConidexColumn() {
        return !CONIDEX_COLUMN.equals(idColumnName());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    private void createTable(SQLiteDatabase db) {
        // With key "id" and table "recent" the statement is: CREATE TABLE IF NOT EXISTS recent (id
        // TEXT PRIMARY KEY, conidex TEXT, timestamp INTEGER).
        String conidexColumn = separateConidexColumn() ? ", " + CONIDEX_COLUMN + " TEXT" : "";
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName() + " (" + idColumnName() + " TEXT PRIMARY KEY" + conidexColumn
                + ", " + TIMESTAMP_COLUMN + " INTEGER)");
    }

    /** The rows of the old table are read, the table is made anew and the rows are put back. */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        logger().log("upgrading " + tableName() + " from " + oldVersion + " to " + newVersion);
        List<RecentConidRecord> records = new ArrayList<>();
        try (Cursor cursor = db.query(tableName(), null, null, null, null, null, null)) {
            // The old table may lack any of these columns, and getColumnIndex then gives -1. A
            // missing conidex falls back to the id and a missing timestamp to 0.
            int idIndex = cursor.getColumnIndex(idColumnName());
            int conidexIndex = cursor.getColumnIndex(CONIDEX_COLUMN);
            int timestampIndex = cursor.getColumnIndex(TIMESTAMP_COLUMN);
            while (cursor.moveToNext()) {
                String id = idIndex >= 0 ? cursor.getString(idIndex) : null;
                String conidex = conidexIndex >= 0 ? cursor.getString(conidexIndex) : id;
                long timestamp = timestampIndex >= 0 ? cursor.getLong(timestampIndex) : 0;
                // A row with neither a conidex nor an id cannot be rebuilt, so it is skipped.
                if (conidex != null) {
                    records.add(createRecordForDBUpgrade(id, conidex, timestamp));
                }
            }
        } catch (RuntimeException e) {
            // The rows read before the failure are kept, and the table is still rebuilt below.
            logger().warning("old " + tableName() + " not readable, dropped: " + e);
        }
        // The table is dropped and created again so that it has the current schema. The saved rows
        // are then written under the current key column.
        db.execSQL("DROP TABLE IF EXISTS " + tableName());
        createTable(db);
        for (RecentConidRecord record : records) {
            insert(db, record);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade keeps no rows: the table is simply made empty.
        db.execSQL("DROP TABLE IF EXISTS " + tableName());
        createTable(db);
    }

    /** Adds the record, or replaces the row of the same id (so its time is updated). */
    public void insertOrUpdateRecentRecord(RecentConidRecord record) {
        try {
            insert(getWritableDatabase(), record);
        } catch (RuntimeException e) {
            logger().err("insertOrUpdateRecentRecord failed for " + record, e);
        }
    }

    private void insert(SQLiteDatabase db, RecentConidRecord record) {
        ContentValues values = new ContentValues();
        values.put(idColumnName(), record.id());
        if (separateConidexColumn()) {
            values.put(CONIDEX_COLUMN, record.conidex());
        }
        values.put(TIMESTAMP_COLUMN, record.timestamp());
        // CONFLICT_REPLACE deletes the existing row with the same primary key before it inserts
        // the new one, so every id has at most one row.
        db.insertWithOnConflict(tableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The newest shownItemsCount() rows, newest first. */
    public List<RecentConidRecord> recentRecords() {
        List<RecentConidRecord> result = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(tableName(), null, null, null, null, null,
                TIMESTAMP_COLUMN + " DESC", String.valueOf(shownItemsCount()))) {
            int idIndex = cursor.getColumnIndex(idColumnName());
            // Without a separate column the conidex is read from the id column.
            int conidexIndex = separateConidexColumn() ? cursor.getColumnIndex(CONIDEX_COLUMN) : idIndex;
            int timestampIndex = cursor.getColumnIndex(TIMESTAMP_COLUMN);
            while (cursor.moveToNext()) {
                // The same factory is used for reading rows as for the upgrade.
                result.add(createRecordForDBUpgrade(cursor.getString(idIndex), cursor.getString(conidexIndex), cursor.getLong(timestampIndex)));
            }
        } catch (RuntimeException e) {
            logger().err("recentRecords failed", e);
        }
        return result;
    }

    /** Deletes all but the newest savedItemsCount() rows. */
    public void maintainDb() {
        try {
            // For example, with savedItemsCount() at 20 and 25 rows stored, the subquery picks the
            // ids of the 20 newest rows and the other 5 rows are deleted.
            getWritableDatabase().execSQL("DELETE FROM " + tableName() + " WHERE " + idColumnName() + " NOT IN (SELECT " + idColumnName()
                    + " FROM " + tableName() + " ORDER BY " + TIMESTAMP_COLUMN + " DESC LIMIT ?)", new Object[] {savedItemsCount()});
        } catch (RuntimeException e) {
            logger().err("maintainDb failed", e);
        }
    }
}
