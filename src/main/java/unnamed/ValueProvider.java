/*
 * Each get call pulls one value from every supplier and builds a new ProvidedValue, so nothing is
 * cached here. Java evaluates arguments left to right, so the string supplier is called first and
 * the manager supplier last.
 */
package unnamed;

public final class ValueProvider implements ProviderFactory {


  public final Supplier<String> stringProvider;

  public final Supplier<ValueConfig> configProvider;

  public final Supplier<ValueStore> storeProvider;

  public final Supplier<ValueManager> managerProvider;

  public ValueProvider(
      Supplier<String> stringProvider,
      Supplier<ValueConfig> configProvider,
      Supplier<ValueStore> storeProvider,
      Supplier<ValueManager> managerProvider) {
    this.stringProvider = stringProvider;
    this.configProvider = configProvider;
    this.storeProvider = storeProvider;
    this.managerProvider = managerProvider;
  }

  @Override
  public final Object get() {
    return new ProvidedValue(
        stringProvider.get(), configProvider.get(), storeProvider.get(), managerProvider.get());
  }
}
