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
    final Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        handler.removeCallbacks(this);
        record.unsubscribe(m_recordListener);
      }
    }, 2000);
    m_recordListener = new RecordListener(updatedRecord -> {
      if (updatedRecord.secType() != null) {
        listeneble.updateFromRecord(updatedRecord);
        updatedRecord.unsubscribe(m_recordListener);
      }
    }, m_flags);
    record.keepDataOnUnsubscribe(true);
    record.subscribe(m_recordListener);
  }
}
