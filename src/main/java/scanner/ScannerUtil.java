package scanner;

import java.util.List;

/**
 * Look-ups in scanner and instrument lists.
 */
public class ScannerUtil {

    /**
     * @param instruments ScannerInstrument items
     * @return index of the instrument with the code, -1 when none has it
     */
    public static int indexOfCode(List instruments, String code) {
        if (instruments != null && code != null) {
            for (int i = 0; i < instruments.size(); i++) {
                if (code.equals(((ScannerInstrument) instruments.get(i)).code())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * @param scanners Scanner items
     * @param name scanner name
     * @param instrument instrument code of the scanner content
     * @return index of the local scanner with the name and instrument, -1 when none matches
     */
    public static int scannerIndex(List scanners, String name, String instrument) {
        if (scanners != null) {
            for (int i = 0; i < scanners.size(); i++) {
                Object s = scanners.get(i);
                if (s instanceof LocalScanner) {
                    ScannerContent content = ((LocalScanner) s).scannerContent();
                    if (equal(content.name(), name) && equal(content.instrument(), instrument)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
