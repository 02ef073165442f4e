/*
 * Describes one visited instrument, with its primary id stored in the base record's conidex slot.
 */
package atws.shared.db.recentvisited;

import atws.shared.db.RecentConidRecord;

public class RecentVisitedRecord extends RecentConidRecord {
	
	public RecentVisitedRecord(String primaryId, long timestamp) {
		super("", primaryId, timestamp);
	}

	public String id() {
		return conidex();
	}
}
