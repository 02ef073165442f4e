/*
 * Keeps a small database table of recently visited instruments by configuring the shared
 * recent-conid helper with a table name, id column, schema version and item limits. The static
 * entry point opens a helper, stores one timestamped record for a non-overnight crypto or stock
 * contract, then maintains the table and closes the helper.
 */
package atws.shared.db.recentvisited;

import android.content.Context;

import atws.shared.db.RecentConidHelper;
import atws.shared.db.RecentConidRecord;

import contract.ConidEx;
import contract.SecType;

public class RecentVisitedHelper extends RecentConidHelper {
	
	public static final int DB_VERSION_CURRENT = 5;

	public RecentVisitedHelper(Context context) {
		super(context, "atwsRecentVisited", DB_VERSION_CURRENT);
	}

	/**
	 * Crypto is keyed by its plain conid and stocks by conid-exchange; any other security type, or
	 * an overnight contract, stores nothing.
	 */
	public static void insertOrUpdateRecentRecordIfAllowed(Context context, ConidEx conidEx, SecType secType) {
		RecentVisitedHelper dbHelper = new RecentVisitedHelper(context.getApplicationContext());
		if (!conidEx.isOvernight()) {
			String idPrimary = null;
			if (SecType.isCrypto(secType)) {
				idPrimary = String.valueOf(conidEx.conid());
			} else if (secType.isStock()) {
				idPrimary = conidEx.conIdExchange();
			}
			if (idPrimary != null) {
				dbHelper.insertOrUpdateRecentRecord(new RecentVisitedRecord(idPrimary, System.currentTimeMillis()));
			}
		}
		// Maintenance and close run even when no record was written, so every call ends with the
		// helper closed.
		dbHelper.maintainDb();
		dbHelper.close();
	}

	@Override
	public RecentConidRecord createRecordForDBUpgrade(String id, String conidex, long timestamp) {
		// The id argument is not used; the stored conidex becomes the new record's primary id, and
		// the record takes its timestamp.
		return new RecentVisitedRecord(conidex, timestamp);
	}

	@Override
	public String tableName() {
		return "recentVisited";
	}
	
	@Override
	public String loggerName() {
		return "RecentVisitedHelper";
	}


	/**
	 * Saved and shown counts are equal, so every stored entry can be displayed.
	 */
	@Override
	public int savedItemsCount() {
		return 12;
	}

	@Override
	public int shownItemsCount() {
		return 12;
	}
	
	@Override
	public String idColumnName() {
		return "conidex";
	}
}
