package AlvoVik;

/**
 * Kind of phone number registered for a user.
 */
public enum PhoneType {
    MOBILE,
    MOBILE_WORK,
    MOBILE_OTHER
}
