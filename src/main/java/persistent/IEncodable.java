package persistent;

/**
 * Writes its state as a string, to be stored and later given to IDecodable.decode().
 */
public interface IEncodable {
    String encode();
}
