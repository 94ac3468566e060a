package app.auth.core.util;

/** Log verbosity of the login SDK. */
public class LogConfig {
    public static int level = 0;
}
