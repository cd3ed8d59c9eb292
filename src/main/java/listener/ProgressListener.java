package listener;

/**
 * progress: a percentage or a status code; progressStringId: a string to show instead, or 0.
 */
@FunctionalInterface
public interface ProgressListener {
    /**
     * EpdDisplayTask sends 99, 101, 100 and 200 plus the charge as codes.
     */
    void onProgress(int progress, int progressStringId);
}
