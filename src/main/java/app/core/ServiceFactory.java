package app.core;

public class ServiceFactory implements kc0<Object> {
    public final ServiceModule module;

    public ServiceFactory(ServiceModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        // Builds a new Service on every call; the second argument is always null.
        return new Service(module.dependency, null);
    }
}
