/*
 * Carries a document's configuration summary, made of a list of programmatic signature fields plus
 * two maps from string keys to signature-field and form-field properties, and binds it to JSON
 * through Gson. As in the other models, CustomTypeAdapterFactory parses the input into a
 * JsonObject. validateJson then rejects any key outside openapiFields and checks the
 * signature-field list, and the reflective delegate fills the fields. The two maps are not
 * inspected by validateJson; their contents are checked only while binding.
 */
package org.openapitools.client.model;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DocumentConfigSummary {
  /**
   * Has no initializer, so it stays null when the key is absent, unlike the two maps below which
   * start empty through the implicit no-arg constructor.
   */
  @SerializedName("programmaticSignatureFields")
  private List<SignatureField> programmaticSignatureFields;

  @SerializedName("signatureFieldProperties")
  private Map<String, SignatureFieldProperties> signatureFieldProperties = new HashMap<>();

  /**
   * The JSON key is formfieldPropertiesMap with a lowercase second f while the Java field is
   * formFieldPropertiesMap; openapiFields and toString use the JSON spelling, so renaming either
   * side means updating all three.
   */
  @SerializedName("formfieldPropertiesMap")
  private Map<String, FormFieldProperties> formFieldPropertiesMap = new HashMap<>();

  /**
   * Indents continuation lines of nested toString output by four spaces so list and map contents
   * stay under their field name; null prints as null.
   */
  private String formatValue(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
    

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass rather than using instanceof keeps subclass instances from being equal to
    // this class.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    DocumentConfigSummary documentConfigSummary = (DocumentConfigSummary) o;
    // List comparison is order-sensitive, while the maps compare by entries regardless of
    // insertion order.
    return Objects.equals(this.programmaticSignatureFields, documentConfigSummary.programmaticSignatureFields) &&
        Objects.equals(this.signatureFieldProperties, documentConfigSummary.signatureFieldProperties) &&
        Objects.equals(this.formFieldPropertiesMap, documentConfigSummary.formFieldPropertiesMap);
  }

  @Override
  public int hashCode() {
    // Hashes exactly the three fields equals compares.
    return Objects.hash(programmaticSignatureFields, signatureFieldProperties, formFieldPropertiesMap);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class DocumentConfigSummary {\n");
    sb.append("    programmaticSignatureFields: ").append(formatValue(programmaticSignatureFields)).append("\n");
    sb.append("    signatureFieldProperties: ").append(formatValue(signatureFieldProperties)).append("\n");
    sb.append("    formfieldPropertiesMap: ").append(formatValue(formFieldPropertiesMap)).append("\n");
    sb.append("}");
    return sb.toString();
  }


  /**
   * Matched case-sensitively, e.g. {"formFieldPropertiesMap":{}} with an uppercase F is rejected
   * as an unknown key.
   */
  public static HashSet<String> openapiFields;
  /**
   * Empty, so every key is optional.
   */
  public static HashSet<String> openapiRequiredFields;

  static {
    // a set of all properties/fields (JSON key names)
    openapiFields = new HashSet<String>();
    openapiFields.add("programmaticSignatureFields");
    openapiFields.add("signatureFieldProperties");
    openapiFields.add("formfieldPropertiesMap");

    // a set of required properties/fields (JSON key names)
    openapiRequiredFields = new HashSet<String>();
  }

 /**
  * Validates the JSON Object and throws an exception if issues found
  *
  * @param jsonObj JSON Object
  * @throws IllegalArgumentException if the JSON Object is invalid with respect to DocumentConfigSummary
  */
  public static void validateJson(JsonObject jsonObj) {
      if (jsonObj == null) {
        if (!DocumentConfigSummary.openapiRequiredFields.isEmpty()) { // has required fields but JSON object is null
          throw new IllegalArgumentException(String.format("The required field(s) %s in DocumentConfigSummary is not found in the empty JSON string", DocumentConfigSummary.openapiRequiredFields.toString()));
        }
      }

      // Any key outside openapiFields stops validation with an IllegalArgumentException that
      // quotes the whole object.
      for (Map.Entry<String, JsonElement> entry : jsonObj.entrySet()) {
        // check to see if the JSON string contains additional fields
        if (!DocumentConfigSummary.openapiFields.contains(entry.getKey())) {
          throw new IllegalArgumentException(String.format("The field `%s` in the JSON string is not defined in the `DocumentConfigSummary` properties. JSON: %s", entry.getKey(), jsonObj.toString()));
        }
      }
      // Skipped when the key is absent or JSON null, and both leave the list null after binding.
      if (jsonObj.get("programmaticSignatureFields") != null && !jsonObj.get("programmaticSignatureFields").isJsonNull()) { // array_or_map is optional
        JsonArray jsonArrayprogrammaticSignatureFields = jsonObj.getAsJsonArray("programmaticSignatureFields");
        if (jsonArrayprogrammaticSignatureFields != null) {
          // ensure the json data is an array
          if (!jsonObj.get("programmaticSignatureFields").isJsonArray()) {
            throw new IllegalArgumentException(String.format("Expected the field `programmaticSignatureFields` to be an array in the JSON string but got `%s`", jsonObj.get("programmaticSignatureFields").toString()));
          }

          // validate the optional field `programmaticSignatureFields` (array)
          for (int i = 0; i < jsonArrayprogrammaticSignatureFields.size(); i++) {
            // Each element must be a JSON object, since getAsJsonObject throws
            // IllegalStateException for a primitive or array element; an empty array runs zero
            // iterations and passes.
            SignatureField.validateJsonObject(jsonArrayprogrammaticSignatureFields.get(i).getAsJsonObject());
          };
        }
      }
  }

  public static class CustomTypeAdapterFactory implements TypeAdapterFactory {
    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
       // Returning null hands any other type back to Gson's remaining factories.
       if (!DocumentConfigSummary.class.isAssignableFrom(type.getRawType())) {
         return null;
       }
       final TypeAdapter<JsonElement> jsonElementAdapter = gson.getAdapter(JsonElement.class);
       // getDelegateAdapter skips this factory so the wrapper does not wrap itself.
       final TypeAdapter<DocumentConfigSummary> delegateAdapter = gson.getDelegateAdapter(this, TypeToken.get(DocumentConfigSummary.class));

       // nullSafe lets JSON null map to a null object in both directions without validation.
       return (TypeAdapter<T>) new TypeAdapter<DocumentConfigSummary>() {
           @Override
           public void write(JsonWriter out, DocumentConfigSummary value) throws IOException {
             // Writes through the delegate's tree with no validation.
             JsonObject obj = delegateAdapter.toJsonTree(value).getAsJsonObject();
             jsonElementAdapter.write(out, obj);
           }

           @Override
           public DocumentConfigSummary read(JsonReader in) throws IOException {
             // Non-object input throws IllegalStateException here, before validateJson.
             JsonObject jsonObj = jsonElementAdapter.read(in).getAsJsonObject();
             validateJson(jsonObj);
             // Fields are bound only after validateJson has accepted the tree.
             return delegateAdapter.fromJsonTree(jsonObj);
           }

       }.nullSafe();
    }
  }
}
