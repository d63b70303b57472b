/*
 * Binds a JSON object of three properties (one String, two Integer) to private fields through
 * Gson. The nested factory gives a read path that parses the input to a tree and rejects unknown
 * keys or a structured fieldName. Only after that does it hand the tree to Gson's reflective
 * adapter. Equality, hashing and the text form all use the same three fields.
 */
package org.openapitools.client.model;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapterFactory;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class FormFieldProperties {
  @SerializedName("fieldName")
  private String fieldName;

  @SerializedName("tabOrder")
  private Integer tabOrder;

  @SerializedName("pageNumber")
  private Integer pageNumber;

  /**
   * The complete set of keys validateJsonObject allows; any other key in the input fails the read.
   */
  public static HashSet<String> openapiFields;

  /**
   * Left empty, so a JSON object with none of the three keys, such as {}, is accepted.
   */
  public static HashSet<String> openapiRequiredFields;

  static {
    openapiFields = new HashSet<String>();
    openapiFields.add("fieldName");
    openapiFields.add("tabOrder");
    openapiFields.add("pageNumber");
    openapiRequiredFields = new HashSet<String>();
  }

  /**
   * Pushes continuation lines of a multi-line value four spaces right so nested output stays
   * inside this class's block.
   */
  private String toIndentedString(Object o) {
    if (o == null) return "null";
    else return o.toString().replace("\n", "\n    ");
  }

  // Rejects unknown properties and non-primitive values for string properties.
  public static void validateJsonObject(JsonObject jsonObj) {
    if (jsonObj == null) {
      if (!FormFieldProperties.openapiRequiredFields.isEmpty()) {
        throw new IllegalArgumentException(String.format("The required field(s) %s in FormFieldProperties is not found in the empty JSON string", FormFieldProperties.openapiRequiredFields.toString()));
      }
    }
    // Fails on the first key that is not listed. For example {"fieldName":"a","x":1} throws,
    // naming x.
    for (Map.Entry<String, JsonElement> entry : jsonObj.entrySet()) {
      if (!FormFieldProperties.openapiFields.contains(entry.getKey())) {
        throw new IllegalArgumentException(String.format("The field `%s` in the JSON string is not defined in the `FormFieldProperties` properties. JSON: %s", entry.getKey(), jsonObj.toString()));
      }
    }
    // Only fieldName gets a shape check. A value like {"fieldName":{}} throws, while strings,
    // numbers and null pass; the two Integer keys are left to Gson's own parsing.
    if ((jsonObj.get("fieldName") != null) && (!jsonObj.get("fieldName").isJsonNull()) && (!jsonObj.get("fieldName").isJsonPrimitive())) {
      throw new IllegalArgumentException(String.format("Expected the field `fieldName` to be a primitive type in the JSON string but got `%s`", jsonObj.get("fieldName").toString()));
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    // getClass equality rather than instanceof keeps equals symmetric between this class and any
    // subclass.
    if (obj == null || getClass() != obj.getClass()) return false;
    FormFieldProperties formFieldProperties = (FormFieldProperties)obj;
    return (Objects.equals(this.fieldName, formFieldProperties.fieldName)) && (Objects.equals(this.tabOrder, formFieldProperties.tabOrder)) && (Objects.equals(this.pageNumber, formFieldProperties.pageNumber));
  }

  @Override
  public int hashCode() {
    return Objects.hash(new Object[] { this.fieldName, this.tabOrder, this.pageNumber });
  }

  @Override
  public String toString() {
    return "class FormFieldProperties {\n    fieldName: " + toIndentedString(this.fieldName) + "\n    tabOrder: " + toIndentedString(this.tabOrder) + "\n    pageNumber: " + toIndentedString(this.pageNumber) + "\n}";
  }

  // Wraps the default adapter so incoming JSON is validated before deserialization.
  public static class CustomTypeAdapterFactory implements TypeAdapterFactory {
    /**
     * Matches FormFieldProperties and any subclass; for other types it returns null so Gson falls
     * through to its remaining factories.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
      if (!FormFieldProperties.class.isAssignableFrom(type.getRawType()))
        return null;
      final TypeAdapter<JsonElement> jsonElementAdapter = (TypeAdapter<JsonElement>)gson.getAdapter(JsonElement.class);
      // The delegate skips this factory, so the reflective adapter does the real field mapping
      // without recursing into this wrapper.
      final TypeAdapter<FormFieldProperties> thisAdapter = (TypeAdapter<FormFieldProperties>)gson.getDelegateAdapter(this, TypeToken.get(FormFieldProperties.class));
      return (TypeAdapter<T>)(new TypeAdapter<FormFieldProperties>() {
          @Override
          public void write(JsonWriter out, FormFieldProperties value) throws IOException {
            JsonObject obj = thisAdapter.toJsonTree(value).getAsJsonObject();
            jsonElementAdapter.write(out, obj);
          }

          @Override
          public FormFieldProperties read(JsonReader in) throws IOException {
            // A non-object input, such as a bare string, fails in getAsJsonObject with
            // IllegalStateException before validation runs.
            JsonObject jsonObj = (JsonObject)jsonElementAdapter.read(in).getAsJsonObject();
            FormFieldProperties.validateJsonObject(jsonObj);
            return (FormFieldProperties)thisAdapter.fromJsonTree(jsonObj);
          }

        }).nullSafe();
    }
  }
}
