package unnamed;

/**
 * ResourceUtil under the name the second to fourth in-feed templates use.
 */
public class ResourceHelper extends ResourceUtil {
}
