/*
 * Drives the scanners list screen. init binds the list view, the add button and an optional
 * one-time footer to a ScannersListAdapter over the subscription's model. Clicking a row opens the
 * scanner activity with either the instrument code and name or the blob and name. Creating a
 * scanner starts instrument selection, and its result builds a LocalScanner, adds it through
 * ScannersListLogic, saves the manager and opens it. Removal records a row index, shows dialog 24
 * and deletes the scanner on confirmation. The pending index survives instance-state saving.
 */
package atws.shared.activity.scanners;

import amc.table.BaseTableRow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import atws.activity.base.IBaseFragment;
import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.interfaces.SharedFactory;
import atws.shared.persistent.IUserPersistentStorage;
import atws.shared.persistent.UserPersistentStorage;
import atws.shared.ui.table.BaseTableModel;
import atws.shared.ui.table.BaseTableModelAdapter;
import atws.shared.ui.table.IColumnTextExtractor;
import atws.shared.util.ActivityRequestCodes;
import atws.shared.util.BaseUIUtil;

import java.util.List;

import lang.CL;

import scanner.CloudScanner;
import scanner.LocalScanner;
import scanner.Scanner;
import scanner.ScannerContent;
import scanner.ScannerInstrument;
import scanner.ScannerUtil;
import scanner.ScannersManager;

import utils.S;

public class ScannersListActLogic {

	public IScannersListProvider m_provider;

	public ListView m_listView;
	public View m_createButton;
	public int m_rowToRemove = -1; // index of the row pending to delete
	public ScannersListAdapter m_adapter;
	public View m_contentView;

	/**
	 * Passed as the OK action of the removal dialog.
	 */
	public final Runnable SCANNER_REMOVE_TASK = new Runnable() {
		@Override
		public void run() {
			onScannerRemoveConfirmed();
		}
	};

	public void onScannerRemoveConfirmed() {
		// The index is checked again against the current rows, since the list may have changed
		// after the dialog opened or after a restore. Only non-auxiliary local scanners are
		// deleted. In every case the pending index is cleared afterwards.
		if( m_rowToRemove > -1 && m_adapter.getRowsForDisplay().size() > m_rowToRemove ) {
			ScannerRow row = (ScannerRow)m_adapter.getRowsForDisplay().gett( m_rowToRemove );
			if( !row.auxiliary() && !row.scanner().fromCloud() ) {
				logic().removeScanner( (LocalScanner)row.scanner() );
				mgr().save();
			}
		}
		m_rowToRemove = -1;
	}

	public final ScannersListLogic logic() {
		// Reaches the logic through the adapter's model, so init must have run first.
		return m_adapter.scannersModel().logic();
	}

	/**
	 * Must run before the other methods, which rely on m_provider, m_contentView and m_adapter.
	 */
	public void init( IScannersListProvider provider, View contentView ) {
		m_provider = provider;
		m_contentView = contentView;
		IScannersListSubscription subscription = m_provider.subscription();
		// May be null on first use. In that case the adapter's own model is stored back into the
		// subscription at the end of init, so a later init reuses it.
		ScannersListTableModel model = subscription.model();
		m_listView = (ListView)findViewById( R.id.scanners_list );
		m_createButton = findViewById( R.id.scanners_add_button );
		m_createButton.setVisibility( View.VISIBLE );
		m_adapter = new ScannersListAdapter( m_provider.fragment(), model );
		m_listView.setAdapter( m_adapter );
		m_listView.setOnItemClickListener( m_listItemClick );
		m_createButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				onCreateScanner();
			}
		} );
		m_provider.fragment().getFragment().registerForContextMenu( m_listView );
		BaseUIUtil.bindEmptyView( getActivity(), m_listView, m_adapter );
		// The footer is shown until the user taps its button. Tapping sets the persisted flag,
		// removes the footer and refreshes the adapter.
		if( !UserPersistentStorage.instance().scannerMsgSeen() ) {
			final View footer = LayoutInflater.from( m_listView.getContext() ).inflate( R.layout.scanner_footer, null );
			( (Button)footer.findViewById( R.id.gotItBtn ) ).setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick( View v ) {
					IUserPersistentStorage storage = UserPersistentStorage.instance();
					if( storage != null ) {
						storage.scannerMsgSeen( true );
					}
					m_listView.removeFooterView( footer );
					adapter().notifyChange();
				}
			} );
			// Added as a non-selectable footer with no data object.
			m_listView.addFooterView( footer, null, false );
		}
		if( model == null ) {
			subscription.model( (ScannersListTableModel)m_adapter.tableModel() );
		}
	}

	public final Activity getActivity() {
		return m_provider.fragment().getActivity();
	}

	public final View findViewById( int id ) {
		return m_contentView.findViewById( id );
	}

	public void onActivityResult( int id, int resultCode, Intent extra ) {
		if( id == ActivityRequestCodes.CREATE_NEW_SCANNER_REQUEST ) {
			// These extras come from the selection screens that CREATE_NEW_SCANNER_REQUEST
			// started. The instrument code must be present in the manager's instrument list for
			// the lookup below to find it.
			String instrumentCode = extra.getStringExtra( "INSTRUMENT_CODE" );
			EditFiltersActLogic.EditFilterParcelable editFilterParcelable = (EditFiltersActLogic.EditFilterParcelable)extra.getParcelableExtra( EditFiltersActLogic.EditFilterParcelable.EDIT_FILTER_PARCELABLE );
			List filters = AScannersManager.getScannerFilters( extra );
			int instrumentIndex = ScannerUtil.indexOfCode( mgr().scannerInstruments(), instrumentCode );
			ScannerInstrument instrument = (ScannerInstrument)mgr().scannerInstruments().get( instrumentIndex );
			String scannerTypeCode = extra.getStringExtra( "SCANNER_TYPE_CODE" );
			ScannerContent scannerContent = new ScannerContent( instrument.code() );
			LocalScanner scanner = new LocalScanner( scannerContent, instrument );
			scannerContent.scanType( scannerTypeCode );
			scannerContent.name( editFilterParcelable.getScannerName() );
			scanner.updateText();
			scannerContent.exchangeType( editFilterParcelable.getExchangeCode() );
			scannerContent.filters( filters );
			// Appends the scanner at the end and schedules a rebuild of the rows. Then it persists
			// the manager and opens the new scanner right away.
			logic().addScanner( scanner );
			mgr().save();
			onOpenScanner( scanner );
		}
		if( id == ActivityRequestCodes.REQUEST_EDIT_SCANNER_PAGE ) {
			// On return from the edit page, the rows are only rebuilt from the manager's current
			// state.
			logic().refreshScanners();
		}
	}

	public ScannersManager mgr() {
		return AScannersManager.instance();
	}

	public Dialog onCreateDialog( int id ) {
		// Id 24 matches the one onRemoveScanner shows. Any other id yields null. OK runs
		// SCANNER_REMOVE_TASK, and Cancel has no action.
		return id == 24
				? BaseUIUtil.createOKCancelDialog( getActivity(),
				L.getString( R.string.ARE_YOU_SURE_TO_REMOVE_SCANNER ),
				R.string.REMOVE, R.string.CANCEL, SCANNER_REMOVE_TASK, null )
				: null;
	}

	public void onSaveInstanceStateGuarded( Bundle outState ) {
		// Saved only while a removal is pending. On restore a missing key reads back as -1.
		if( m_rowToRemove > -1 ) {
			outState.putInt( "ROW_TO_REMOVE", m_rowToRemove );
		}
	}

	public void onRestoreInstanceState( Bundle inState ) {
		if( inState != null ) {
			m_rowToRemove = inState.getInt( "ROW_TO_REMOVE", -1 );
		}
	}

	public void unbindTable() {
		m_adapter.unbindModel();
	}

	public void bindTable() {
		m_adapter.bindModel();
	}

	public final AdapterView.OnItemClickListener m_listItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick( AdapterView<?> listView, View view, int position, long id ) {
			// Any exception from the cast or from opening the scanner is logged with S.err instead
			// of being propagated.
			try {
				final ScannerRow row = (ScannerRow)m_adapter.getItem( position );
				// Titles and placeholder rows are not clickable.
				if( !row.auxiliary() ) {
					onOpenScanner( row.scanner() );
				}
			} catch( Exception e ) {
				S.err( e );
			}
		}
	};

	public void onOpenScanner( Scanner scanner ) {
		Intent intent = new Intent( getActivity(),
				SharedFactory.getClassProvider().getScannerActivity() );
		// A local scanner is identified by its instrument code and content name, and a cloud
		// scanner by its blob and name.
		if ( !scanner.fromCloud() ) {
			LocalScanner localScanner = ( (LocalScanner)scanner );
			intent.putExtra( "INSTRUMENT_CODE", localScanner.instrument().code() );
			intent.putExtra( "SCANNER_NAME", localScanner.scannerContent().name() );
		} else {
			CloudScanner cloudScanner = ((CloudScanner) scanner);
			intent.putExtra( "BLOB", cloudScanner.blob() );
			intent.putExtra( "SCANNER_NAME", cloudScanner.name() );
		}
		getActivity().startActivityForResult( intent, ActivityRequestCodes.REDIRECT_TO_TARGET_ACTIVITY );
	}

	public void onCreateScanner() {
		// Does nothing until the manager has loaded its instruments.
		if( AScannersManager.instance().scannerInstruments() != null ) {
			Intent instrumentsIntent = new Intent( getActivity(),
					SharedFactory.getClassProvider().getSelectInstrumentActivity() );
			getActivity().startActivityForResult( instrumentsIntent, ActivityRequestCodes.CREATE_NEW_SCANNER_REQUEST );
		}
	}

	public void onRemoveScanner( int rowNumber ) {
		// Stored before the dialog opens because the confirm task reads it.
		m_rowToRemove = rowNumber;
		m_provider.showDialog( 24 );
	}

	public ScannersListAdapter adapter() {
		return m_adapter;
	}

	public ListView listView() {
		return m_listView;
	}

	/**
	 * Adapter with a single ScannerColumn whose text comes from ScannerRow.text().
	 */
	public static class ScannersListAdapter extends BaseTableModelAdapter {

		@Override
		public BaseTableModel createTableModel( BaseTableModelAdapter adapter ) {
			return new ScannersListTableModel( adapter );
		}

		public ScannersListTableModel scannersModel() {
			return (ScannersListTableModel)tableModel();
		}

		public ScannersListAdapter( IBaseFragment fragment, ScannersListTableModel scannersListTableModel ) {
			super( fragment, scannersListTableModel, R.layout.scanner_row, new ScannerColumn( CL.get( CL.SCANNER_NAME ), new IColumnTextExtractor() {
				public String getText( BaseTableRow row ) {
					return ( (ScannerRow)row ).text();
				}
			} ) );
		}
	}

}
