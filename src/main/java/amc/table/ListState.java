package amc.table;

/**
 * State of a list which content comes from the server.
 */
public enum ListState {
    LOADING,
    LOADED,
    EMPTY
}
