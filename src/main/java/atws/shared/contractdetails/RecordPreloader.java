/*
 * Subscribes briefly to a contract record so that a listener gets a single update once the record
 * carries a security type. The flags requested are the mandatory contract-details flags plus those
 * passed in. Whichever comes first, the first update with a non-null secType or a 2000 ms timeout,
 * unsubscribes the listener.
 */
package atws.shared.contractdetails;

import android.os.Handler;

import atws.shared.md.IRecordListenable;
import atws.shared.md.RecordListener;

import contract.ContractDetailsOpenLogic;

import control.Control;
import control.IRecordListener;
import control.Record;

import mktdata.FlagsHolder;

public class RecordPreloader {
  public final FlagsHolder m_flags = new FlagsHolder(ContractDetailsOpenLogic.mandatoryDataFlags());
  public IRecordListener m_recordListener;

  public RecordPreloader(FlagsHolder flags) {
    m_flags.addAll(flags);
  }

  public void preloadRecord(String conId, IRecordListenable listener) {
    Record record = Control.instance().getRecord(conId);
    subscribeOnRecordUpdate(record, listener);
  }

  public final void subscribeOnRecordUpdate(Record record, IRecordListenable listeneble) {
    // new Handler() binds to the calling thread's Looper, so this must run on a thread that has
    // one; the timeout also fires on that thread.
    final Handler handler = new Handler();
    // The one-element array lets both the timeout runnable and the lambda refer to the listener,
    // which is created after them.
    final IRecordListener[] listenerHolder = new IRecordListener[1];
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        handler.removeCallbacks(this);
        record.unsubscribe(listenerHolder[0]);
      }
    }, 2000);
    listenerHolder[0] = new RecordListener(updatedRecord -> {
      if (updatedRecord.secType() != null) {
        listeneble.updateFromRecord(updatedRecord);
        updatedRecord.unsubscribe(listenerHolder[0]);
      }
    }, m_flags);
    m_recordListener = listenerHolder[0];
    // Record data is kept after either unsubscribe, so it stays readable once the window closes.
    record.keepDataOnUnsubscribe(true);
    record.subscribe(listenerHolder[0]);
  }
}
