package atws.shared.util;

/**
 * Request codes for startActivityForResult. Each code is distinct, so a result can always be
 * told apart from the others in onActivityResult.
 */
public interface ActivityRequestCodes {
    int REDIRECT_TO_TARGET_ACTIVITY = 1001;
    int SEARCH_CONTRACT_REQUEST_CODE = 1002;
    int EXIT_STRATEGY_REQUEST = 1003;
    int REQUEST_SIGNUP = 1004;
    int REQUEST_SCANNER_PREVIEW = 1005;
    int REQUEST_EDIT_SCANNER_PAGE = 1006;
    int REQUEST_EDIT_COLUMNS = 1007;
    int LENS_SETTING = 1008;
    int EDIT_SCANNER_REQUEST = 1009;
    int CREATE_NEW_SCANNER_REQUEST = 1010;
    int CONVERTER_REQUEST_CODE = 1011;
    int REQUEST_SCANNER_TYPE = 1012;
    int REQUEST_SCANNER_FILTER = 1013;
    int FUNDAMENTALS = 1014;
    int EDIT_CONDITION_REQUEST = 1015;
    int ADD_CONDITION_REQUEST = 1016;
}
