package app.validation;

import jakarta.validation.valueextraction.UnwrapByDefault;
import jakarta.validation.valueextraction.ValueExtractor;

@UnwrapByDefault
public class ObjectValueExtractor implements ValueExtractor<Object> {

	@Override
	public void extractValues(Object originalValue, ValueReceiver receiver) {
		receiver.value(null, originalValue);
	}
}
