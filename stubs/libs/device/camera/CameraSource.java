// Stand-in for the phone's camera: on a device the scanner receives preview frames from it. Here no
// camera exists; the only frames are the bitmaps a caller (a test) hands over with offer().
package device.camera;

import android.graphics.Bitmap;

public final class CameraSource {

    public interface FrameListener {
        void onFrame(Bitmap frame);
    }

    private static FrameListener listener;

    private CameraSource() {
    }

    public static void open(FrameListener frameListener) {
        listener = frameListener;
    }

    public static void close(FrameListener frameListener) {
        if (listener == frameListener) {
            listener = null;
        }
    }

    /** Hands a frame to the open scanner; false when no scanner has the camera open. */
    public static boolean offer(Bitmap frame) {
        if (listener == null) {
            return false;
        }
        listener.onFrame(frame);
        return true;
    }
}
