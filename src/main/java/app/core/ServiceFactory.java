/*
 * Each get builds a new Service from the module's dependency, passing null as the second argument.
 */
package app.core;

import javax.inject.Provider;

public class ServiceFactory implements Provider<Object> {
    public final ServiceModule module;

    public ServiceFactory(ServiceModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        return new Service(module.dependency, null);
    }
}
