/*
 * The jakarta.validation counterpart of the legacy extractor: it hands any object unchanged to the
 * receiver, with no path node.
 */
package app.validation;

import jakarta.validation.valueextraction.ExtractedValue;
import jakarta.validation.valueextraction.UnwrapByDefault;
import jakarta.validation.valueextraction.ValueExtractor;

@UnwrapByDefault
public class ObjectValueExtractor implements ValueExtractor<@ExtractedValue(type = Object.class) Object> {

	@Override
	public void extractValues(Object originalValue, ValueReceiver receiver) {
		receiver.value(null, originalValue);
	}
}
