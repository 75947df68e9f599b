/*
 * Mapper that ignores its input and returns whatever the service fetches.
 */
package unnamed;

public final class ServiceFunction implements ValueMapper {
    public final ServiceSource service;

    public ServiceFunction(ServiceSource service) {
        this.service = service;
    }

    @Override
    public final Object apply(Object object) {
        return this.service.fetch();
    }
}
