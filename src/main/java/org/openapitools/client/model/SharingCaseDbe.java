/*
 * Binds a JSON object of six properties (one Integer, three String, two date-times) to private
 * fields with Gson. Reading through the nested factory parses the input into a JsonObject, checks
 * that every key is known and that the String-typed keys hold no object or array, and then fills
 * the instance from the tree via Gson's reflective delegate. Writing uses the delegate directly.
 * equals, hashCode and toString cover all six fields.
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

import com.google.gson.annotations.SerializedName;

public class SharingCaseDbe {
  @SerializedName("id")
  private Integer id;

  @SerializedName("accessId")
  private String accessId;

  @SerializedName("password")
  private String password;

  @SerializedName("comment")
  private String comment;

  @SerializedName("timestampCreation")
  private OffsetDateTime timestampCreation;

  @SerializedName("timestampSaved")
  private OffsetDateTime timestampSaved;

  public static HashSet<String> openapiFields;

  /**
   * Has no members, so none of the six properties must be present.
   */
  public static HashSet<String> openapiRequiredFields;

  static {
    openapiFields = new HashSet<String>();
    openapiFields.add("id");
    openapiFields.add("accessId");
    openapiFields.add("password");
    openapiFields.add("comment");
    openapiFields.add("timestampCreation");
    openapiFields.add("timestampSaved");
    openapiRequiredFields = new HashSet<String>();
  }

  /**
   * Shifts each inner newline of a value by four spaces so nested output keeps the block
   * indentation; null becomes the text null.
   */
  private String toIndentedString(Object o) {
    if (o == null) return "null";
    else return o.toString().replace("\n", "\n    ");
  }

  // Rejects unknown properties and non-primitive values for string properties.
  public static void validateJsonObject(JsonObject jsonObj) {
    if (jsonObj == null) {
      if (!SharingCaseDbe.openapiRequiredFields.isEmpty()) {
        throw new IllegalArgumentException(String.format("The required field(s) %s in SharingCaseDbe is not found in the empty JSON string", SharingCaseDbe.openapiRequiredFields.toString()));
      }
    }
    // One unlisted key rejects the object. For example {"id":1,"note":"x"} throws, naming note.
    for (Map.Entry<String, JsonElement> entry : jsonObj.entrySet()) {
      if (!SharingCaseDbe.openapiFields.contains(entry.getKey())) {
        throw new IllegalArgumentException(String.format("The field `%s` in the JSON string is not defined in the `SharingCaseDbe` properties. JSON: %s", entry.getKey(), jsonObj.toString()));
      }
    }
    // accessId, password and comment may be absent, null or primitive; {"comment":[]} throws. The
    // two timestamps and id are not checked here and are parsed by whatever adapters Gson holds
    // for their types.
    if ((jsonObj.get("accessId") != null) && (!jsonObj.get("accessId").isJsonNull()) && (!jsonObj.get("accessId").isJsonPrimitive())) {
      throw new IllegalArgumentException(String.format("Expected the field `accessId` to be a primitive type in the JSON string but got `%s`", jsonObj.get("accessId").toString()));
    }
    if ((jsonObj.get("password") != null) && (!jsonObj.get("password").isJsonNull()) && (!jsonObj.get("password").isJsonPrimitive())) {
      throw new IllegalArgumentException(String.format("Expected the field `password` to be a primitive type in the JSON string but got `%s`", jsonObj.get("password").toString()));
    }
    if ((jsonObj.get("comment") != null) && (!jsonObj.get("comment").isJsonNull()) && (!jsonObj.get("comment").isJsonPrimitive())) {
      throw new IllegalArgumentException(String.format("Expected the field `comment` to be a primitive type in the JSON string but got `%s`", jsonObj.get("comment").toString()));
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    // Uses getClass, so this class and any subclass never compare equal.
    if (obj == null || getClass() != obj.getClass()) return false;
    SharingCaseDbe sharingCaseDbe = (SharingCaseDbe)obj;
    return (Objects.equals(this.id, sharingCaseDbe.id)) && (Objects.equals(this.accessId, sharingCaseDbe.accessId)) && (Objects.equals(this.password, sharingCaseDbe.password)) && (Objects.equals(this.comment, sharingCaseDbe.comment)) && (Objects.equals(this.timestampCreation, sharingCaseDbe.timestampCreation)) && (Objects.equals(this.timestampSaved, sharingCaseDbe.timestampSaved));
  }

  @Override
  public int hashCode() {
    // Same six fields as equals, so equal objects share a hash.
    return Objects.hash(new Object[] { this.id, this.accessId, this.password, this.comment, this.timestampCreation, this.timestampSaved });
  }

  @Override
  public String toString() {
    return "class SharingCaseDbe {\n    id: " + toIndentedString(this.id) + "\n    accessId: " + toIndentedString(this.accessId) + "\n    password: " + toIndentedString(this.password) + "\n    comment: " + toIndentedString(this.comment) + "\n    timestampCreation: " + toIndentedString(this.timestampCreation) + "\n    timestampSaved: " + toIndentedString(this.timestampSaved) + "\n}";
  }

  // Wraps the default adapter so incoming JSON is validated before deserialization.
  public static class CustomTypeAdapterFactory implements TypeAdapterFactory {
    /**
     * Claims SharingCaseDbe and its subclasses; for anything else it returns null and Gson
     * consults its other factories.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
      if (!SharingCaseDbe.class.isAssignableFrom(type.getRawType()))
        return null;
      final TypeAdapter<JsonElement> jsonElementAdapter = (TypeAdapter<JsonElement>)gson.getAdapter(JsonElement.class);
      // getDelegateAdapter with this factory skipped gives the plain reflective adapter and avoids
      // recursion.
      final TypeAdapter<SharingCaseDbe> thisAdapter = (TypeAdapter<SharingCaseDbe>)gson.getDelegateAdapter(this, TypeToken.get(SharingCaseDbe.class));
      // The nullSafe wrapper maps a null value to JSON null and back without calling
      // validateJsonObject.
      return (TypeAdapter<T>)(new TypeAdapter<SharingCaseDbe>() {
          @Override
          public void write(JsonWriter out, SharingCaseDbe value) throws IOException {
            JsonObject obj = thisAdapter.toJsonTree(value).getAsJsonObject();
            jsonElementAdapter.write(out, obj);
          }

          @Override
          public SharingCaseDbe read(JsonReader in) throws IOException {
            // Input that is not a JSON object, for example a number, throws IllegalStateException
            // before validation.
            JsonObject jsonObj = (JsonObject)jsonElementAdapter.read(in).getAsJsonObject();
            SharingCaseDbe.validateJsonObject(jsonObj);
            // Fills the fields from the checked tree, so the stream is read only once.
            return (SharingCaseDbe)thisAdapter.fromJsonTree(jsonObj);
          }

        }).nullSafe();
    }
  }
}
