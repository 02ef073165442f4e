package atws.camera;

/**
 * Metadata of one camera image frame handed to a {@link FrameProcessor}: its size and how far it is
 * rotated from the display.
 */
public class FrameMetadata {
    private final int m_width;
    private final int m_height;
    private final int m_rotation;

    public FrameMetadata(int width, int height, int rotation) {
        m_width = width;
        m_height = height;
        m_rotation = rotation;
    }

    public int width() {
        return m_width;
    }

    public int height() {
        return m_height;
    }

    /** Rotation of the frame in degrees (0, 90, 180, 270). */
    public int rotation() {
        return m_rotation;
    }
}
