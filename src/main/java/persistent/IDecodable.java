package persistent;

/**
 * Restores its state from the string that IEncodable.encode() made.
 */
public interface IDecodable {
    void decode(String input);
}
