/*
 * A Jackson module whose equality is by identity, with a hash taken from a fixed name string.
 */
package app.validation;

import com.fasterxml.jackson.databind.module.SimpleModule;

@SuppressWarnings("serial")
public class JsonNullableJacksonModule extends SimpleModule{

	private final String moduleName = "JsonNullableModule";

	@Override
	public boolean equals(Object obj) {
		// Only the same instance is equal; hashCode stays consistent with this because equal
		// objects share the constant name hash.
		return this == obj;
	}
	
	@Override
	public int hashCode() {
	    return moduleName.hashCode();
	}
}
