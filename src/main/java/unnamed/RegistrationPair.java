/*
 * Holds a listener register method together with its matching unregister method, both typed on
 * Api.b.
 */
package unnamed;

public final class RegistrationPair {

  public final ListenerRegisterMethod<Api.b, ?> registrar;
  public final ListenerUnregisterMethod<Api.b, ?> unregistrar;

  public RegistrationPair(ListenerRegisterMethod<Api.b, ?> registrar, ListenerUnregisterMethod<Api.b, ?> unregistrar) {
    this.registrar = registrar;
    this.unregistrar = unregistrar;
  }
}
