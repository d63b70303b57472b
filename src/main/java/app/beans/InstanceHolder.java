package app.beans;

import app.reflect.ReflectionHelper;

public abstract class InstanceHolder {

	private static final InstanceHolder instance;

	static {
		InstanceHolder inst = null;
		// Any Throwable, including a missing class, leaves the shared instance null instead of
		// failing class initialization.
		try {
			inst = ReflectionHelper.createInstance(BeanSupport.class, false);
		} catch (Throwable t) {
		}
		instance = inst;
	}

	/**
	 * Returns the shared instance of {@link BeanSupport}.
	 * @return the instance, or null if it could not be created
	 */
	public static InstanceHolder getInstance() {
		return instance;
	}
}
