/*
 * Carries a JSON object of ten properties (three String, one Boolean, six Integer) in private
 * fields bound by Gson. Reading through the nested factory parses the input once into a
 * JsonObject, checks it against openapiFields and the String-typed keys, then has Gson's
 * reflective adapter build the instance from that same tree. Writing reuses the reflective adapter
 * with no checks. equals, hashCode and toString all walk the ten fields in the same order.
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

public class FormFieldSummary {
  @SerializedName("id")
  private String id;

  @SerializedName("positionX")
  private Integer positionX;

  @SerializedName("positionY")
  private Integer positionY;

  @SerializedName("width")
  private Integer width;

  @SerializedName("height")
  private Integer height;

  @SerializedName("name")
  private String name;

  @SerializedName("mandatory")
  private Boolean mandatory;

  @SerializedName("tabOrder")
  private Integer tabOrder;

  @SerializedName("fieldOrder")
  private Integer fieldOrder;

  @SerializedName("value")
  private String value;

  public static HashSet<String> openapiFields;

  /**
   * No entries, so every property is optional on input.
   */
  public static HashSet<String> openapiRequiredFields;

  static {
    openapiFields = new HashSet<String>();
    openapiFields.add("id");
    openapiFields.add("positionX");
    openapiFields.add("positionY");
    openapiFields.add("width");
    openapiFields.add("height");
    openapiFields.add("name");
    openapiFields.add("mandatory");
    openapiFields.add("tabOrder");
    openapiFields.add("fieldOrder");
    openapiFields.add("value");
    openapiRequiredFields = new HashSet<String>();
  }

  /**
   * Null gives the text null; otherwise each newline inside the value gains four spaces so nested
   * text keeps this block's indent.
   */
  private String toIndentedString(Object o) {
    if (o == null) return "null";
    else return o.toString().replace("\n", "\n    ");
  }

  // Rejects unknown properties and non-primitive values for string properties.
  public static void validateJsonObject(JsonObject jsonObj) {
    if (jsonObj == null) {
      if (!FormFieldSummary.openapiRequiredFields.isEmpty()) {
        throw new IllegalArgumentException(String.format("The required field(s) %s in FormFieldSummary is not found in the empty JSON string", FormFieldSummary.openapiRequiredFields.toString()));
      }
    }
    // A single key outside the ten listed ones rejects the whole object. For example
    // {"id":"1","extra":true} throws, naming extra.
    for (Map.Entry<String, JsonElement> entry : jsonObj.entrySet()) {
      if (!FormFieldSummary.openapiFields.contains(entry.getKey())) {
        throw new IllegalArgumentException(String.format("The field `%s` in the JSON string is not defined in the `FormFieldSummary` properties. JSON: %s", entry.getKey(), jsonObj.toString()));
      }
    }
    // The three String properties (id, name, value) must be absent, JSON null or a primitive.
    // {"id":[1]} throws, while {"id":1} passes this check because a number is a primitive.
    if ((jsonObj.get("id") != null) && (!jsonObj.get("id").isJsonNull()) && (!jsonObj.get("id").isJsonPrimitive())) {
      throw new IllegalArgumentException(String.format("Expected the field `id` to be a primitive type in the JSON string but got `%s`", jsonObj.get("id").toString()));
    }
    if ((jsonObj.get("name") != null) && (!jsonObj.get("name").isJsonNull()) && (!jsonObj.get("name").isJsonPrimitive())) {
      throw new IllegalArgumentException(String.format("Expected the field `name` to be a primitive type in the JSON string but got `%s`", jsonObj.get("name").toString()));
    }
    if ((jsonObj.get("value") != null) && (!jsonObj.get("value").isJsonNull()) && (!jsonObj.get("value").isJsonPrimitive())) {
      throw new IllegalArgumentException(String.format("Expected the field `value` to be a primitive type in the JSON string but got `%s`", jsonObj.get("value").toString()));
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    // Objects of different runtime classes are unequal even if all fields match.
    if (obj == null || getClass() != obj.getClass()) return false;
    FormFieldSummary formFieldSummary = (FormFieldSummary)obj;
    return (Objects.equals(this.id, formFieldSummary.id)) && (Objects.equals(this.positionX, formFieldSummary.positionX)) && (Objects.equals(this.positionY, formFieldSummary.positionY)) && (Objects.equals(this.width, formFieldSummary.width)) && (Objects.equals(this.height, formFieldSummary.height)) && (Objects.equals(this.name, formFieldSummary.name)) && (Objects.equals(this.mandatory, formFieldSummary.mandatory)) && (Objects.equals(this.tabOrder, formFieldSummary.tabOrder)) && (Objects.equals(this.fieldOrder, formFieldSummary.fieldOrder)) && (Objects.equals(this.value, formFieldSummary.value));
  }

  @Override
  public int hashCode() {
    // Built from the same ten fields as equals, so two equal summaries always hash alike.
    return Objects.hash(new Object[] { this.id, this.positionX, this.positionY, this.width, this.height, this.name, this.mandatory, this.tabOrder, this.fieldOrder, this.value });
  }

  @Override
  public String toString() {
    return "class FormFieldSummary {\n    id: " + toIndentedString(this.id) + "\n    positionX: " + toIndentedString(this.positionX) + "\n    positionY: " + toIndentedString(this.positionY) + "\n    width: " + toIndentedString(this.width) + "\n    height: " + toIndentedString(this.height) + "\n    name: " + toIndentedString(this.name) + "\n    mandatory: " + toIndentedString(this.mandatory) + "\n    tabOrder: " + toIndentedString(this.tabOrder) + "\n    fieldOrder: " + toIndentedString(this.fieldOrder) + "\n    value: " + toIndentedString(this.value) + "\n}";
  }

  // Wraps the default adapter so incoming JSON is validated before deserialization.
  public static class CustomTypeAdapterFactory implements TypeAdapterFactory {
    /**
     * Applies to FormFieldSummary and its subclasses only; a null result tells Gson to keep
     * searching its other factories for the requested type.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
      if (!FormFieldSummary.class.isAssignableFrom(type.getRawType()))
        return null;
      final TypeAdapter<JsonElement> jsonElementAdapter = (TypeAdapter<JsonElement>)gson.getAdapter(JsonElement.class);
      // Asking for the delegate past this factory yields the adapter Gson would use without it,
      // which avoids infinite recursion when reading or writing.
      final TypeAdapter<FormFieldSummary> thisAdapter = (TypeAdapter<FormFieldSummary>)gson.getDelegateAdapter(this, TypeToken.get(FormFieldSummary.class));
      // Wrapped in nullSafe, so null values are written and read as JSON null and never pass
      // through the validation step.
      return (TypeAdapter<T>)(new TypeAdapter<FormFieldSummary>() {
          @Override
          public void write(JsonWriter out, FormFieldSummary value) throws IOException {
            JsonObject obj = thisAdapter.toJsonTree(value).getAsJsonObject();
            jsonElementAdapter.write(out, obj);
          }

          @Override
          public FormFieldSummary read(JsonReader in) throws IOException {
            // Anything other than a JSON object, for example [] or "text", throws
            // IllegalStateException here.
            JsonObject jsonObj = (JsonObject)jsonElementAdapter.read(in).getAsJsonObject();
            FormFieldSummary.validateJsonObject(jsonObj);
            // Builds the instance from the validated tree instead of rereading the stream.
            return (FormFieldSummary)thisAdapter.fromJsonTree(jsonObj);
          }

        }).nullSafe();
    }
  }
}
