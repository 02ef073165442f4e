/*
 * Exposes IBKey data to other apps or processes through an Android content provider reachable
 * under any of three authorities. onCreate registers each of three paths under every authority in
 * three static matchers, and query, insert, getType and delete then branch on which matcher
 * accepts the URI. The encrypted-data path reads and writes through a lazily created IBKey, which
 * is built on a lazily created platform accessor in OnlyLocalFile mode. The shared-preference path
 * reads, writes and removes single values through that accessor, with the value type passed as a
 * Java class name. The test path returns fixed rows and accepts inserts without storing anything.
 */
package atws.shared.content;

import AlvoVik.IBKey;
import AlvoVik.IPlatformAccessor;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.net.Uri;
import android.util.Log;

import atws.ibkey.model.IBKeyPlatformAccessor;
import atws.shared.interfaces.SharedFactory;

import com.connection.auth2.AuthenticationHandler;
import com.connection.util.BaseUtils;
import com.ib.ibkey.model.IbKeyBaseTransactionModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import utils.NamedLogger;

public class TwsDataContentProvider extends ContentProvider {

  /**
   * Every authority here is registered by initializeUriMatcher, and the first one also forms the
   * three public content URIs below, so reordering the list changes those URIs.
   */
  public static final List<String> s_knownAuthorities = new ArrayList<>(Arrays.asList(
      "atws_app.data.shared.anycontentprovider.provider",
      "impact_app.data.shared.anycontentprovider.provider",
      "gt_app.data.shared.anycontentprovider.provider"
  ));

  /**
   * These matchers are static and shared by all provider instances; each path is added with code
   * 0, so callers test against NO_MATCH rather than reading the code.
   */
  public static UriMatcher s_ibKeyDataMatcher = new UriMatcher(UriMatcher.NO_MATCH);
  public static UriMatcher s_ibKeySharedPrefDataMatcher = new UriMatcher(UriMatcher.NO_MATCH);
  public static UriMatcher s_testMatcher = new UriMatcher(UriMatcher.NO_MATCH);

  public static final Uri CONTENT_URI = Uri.parse("content://" + s_knownAuthorities.get(0) + "/ibtws_ibkey_data");
  public static final Uri IB_KEY_SHARED_PREF_CONTENT_URI = Uri.parse("content://" + s_knownAuthorities.get(0) + "/ibtws_ibkey_shared_pref_data");
  public static final Uri TEST_CONTENT_URI = Uri.parse("content://" + s_knownAuthorities.get(0) + "/ibtws_test_data");
  private static final String TEST_DATA_PATH_SEGMENT = "ibtws_test_data";
  private static final String TEST_DATA_TYPE = "ibtws_test_data_type";
  private static final String IBKEY_DATA_PATH_SEGMENT = "ibtws_ibkey_data";
  private static final String IBKEY_DATA_TYPE = "ibtws_ibkey_data_type";
  private static final String IBKEY_SHARED_PREF_DATA_PATH_SEGMENT = "ibtws_ibkey_shared_pref_data";
  private static final String IBKEY_SHARED_PREF_DATA_TYPE = "ibtws_ibkey_shared_pref_data_type";

  public static boolean s_extendedLog = false;

  /**
   * Extended logging is on when either the static flag is set or
   * AuthenticationHandler.logAuthSecrets() returns true; when on, URIs, selection arguments,
   * insert values and queried preference values are written to the log.
   */
  public static boolean extendedLog() {
    return s_extendedLog || AuthenticationHandler.logAuthSecrets();
  }

  public final NamedLogger m_logger = new NamedLogger("TwsDataContentProvider.");

  public IBKey m_ibKey;
  public IBKeyPlatformAccessor m_platformAccessor;

  public TwsDataContentProvider() {
  }

  @Override
  public boolean onCreate() {
    // A failure while registering URIs is only logged and onCreate still reports success, so the
    // provider starts with whatever matchers were filled and unmatched requests reach the error
    // paths.
    try {
      initializeUriMatcher();
    } catch (Throwable t) {
      Log.e("atws", "TwsDataContentProvider failed", t);
    }
    return true;
  }

  /**
   * The IBKey is created once per provider instance on first use, and creating it also creates the
   * platform accessor it is built on.
   */
  public final IBKey getOrCreateIbKey() {
    if (m_ibKey == null) {
      m_ibKey = IbKeyBaseTransactionModel.createIBKeyInstance(platformAccessor());
    }
    return m_ibKey;
  }

  public final IBKeyPlatformAccessor platformAccessor() {
    if (m_platformAccessor == null) {
      // The accessor is bound to the app instance from SharedFactory and to the OnlyLocalFile
      // data-location mode; the IBKey and the preference branches all share it.
      m_platformAccessor = new IBKeyPlatformAccessor(SharedFactory.getTwsApp().instance(), IPlatformAccessor.DataLocationMode.OnlyLocalFile);
    }
    return m_platformAccessor;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    // The result is a one-column cursor, named after the path segment, holding one row with the
    // stored ciphertext; when readLocalEncryptedData gives null, control leaves this branch and
    // reaches the unknown-URI log and the null return at the end.
    if (s_ibKeyDataMatcher.match(uri) != UriMatcher.NO_MATCH) {
      if (extendedLog()) {
        m_logger.log("query: secure IBKey data requested " + uri, extendedLog());
      }
      String encryptedData;
      if (BaseUtils.isNotNull(encryptedData = getOrCreateIbKey().readLocalEncryptedData())) {
        MatrixCursor cs = new MatrixCursor(new String[]{IBKEY_DATA_PATH_SEGMENT});
        cs.addRow(new Object[]{encryptedData});
        return cs;
      }
    } else if (s_ibKeySharedPrefDataMatcher.match(uri) != UriMatcher.NO_MATCH) {
      if (extendedLog()) {
        m_logger.log(String.format("query: NONE-secure IBKey data requested '%s', selectionArgs='%s'",
            uri, selectionArgs != null ? Arrays.asList(selectionArgs) : "NONE"), extendedLog());
      }
      // selectionArgs[0] is the key and selectionArgs[1] a class name such as java.lang.String or
      // java.lang.Integer; with fewer than two arguments the request falls through to the
      // unknown-URI error and null.
      if (selectionArgs != null && selectionArgs.length > 1) {
        String key = selectionArgs[0];
        String type = selectionArgs[1];
        String result = null;
        // Read errors and unknown type names are only logged and leave result null, which turns
        // into a null cursor below. Integers are turned into text, so the single column always
        // holds a string.
        try {
          if (BaseUtils.equals(type, String.class.getName())) {
            result = platformAccessor().fetchPrefStringValue(key);
          } else if (BaseUtils.equals(type, Integer.class.getName())) {
            Integer v = platformAccessor().fetchPrefIntValue(key);
            result = v != null ? v.toString() : null;
          } else {
            m_logger.err("query: unknown data type=" + type);
          }
        } catch (Throwable e) {
          m_logger.err("query: file reading error", e);
        }

        if (BaseUtils.isNotNull(result)) {
          MatrixCursor cs = new MatrixCursor(new String[]{IBKEY_SHARED_PREF_DATA_PATH_SEGMENT});
          if (extendedLog()) {
            m_logger.log(String.format("query: NONE-secure %s='%s'", key, result), true);
          }
          cs.addRow(new Object[]{result});
          return cs;
        }
        // A missing value returns null here directly, without the unknown-URI log.
        return null;
      }
    } else if (s_testMatcher.match(uri) != UriMatcher.NO_MATCH) {
      // The test path ignores projection, selection and arguments and always returns the same two
      // rows.
      m_logger.log("query: test data requested", true);
      MatrixCursor cs = new MatrixCursor(new String[]{TEST_DATA_TYPE});
      cs.addRow(new Object[]{"test_data_1"});
      cs.addRow(new Object[]{"test_data_2"});
      return cs;
    }
    m_logger.err("query: unknown " + uri);
    return null;
  }

  @Override
  public String getType(Uri uri) {
    // An unmatched URI yields null; the matchers are checked in the same order as in query.
    String type = null;
    if (s_ibKeyDataMatcher.match(uri) != UriMatcher.NO_MATCH) {
      type = IBKEY_DATA_TYPE;
    } else if (s_ibKeySharedPrefDataMatcher.match(uri) != UriMatcher.NO_MATCH) {
      type = IBKEY_SHARED_PREF_DATA_TYPE;
    } else if (s_testMatcher.match(uri) != UriMatcher.NO_MATCH) {
      type = TEST_DATA_TYPE;
    }
    Log.d("atws", String.format("getType: detected '%s' for uri='%s'", type, uri));

    return type;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    boolean extendedLog = extendedLog();
    if (extendedLog) {
      m_logger.log(String.format("insert: %s, values:%s", uri, values), extendedLog);
    }
    Uri ret = null;
    // The ciphertext must arrive under the key "encrypted_test_data". A save failure is logged and
    // null is returned; on success the URI comes back with a fixed id, for example
    // .../ibtws_ibkey_data/100, which does not identify a stored row.
    if (s_ibKeyDataMatcher.match(uri) != UriMatcher.NO_MATCH) {
      if (values == null) {
        throw new SQLException("Insert values are missing.");
      }
      String encryptedData;
      if (BaseUtils.isNotNull(encryptedData = values.getAsString("encrypted_test_data"))) {
        try {
          getOrCreateIbKey().saveLocalEncryptedData(encryptedData);
          ret = ContentUris.withAppendedId(uri, 100);
        } catch (Throwable e) {
          m_logger.err("Failed to save", e);
        }
      } else {
        throw new SQLException(String.format("Insert data with id=%s was not found", "encrypted_test_data"));
      }
    } else if (s_ibKeySharedPrefDataMatcher.match(uri) != UriMatcher.NO_MATCH) {
      // The key, the type class name and the value are read from SHARED_PREF_KEY, SHARED_PREF_TYPE
      // and SHARED_PREF_VALUE; an unknown type or a store failure is logged, not thrown.
      if (values == null) {
        throw new SQLException("Insert values are missing.");
      }
      try {
        String key = values.getAsString("SHARED_PREF_KEY");
        String type = values.getAsString("SHARED_PREF_TYPE");
        if (BaseUtils.equals(type, String.class.getName())) {
          platformAccessor().storePrefStringValue(key, values.getAsString("SHARED_PREF_VALUE"));
        } else if (BaseUtils.equals(type, Integer.class.getName())) {
          platformAccessor().storePrefIntValue(key, values.getAsInteger("SHARED_PREF_VALUE"));
        } else {
          m_logger.err("query: unknown data type=" + type);
        }
      } catch (Throwable e) {
        m_logger.err("Failed to save", e);
      }
    } else if (s_testMatcher.match(uri) != UriMatcher.NO_MATCH) {
      // The test insert only logs the value and returns the same fixed-id URI; nothing is stored.
      if (values == null) {
        throw new SQLException("Insert values are missing.");
      }

      String encryptedData;
      if (BaseUtils.isNotNull(encryptedData = values.getAsString("encrypted_test_data"))) {
        try {
          m_logger.log("insert test data:" + encryptedData, extendedLog);

          ret = ContentUris.withAppendedId(uri, 100);
        } catch (Throwable e) {
          m_logger.err("Failed to save", e);
        }
      } else {
        throw new SQLException(String.format("Insert data with id=%s was not found", "encrypted_test_data"));
      }
    } else {
      // Unlike query, which returns null, insert throws for any URI that no matcher accepts.
      throw new SQLException("Doesn't support insert for " + uri);
    }
    return ret;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    boolean extendedLog = extendedLog();
    if (extendedLog) {
      m_logger.log("delete:" + uri + ";selectionArgs=" + (selectionArgs != null ? Arrays.asList(selectionArgs) : "null"), extendedLog);
    }
    boolean ret = false;
    // Only the shared-preference path supports delete; selectionArgs[0] is the key, and the result
    // is 1 when removePrefValue reports a removal and 0 otherwise. An empty array throws inside
    // the try, so the exception is logged and 0 is returned, as it is for every other URI.
    if (s_ibKeySharedPrefDataMatcher.match(uri) != UriMatcher.NO_MATCH) {
      if (selectionArgs == null) {
        throw new SQLException("Insert values are missing.");
      }
      try {
        String key = selectionArgs[0];
        ret = platformAccessor().removePrefValue(key);
      } catch (Throwable e) {
        m_logger.err("Failed to remove", e);
      }
    }
    return ret ? 1 : 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    // Update is not supported: it logs and always reports zero rows changed.
    m_logger.err("IbKeyContentProvider.update: isn't supported " + uri);
    return 0;
  }

  /**
   * Each of the three paths is registered under every known authority, so a URI with any listed
   * authority reaches the same branch.
   */
  public final void initializeUriMatcher() {
    for (String authority : s_knownAuthorities) {
      s_ibKeyDataMatcher.addURI(authority, IBKEY_DATA_PATH_SEGMENT, 0);
      s_ibKeySharedPrefDataMatcher.addURI(authority, IBKEY_SHARED_PREF_DATA_PATH_SEGMENT, 0);
      s_testMatcher.addURI(authority, TEST_DATA_PATH_SEGMENT, 0);
    }
  }
}
