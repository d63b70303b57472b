/*
 * A javax.validation value extractor applied by default to any object that hands the object itself
 * to the receiver as its single value.
 */
package app.validation;

import javax.validation.valueextraction.ExtractedValue;
import javax.validation.valueextraction.UnwrapByDefault;
import javax.validation.valueextraction.ValueExtractor;

/**
 * Variant of ObjectValueExtractor for the javax.validation API.
 *
 */
@UnwrapByDefault
public class LegacyObjectValueExtractor implements ValueExtractor<@ExtractedValue(type = Object.class) Object> {

	@Override
	public void extractValues(Object originalValue, ValueReceiver receiver) {
		// A null node name adds no extra node to the validation path.
		receiver.value(null, originalValue);
	}
}
