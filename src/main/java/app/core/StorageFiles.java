package app.core;

import java.io.File;

/**
 * Static holders with no initializer; each stays null until some code assigns it.
 */
public final class StorageFiles {
    public static File primaryFile;
    public static File secondaryFile;
    public static File tertiaryFile;
}
