package app.beans;

import java.beans.ConstructorProperties;

/**
 * Created reflectively by InstanceHolder, which stays null if this constructor fails.
 */
public class BeanSupport extends InstanceHolder {

	// Refers to java.beans so that creating this class fails where it is missing
	private final Class<?> annotationClass;

	public BeanSupport() {
		annotationClass = ConstructorProperties.class;
	}
}
