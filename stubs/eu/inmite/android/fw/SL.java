// Stand-in for the app framework's service locator, written from the app's callers.
package eu.inmite.android.fw;

import android.content.Context;

import eu.inmite.android.fw.interfaces.IService;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands back the one instance of a service for the application, made on first use with the
 * application context.
 */
public final class SL {

	private static Context sApplication;
	private static final Map<Class<?>, Object> sServices = new HashMap<>();

	public static synchronized <T extends IService> T get(Context context, Class<T> serviceClass) {
		Context application = context.getApplicationContext();
		if (application != sApplication) {
			// a new application starts with no services
			sApplication = application;
			sServices.clear();
		}
		Object service = sServices.get(serviceClass);
		if (service == null) {
			try {
				service = serviceClass.getConstructor(Context.class).newInstance(application);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Cannot create " + serviceClass.getName(), e);
			}
			sServices.put(serviceClass, service);
		}
		return serviceClass.cast(service);
	}
}
