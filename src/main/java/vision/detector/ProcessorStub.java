/*
 * Declares callbacks shaped like Detector.Processor's, plus per-item and error-code callbacks, but
 * does not implement that interface, so setProcessor cannot accept it.
 */
package vision.detector;

import androidx.annotation.RecentlyNonNull;

public class ProcessorStub<T> {
    public void onDetections(@RecentlyNonNull Detector.Detections<T> detections) {
        throw null;
    }

    public void onItemDetected(@RecentlyNonNull Detector.Detections<T> detections, @RecentlyNonNull T item) {
        throw null;
    }

    public void onErrorCode(int errorCode, @RecentlyNonNull T item) {
        throw null;
    }

    public void release() {
        throw null;
    }
}
