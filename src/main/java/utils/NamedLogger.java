package utils;

import com.connection.util.ILog;

/**
 * ILog that puts its name in front of every message and writes through S. A name ending with '.',
 * ':' or a space, or a message starting with '.', is joined directly ("Cls" + ".onX" gives
 * "Cls.onX"); otherwise a space separates the two.
 */
public class NamedLogger implements ILog {
    public final String m_name;

    public NamedLogger(String name) {
        m_name = name == null ? "" : name;
    }

    public String prefix(String msg) {
        String text = String.valueOf(msg);
        if (m_name.length() == 0) {
            return text;
        }
        char last = m_name.charAt(m_name.length() - 1);
        if (last == '.' || last == ':' || Character.isWhitespace(last) || text.startsWith(".")) {
            return m_name + text;
        }
        return m_name + " " + text;
    }

    @Override
    public void log(String msg) {
        S.log(prefix(msg));
    }

    @Override
    public void log(String msg, boolean onlyExternal) {
        S.log(prefix(msg), onlyExternal);
    }

    @Override
    public void debug(String msg) {
        S.debug(prefix(msg));
    }

    @Override
    public void warning(String msg) {
        S.warning(prefix(msg));
    }

    @Override
    public void err(String msg) {
        S.err(prefix(msg));
    }

    @Override
    public void err(String msg, Throwable th) {
        S.err(prefix(msg), th);
    }

    @Override
    public void err(Throwable th) {
        S.err(prefix(String.valueOf(th)), th);
    }

    @Override
    public boolean extLogEnabled() {
        return S.extLogEnabled();
    }

    @Override
    public String toString() {
        return "NamedLogger[" + m_name + "]";
    }
}
