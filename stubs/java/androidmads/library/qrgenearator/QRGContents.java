package androidmads.library.qrgenearator;

/**
 * Stand-in for the QRGenerator library's QRGContents (androidmads, not served by any registry):
 * the content type the app passes to QRGEncoder.
 */
public final class QRGContents {
    public static final class Type {
        public static final String TEXT = "TEXT_TYPE";
    }
}
