/*
 * Logging entry points whose bodies are all empty, except logDebug and logInfo, which forward to
 * the tagged forms with the tag TNEPPD. As a result, no call produces any output.
 */
package util;

public abstract class Logger {

    public static void logDebug(String message) {

        logDebugTagged ( "TNEPPD", message );
    }

    public static void logInfo(String message) {

        logInfoTagged ( "TNEPPD", message );
    }

    public static void logVerbose(String tag, String message) {

    }

    public static void logDebugTagged(String tag, String message) {

    }

    public static void logInfoTagged(String tag, String message) {

    }

    public static void logWarn(String tag, String message) {

    }

    public static void logError(String tag, String message) {

    }
}
