package app.validation;

import i0.p_2;

@SuppressWarnings("serial")
public class JsonNullableJacksonModule extends p_2{

	private final String moduleName = "JsonNullableModule";

	@Override
	public boolean equals(Object obj) {
		return this == obj;
	}
	
	@Override
	public int hashCode() {
	    return moduleName.hashCode();
	}
}
