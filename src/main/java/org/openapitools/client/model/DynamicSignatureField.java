/*
 * Maps a JSON object with eleven properties onto private fields through Gson, and adds a checked
 * read path. Each field is bound to the JSON key named in its @SerializedName, and openapiFields
 * lists the same keys. When CustomTypeAdapterFactory is registered with Gson, a read first parses
 * the input into a JsonObject and runs validateJsonObject on it. Only then does Gson's reflective
 * delegate fill the fields. Writes go straight through the delegate, and equals, hashCode and
 * toString all cover the same eleven fields.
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

public class DynamicSignatureField {
  @SerializedName("width")
  private Integer width;

  @SerializedName("height")
  private Integer height;

  @SerializedName("recursive")
  private Boolean recursive;

  @SerializedName("keyword")
  private String keyword;

  @SerializedName("offsetX")
  private Integer offsetX;

  @SerializedName("offsetY")
  private Integer offsetY;

  @SerializedName("posX")
  private Integer posX;

  @SerializedName("posY")
  private Integer posY;

  @SerializedName("pageNumber")
  private Integer pageNumber;

  @SerializedName("option")
  private Integer option;

  @SerializedName("signer")
  private String signer;

  /**
   * Every key accepted in incoming JSON, filled once in the static block and consulted by
   * validateJsonObject. A property added to the class must also be added here, or JSON that
   * carries it will be rejected.
   */
  public static HashSet<String> openapiFields;

  /**
   * Stays empty, so no property is mandatory when reading.
   */
  public static HashSet<String> openapiRequiredFields;

  static {
    openapiFields = new HashSet<String>();
    openapiFields.add("posX");
    openapiFields.add("posY");
    openapiFields.add("width");
    openapiFields.add("height");
    openapiFields.add("pageNumber");
    openapiFields.add("option");
    openapiFields.add("recursive");
    openapiFields.add("signer");
    openapiFields.add("keyword");
    openapiFields.add("offsetX");
    openapiFields.add("offsetY");
    openapiRequiredFields = new HashSet<String>();
  }

  /**
   * Indents every line after the first of a nested value's text by four spaces so it lines up
   * inside the block that toString builds; null prints as the word null.
   */
  private String toIndentedString(Object o) {
    if (o == null) return "null";
    else return o.toString().replace("\n", "\n    ");
  }

  // Rejects unknown properties and non-primitive values for string properties.
  public static void validateJsonObject(JsonObject jsonObj) {
    if (jsonObj == null) {
      if (!DynamicSignatureField.openapiRequiredFields.isEmpty()) {
        throw new IllegalArgumentException(String.format("The required field(s) %s in DynamicSignatureField is not found in the empty JSON string", DynamicSignatureField.openapiRequiredFields.toString()));
      }
    }
    // Any key outside openapiFields aborts the read. For example {"posX":1,"foo":2} throws, naming
    // foo and quoting the whole object.
    for (Map.Entry<String, JsonElement> entry : jsonObj.entrySet()) {
      if (!DynamicSignatureField.openapiFields.contains(entry.getKey())) {
        throw new IllegalArgumentException(String.format("The field `%s` in the JSON string is not defined in the `DynamicSignatureField` properties. JSON: %s", entry.getKey(), jsonObj.toString()));
      }
    }
    // A JSON null or any primitive, such as "abc" or 5, passes, while an object or array, such as
    // {"keyword":["a"]}, throws. The Integer and Boolean properties are not checked here; their
    // shape is left to the delegate adapter.
    if ((jsonObj.get("keyword") != null) && (!jsonObj.get("keyword").isJsonNull()) && (!jsonObj.get("keyword").isJsonPrimitive())) {
      throw new IllegalArgumentException(String.format("Expected the field `keyword` to be a primitive type in the JSON string but got `%s`", jsonObj.get("keyword").toString()));
    }
    if ((jsonObj.get("signer") != null) && (!jsonObj.get("signer").isJsonNull()) && (!jsonObj.get("signer").isJsonPrimitive())) {
      throw new IllegalArgumentException(String.format("Expected the field `signer` to be a primitive type in the JSON string but got `%s`", jsonObj.get("signer").toString()));
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    // Comparing exact classes means an instance of a subclass is never equal to a plain
    // DynamicSignatureField.
    if (obj == null || getClass() != obj.getClass()) return false;
    DynamicSignatureField dynamicSignatureField = (DynamicSignatureField)obj;
    return (Objects.equals(this.width, dynamicSignatureField.width)) && (Objects.equals(this.height, dynamicSignatureField.height)) && (Objects.equals(this.recursive, dynamicSignatureField.recursive)) && (Objects.equals(this.keyword, dynamicSignatureField.keyword)) && (Objects.equals(this.offsetX, dynamicSignatureField.offsetX)) && (Objects.equals(this.offsetY, dynamicSignatureField.offsetY)) && (Objects.equals(this.posX, dynamicSignatureField.posX)) && (Objects.equals(this.posY, dynamicSignatureField.posY)) && (Objects.equals(this.pageNumber, dynamicSignatureField.pageNumber)) && (Objects.equals(this.option, dynamicSignatureField.option)) && (Objects.equals(this.signer, dynamicSignatureField.signer));
  }

  @Override
  public int hashCode() {
    // Hashes the same eleven fields that equals compares, so equal objects get equal hashes.
    return Objects.hash(new Object[] { this.width, this.height, this.recursive, this.keyword, this.offsetX, this.offsetY, this.posX, this.posY, this.pageNumber, this.option, this.signer });
  }

  @Override
  public String toString() {
    return "class DynamicSignatureField {\n    width: " + toIndentedString(this.width) + "\n    height: " + toIndentedString(this.height) + "\n    recursive: " + toIndentedString(this.recursive) + "\n    keyword: " + toIndentedString(this.keyword) + "\n    offsetX: " + toIndentedString(this.offsetX) + "\n    offsetY: " + toIndentedString(this.offsetY) + "\n    posX: " + toIndentedString(this.posX) + "\n    posY: " + toIndentedString(this.posY) + "\n    pageNumber: " + toIndentedString(this.pageNumber) + "\n    option: " + toIndentedString(this.option) + "\n    signer: " + toIndentedString(this.signer) + "\n}";
  }

  // Wraps the default adapter so incoming JSON is validated before deserialization.
  public static class CustomTypeAdapterFactory implements TypeAdapterFactory {
    /**
     * Answers only for DynamicSignatureField and its subclasses. Returning null for any other type
     * lets Gson ask its other factories.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
      if (!DynamicSignatureField.class.isAssignableFrom(type.getRawType()))
        return null;
      final TypeAdapter<JsonElement> jsonElementAdapter = (TypeAdapter<JsonElement>)gson.getAdapter(JsonElement.class);
      // getDelegateAdapter skips this factory, so the delegate is the adapter Gson would otherwise
      // use, and calling it cannot loop back into this wrapper.
      final TypeAdapter<DynamicSignatureField> thisAdapter = (TypeAdapter<DynamicSignatureField>)gson.getDelegateAdapter(this, TypeToken.get(DynamicSignatureField.class));
      // The wrapper is made nullSafe, so a Java null writes JSON null and a JSON null reads back
      // as null without reaching validation.
      return (TypeAdapter<T>)(new TypeAdapter<DynamicSignatureField>() {
          @Override
          public void write(JsonWriter out, DynamicSignatureField value) throws IOException {
            // Converting to a tree and writing the tree adds no checks; the output is whatever the
            // delegate produces.
            JsonObject obj = thisAdapter.toJsonTree(value).getAsJsonObject();
            jsonElementAdapter.write(out, obj);
          }

          @Override
          public DynamicSignatureField read(JsonReader in) throws IOException {
            // getAsJsonObject throws IllegalStateException when the input is not an object, for
            // example an array, so validation always receives an object.
            JsonObject jsonObj = (JsonObject)jsonElementAdapter.read(in).getAsJsonObject();
            DynamicSignatureField.validateJsonObject(jsonObj);
            // The fields are filled from the tree that was already parsed, so the input stream is
            // consumed only once.
            return (DynamicSignatureField)thisAdapter.fromJsonTree(jsonObj);
          }

        }).nullSafe();
    }
  }
}
