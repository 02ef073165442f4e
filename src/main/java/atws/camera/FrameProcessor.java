package atws.camera;

import java.nio.ByteBuffer;

/**
 * Contract for consuming image frames: process receives each frame's bytes with their metadata and
 * overlay, and stop ends the processor's use.
 */
public interface FrameProcessor {

    /**
     * Processes a {@link ByteBuffer} image.
     *
     * @param data           image data.
     * @param frameMetadata  image metadata.
     * @param graphicOverlay UI graphic overlay.
     */
    void process(ByteBuffer data, FrameMetadata frameMetadata, GraphicOverlay graphicOverlay);

    /**
     * Notifies the processor that it'll no longer be used.
     */
    void stop();
}
