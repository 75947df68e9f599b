/*
 * Provides one value from a module's supplied output. Each get() asks the supplier again and
 * returns the output's value field, passing it through a not-null check first.
 */
package unnamed;

public final class ProvidedValueFactory implements Factory {
  public final Module module;
  public final Supplier<ModuleOutput> provider;

  public ProvidedValueFactory(Module module, Supplier<ModuleOutput> suppl) {
    this.module = module;
    this.provider = suppl;
  }

  @Override
  public final Object get() {
    ProvidedObject value = provider.get().value;
    // A null value is passed to checkNotNull with this message and is not returned.
    Preconditions2.checkNotNull(value, "Cannot return null from a non-@Nullable @Provides method");
    return value;
  }

  public static ProvidedValueFactory create(Module module, Supplier<ModuleOutput> suppl) {
    return new ProvidedValueFactory(module, suppl);
  }
}
