/*
 * Plain mutable holder that pairs a File with a separate path string.
 */
package unnamed;

import java.io.File;

public class FileInfo {

    public File file;
    public String path;
}
