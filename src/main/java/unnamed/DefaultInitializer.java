/*
 * Installs a ProviderImpl built on this initializer as the shared ProviderHolder provider.
 */
package unnamed;

public class DefaultInitializer extends BaseInitializer {

    @Override
    public void initialize() {
        ProviderHolder.provider = new ProviderImpl(this);
    }
}
