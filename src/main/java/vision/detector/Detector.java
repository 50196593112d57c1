/*
 * Defines a detector that turns a frame into a sparse array of results and hands them to one
 * registered processor, wrapped with a normalized copy of the frame's metadata and the flip flag.
 * The lock guards only the processor field. detect runs outside it, while delivery, replacement
 * and release are serialized, and the outgoing processor is released whenever it is replaced or
 * cleared.
 */
package vision.detector;

import android.util.SparseArray;

import androidx.annotation.RecentlyNonNull;

public abstract class Detector <T>{
    public interface Processor<T> {
        void onDetections(@RecentlyNonNull Detections<T> detections);

        void release();
    }

    public static class Detections<T> {
        private final SparseArray<T> items;
        private final Frame.FrameMetadata metadata;
        private final boolean flipped;

        public Detections(@RecentlyNonNull SparseArray<T> itemsIn, @RecentlyNonNull Frame.FrameMetadata metadataIn, boolean flippedIn) {
            this.items = itemsIn;
            this.metadata = metadataIn;
            this.flipped = flippedIn;
        }

        @RecentlyNonNull
        public SparseArray<T> getItems() {
            return this.items;
        }
    }
    @RecentlyNonNull
    public abstract SparseArray<T> detect(@RecentlyNonNull Frame frame);

    public abstract boolean isFlipped();
    /**
     * Guards processor across process, setProcessor and release2.
     */
    private final Object lock = new Object();
    private Processor<T> processor;

    public void process(@RecentlyNonNull Frame frame) {
        // Work on a copy so the frame's own metadata is left untouched.
        Frame.FrameMetadata metadata = new Frame.FrameMetadata(frame.getMetadata());
        metadata.normalize();
        // Detection runs before the lock is taken, so a processor set during detection still
        // receives this frame's results.
        SparseArray<T> detections = detect(frame);
        Detections<T> detectionsWrapper = new Detections<>(detections, metadata, isFlipped());
        synchronized(this.lock) {
            if (this.processor == null) {
                // Calling process before setProcessor, or after release2, fails here, after detect
                // has already run.
                throw new IllegalStateException("Detector processor must first be set with setProcessor in order to receive detection results.");
            } else {
                this.processor.onDetections(detectionsWrapper);
            }
        }

    }

    public void release2() {
        synchronized(this.lock) {
            if (this.processor != null) {
                this.processor.release();
                this.processor = null;
            }

        }
    }

    public void setProcessor(@RecentlyNonNull Processor<T> processor) {
        synchronized(this.lock) {
            if (this.processor != null) {
                // The outgoing processor is released before the new one takes its place.
                this.processor.release();
            }

            this.processor = processor;

        }
    }
}
