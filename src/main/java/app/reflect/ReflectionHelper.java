package app.reflect;

import java.lang.reflect.Constructor;

public class ReflectionHelper {

	/**
	 * Creates an instance through the no-argument constructor; makeAccessible opens a non-public one.
	 */
	public static <T> T createInstance(Class<T> type, boolean makeAccessible) throws ReflectiveOperationException {
		Constructor<T> constructor = type.getDeclaredConstructor();
		if (makeAccessible) {
			constructor.setAccessible(true);
		}
		return constructor.newInstance();
	}
}
