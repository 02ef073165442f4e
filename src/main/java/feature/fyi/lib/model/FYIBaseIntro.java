package feature.fyi.lib.model;

/**
 * An FYI intro: a note of the app shown among the FYI notifications. Two intros are equal when
 * their ids are.
 */
public abstract class FYIBaseIntro {
    private volatile boolean m_read;

    public abstract String id();

    public boolean read() {
        return m_read;
    }

    public void markRead(boolean read) {
        m_read = read;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FYIBaseIntro)) {
            return false;
        }
        String id = id();
        return id != null && id.equals(((FYIBaseIntro) o).id());
    }

    @Override
    public int hashCode() {
        String id = id();
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id() + (m_read ? ", read" : "") + "]";
    }
}
