/*
 * Maps a JSON object of eight properties, including one restricted to a fixed set of text values,
 * onto private fields via Gson. PurposeEnum converts between those text values and constants
 * through its own Adapter, which Gson picks up from the @JsonAdapter annotation. When the nested
 * factory is registered, reads parse to a JsonObject, pass validateJsonObject, and are then filled
 * by Gson's reflective delegate, which calls the enum adapter for purpose. equals, hashCode and
 * toString use all eight fields.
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
import java.time.OffsetDateTime;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

public class KeystoreAssignmentDbe {
  @SerializedName("id")
  private Integer id;

  @SerializedName("ownerId")
  private String ownerId;

  @SerializedName("privateKeyPassword")
  private String privateKeyPassword;

  @SerializedName("displayName")
  private String displayName;

  @SerializedName("purpose")
  private PurposeEnum purpose;

  @SerializedName("alias")
  private String alias;

  @SerializedName("creationDate")
  private OffsetDateTime creationDate;

  @SerializedName("active")
  private Boolean active;

  public static HashSet<String> openapiFields;

  /**
   * Empty, so an input of {} reads to an instance whose fields are all null.
   */
  public static HashSet<String> openapiRequiredFields;

  static {
    openapiFields = new HashSet<String>();
    openapiFields.add("id");
    openapiFields.add("ownerId");
    openapiFields.add("privateKeyPassword");
    openapiFields.add("displayName");
    openapiFields.add("purpose");
    openapiFields.add("alias");
    openapiFields.add("creationDate");
    openapiFields.add("active");
    openapiRequiredFields = new HashSet<String>();
  }

  /**
   * Four-space indents on continuation lines keep a nested multi-line value inside the block
   * toString produces; a null value prints as null.
   */
  private String toIndentedString(Object o) {
    if (o == null) return "null";
    else return o.toString().replace("\n", "\n    ");
  }

  // Rejects unknown properties and non-primitive values for string properties.
  public static void validateJsonObject(JsonObject jsonObj) {
    if (jsonObj == null) {
      if (!KeystoreAssignmentDbe.openapiRequiredFields.isEmpty()) {
        throw new IllegalArgumentException(String.format("The required field(s) %s in KeystoreAssignmentDbe is not found in the empty JSON string", KeystoreAssignmentDbe.openapiRequiredFields.toString()));
      }
    }
    // Stops at the first key not in openapiFields. For example {"id":1,"owner":"x"} throws, naming
    // owner.
    for (Map.Entry<String, JsonElement> entry : jsonObj.entrySet()) {
      if (!KeystoreAssignmentDbe.openapiFields.contains(entry.getKey())) {
        throw new IllegalArgumentException(String.format("The field `%s` in the JSON string is not defined in the `KeystoreAssignmentDbe` properties. JSON: %s", entry.getKey(), jsonObj.toString()));
      }
    }
    // The String-typed keys must be absent, null or primitive. An object or array here, such as
    // {"ownerId":{}}, throws.
    if ((jsonObj.get("ownerId") != null) && (!jsonObj.get("ownerId").isJsonNull()) && (!jsonObj.get("ownerId").isJsonPrimitive())) {
      throw new IllegalArgumentException(String.format("Expected the field `ownerId` to be a primitive type in the JSON string but got `%s`", jsonObj.get("ownerId").toString()));
    }
    if ((jsonObj.get("privateKeyPassword") != null) && (!jsonObj.get("privateKeyPassword").isJsonNull()) && (!jsonObj.get("privateKeyPassword").isJsonPrimitive())) {
      throw new IllegalArgumentException(String.format("Expected the field `privateKeyPassword` to be a primitive type in the JSON string but got `%s`", jsonObj.get("privateKeyPassword").toString()));
    }
    if ((jsonObj.get("displayName") != null) && (!jsonObj.get("displayName").isJsonNull()) && (!jsonObj.get("displayName").isJsonPrimitive())) {
      throw new IllegalArgumentException(String.format("Expected the field `displayName` to be a primitive type in the JSON string but got `%s`", jsonObj.get("displayName").toString()));
    }
    // purpose passes this check for any primitive. Whether the text is one of the allowed values
    // is decided later by PurposeEnum.fromValue, which throws for something like "OTHER".
    if ((jsonObj.get("purpose") != null) && (!jsonObj.get("purpose").isJsonNull()) && (!jsonObj.get("purpose").isJsonPrimitive())) {
      throw new IllegalArgumentException(String.format("Expected the field `purpose` to be a primitive type in the JSON string but got `%s`", jsonObj.get("purpose").toString()));
    }
    // The id, active and creationDate properties get no check here; their shape is left to the
    // adapters Gson applies while filling the fields.
    if ((jsonObj.get("alias") != null) && (!jsonObj.get("alias").isJsonNull()) && (!jsonObj.get("alias").isJsonPrimitive())) {
      throw new IllegalArgumentException(String.format("Expected the field `alias` to be a primitive type in the JSON string but got `%s`", jsonObj.get("alias").toString()));
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    // Exact class comparison, so an instance never equals an instance of a subclass.
    if (obj == null || getClass() != obj.getClass()) return false;
    KeystoreAssignmentDbe keystoreAssignmentDbe = (KeystoreAssignmentDbe)obj;
    return (Objects.equals(this.id, keystoreAssignmentDbe.id)) && (Objects.equals(this.ownerId, keystoreAssignmentDbe.ownerId)) && (Objects.equals(this.privateKeyPassword, keystoreAssignmentDbe.privateKeyPassword)) && (Objects.equals(this.displayName, keystoreAssignmentDbe.displayName)) && (Objects.equals(this.purpose, keystoreAssignmentDbe.purpose)) && (Objects.equals(this.alias, keystoreAssignmentDbe.alias)) && (Objects.equals(this.creationDate, keystoreAssignmentDbe.creationDate)) && (Objects.equals(this.active, keystoreAssignmentDbe.active));
  }

  @Override
  public int hashCode() {
    // Covers the same eight fields as equals, keeping the hashCode contract.
    return Objects.hash(new Object[] { this.id, this.ownerId, this.privateKeyPassword, this.displayName, this.purpose, this.alias, this.creationDate, this.active });
  }

  @Override
  public String toString() {
    return "class KeystoreAssignmentDbe {\n    id: " + toIndentedString(this.id) + "\n    ownerId: " + toIndentedString(this.ownerId) + "\n    privateKeyPassword: " + toIndentedString(this.privateKeyPassword) + "\n    displayName: " + toIndentedString(this.displayName) + "\n    purpose: " + toIndentedString(this.purpose) + "\n    alias: " + toIndentedString(this.alias) + "\n    creationDate: " + toIndentedString(this.creationDate) + "\n    active: " + toIndentedString(this.active) + "\n}";
  }

  @JsonAdapter(PurposeEnum.Adapter.class)
  public enum PurposeEnum {
    SIGNING("SIGNING"),
    SIGNATURE_ENCRYPTION("SIGNATURE_ENCRYPTION");

    /**
     * The exact text used on the wire for this constant.
     */
    private String value;

    PurposeEnum(String value) {
      this.value = value;
    }

    /**
     * Linear, case-sensitive scan of the constants. "SIGNING" returns SIGNING, but "signing" or
     * null finds no match and ends in IllegalArgumentException.
     */
    public static PurposeEnum fromValue(String value) {
      for (PurposeEnum b : values()) {
        if (b.value.equals(value))
          return b; 
      } 
      throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }

    public String getValue() {
      return this.value;
    }

    @Override
    public String toString() {
      // Returns the wire text, so the outer toString shows the same value that JSON carries.
      return String.valueOf(this.value);
    }

    public static class Adapter extends TypeAdapter<PurposeEnum> {
      @Override
      public void write(JsonWriter jsonWriter, KeystoreAssignmentDbe.PurposeEnum enumeration) throws IOException {
        // Writes the wire text rather than the constant name; for these two constants both spell
        // the same.
        jsonWriter.value(enumeration.getValue());
      }

      @Override
      public KeystoreAssignmentDbe.PurposeEnum read(JsonReader jsonReader) throws IOException {
        // nextString accepts a JSON string or number, so a number read here then fails in
        // fromValue.
        String value = jsonReader.nextString();
        return KeystoreAssignmentDbe.PurposeEnum.fromValue(value);
      }
    }
  }

  // Wraps the default adapter so incoming JSON is validated before deserialization.
  public static class CustomTypeAdapterFactory implements TypeAdapterFactory {
    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
      // Handles only KeystoreAssignmentDbe and subclasses; null for other types hands the lookup
      // back to Gson.
      if (!KeystoreAssignmentDbe.class.isAssignableFrom(type.getRawType()))
        return null;
      final TypeAdapter<JsonElement> jsonElementAdapter = (TypeAdapter<JsonElement>)gson.getAdapter(JsonElement.class);
      // The delegate comes from after this factory in Gson's chain, so it does the reflective
      // mapping and never calls back into this wrapper.
      final TypeAdapter<KeystoreAssignmentDbe> thisAdapter = (TypeAdapter<KeystoreAssignmentDbe>)gson.getDelegateAdapter(this, TypeToken.get(KeystoreAssignmentDbe.class));
      // Made nullSafe, so nulls go straight to and from JSON null, bypassing validation.
      return (TypeAdapter<T>)(new TypeAdapter<KeystoreAssignmentDbe>() {
          @Override
          public void write(JsonWriter out, KeystoreAssignmentDbe value) throws IOException {
            JsonObject obj = thisAdapter.toJsonTree(value).getAsJsonObject();
            jsonElementAdapter.write(out, obj);
          }

          @Override
          public KeystoreAssignmentDbe read(JsonReader in) throws IOException {
            // getAsJsonObject throws IllegalStateException if the input is not a JSON object.
            JsonObject jsonObj = (JsonObject)jsonElementAdapter.read(in).getAsJsonObject();
            KeystoreAssignmentDbe.validateJsonObject(jsonObj);
            // Uses the parsed tree, so the purpose text is resolved through PurposeEnum's adapter
            // during this step.
            return (KeystoreAssignmentDbe)thisAdapter.fromJsonTree(jsonObj);
          }

        }).nullSafe();
    }
  }
}
