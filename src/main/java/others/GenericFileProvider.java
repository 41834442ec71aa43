/*
 * Adds nothing to FileProvider; the subclass only gives a distinct class name.
 */
package others;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
