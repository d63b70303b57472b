/*
 * Describes one stored document record, with its ids, owner, file name and size, creation and
 * modification timestamps, lock flag and a list of sharing-case ids, and binds it to JSON through
 * Gson. CustomTypeAdapterFactory parses incoming JSON into a tree. validateJson then rejects
 * unknown keys and checks the shape of the two string fields and the id list, and the reflective
 * delegate fills the fields. The numeric, boolean and timestamp fields are not checked by
 * validateJson, so a wrong type there fails only during binding. No field is required.
 */
package org.openapitools.client.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.time.OffsetDateTime;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DocumentDbe {
  /**
   * Every field is a boxed type with no initializer, so each is null when its key is absent; id
   * and parentId are Integer while fileSize is Long.
   */
  @SerializedName("id")
  private Integer id;

  @SerializedName("parentId")
  private Integer parentId;

  @SerializedName("ownerId")
  private String ownerId;

  @SerializedName("fileName")
  private String fileName;

  @SerializedName("fileSize")
  private Long fileSize;

  /**
   * validateJson does not look at the timestamps; how OffsetDateTime is read and written depends
   * on the adapters registered with the Gson instance in use.
   */
  @SerializedName("timestampCreation")
  private OffsetDateTime timestampCreation;

  @SerializedName("timestampModification")
  private OffsetDateTime timestampModification;

  @SerializedName("locked")
  private Boolean locked;

  /**
   * Only the outer array shape is checked by validateJson; element values are converted to Integer
   * during binding.
   */
  @SerializedName("sharingCasesIds")
  private List<Integer> sharingCasesIds;

  /**
   * Indents continuation lines of multi-line values by four spaces inside toString output; null
   * prints as the word null.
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
    DocumentDbe documentDbe = (DocumentDbe) o;
    // Timestamps use OffsetDateTime.equals, which compares local date-time and offset, so 10:00Z
    // and 11:00+01:00 are the same instant yet make two records unequal.
    return Objects.equals(this.id, documentDbe.id) &&
        Objects.equals(this.parentId, documentDbe.parentId) &&
        Objects.equals(this.ownerId, documentDbe.ownerId) &&
        Objects.equals(this.fileName, documentDbe.fileName) &&
        Objects.equals(this.fileSize, documentDbe.fileSize) &&
        Objects.equals(this.timestampCreation, documentDbe.timestampCreation) &&
        Objects.equals(this.timestampModification, documentDbe.timestampModification) &&
        Objects.equals(this.locked, documentDbe.locked) &&
        Objects.equals(this.sharingCasesIds, documentDbe.sharingCasesIds);
  }

  @Override
  public int hashCode() {
    // Hashes the same nine fields equals compares, in the same order.
    return Objects.hash(id, parentId, ownerId, fileName, fileSize, timestampCreation, timestampModification, locked, sharingCasesIds);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class DocumentDbe {\n");
    sb.append("    id: ").append(formatValue(id)).append("\n");
    sb.append("    parentId: ").append(formatValue(parentId)).append("\n");
    sb.append("    ownerId: ").append(formatValue(ownerId)).append("\n");
    sb.append("    fileName: ").append(formatValue(fileName)).append("\n");
    sb.append("    fileSize: ").append(formatValue(fileSize)).append("\n");
    sb.append("    timestampCreation: ").append(formatValue(timestampCreation)).append("\n");
    sb.append("    timestampModification: ").append(formatValue(timestampModification)).append("\n");
    sb.append("    locked: ").append(formatValue(locked)).append("\n");
    sb.append("    sharingCasesIds: ").append(formatValue(sharingCasesIds)).append("\n");
    sb.append("}");
    return sb.toString();
  }


  /**
   * Filled once here; validateJson rejects any key not in this set, so a new property needs its
   * JSON key added.
   */
  public static HashSet<String> openapiFields;
  /**
   * Empty, so every key is optional and a record with no keys at all passes validation.
   */
  public static HashSet<String> openapiRequiredFields;

  static {
    // a set of all properties/fields (JSON key names)
    openapiFields = new HashSet<String>();
    openapiFields.add("id");
    openapiFields.add("parentId");
    openapiFields.add("ownerId");
    openapiFields.add("fileName");
    openapiFields.add("fileSize");
    openapiFields.add("timestampCreation");
    openapiFields.add("timestampModification");
    openapiFields.add("locked");
    openapiFields.add("sharingCasesIds");

    // a set of required properties/fields (JSON key names)
    openapiRequiredFields = new HashSet<String>();
  }

 /**
  * Validates the JSON Object and throws an exception if issues found
  *
  * @param jsonObj JSON Object
  * @throws IllegalArgumentException if the JSON Object is invalid with respect to DocumentDbe
  */
  public static void validateJson(JsonObject jsonObj) {
      if (jsonObj == null) {
        if (!DocumentDbe.openapiRequiredFields.isEmpty()) { // has required fields but JSON object is null
          throw new IllegalArgumentException(String.format("The required field(s) %s in DocumentDbe is not found in the empty JSON string", DocumentDbe.openapiRequiredFields.toString()));
        }
      }

      // The first key outside openapiFields stops validation, and the message includes the whole
      // object.
      for (Map.Entry<String, JsonElement> entry : jsonObj.entrySet()) {
        // check to see if the JSON string contains additional fields
        if (!DocumentDbe.openapiFields.contains(entry.getKey())) {
          throw new IllegalArgumentException(String.format("The field `%s` in the JSON string is not defined in the `DocumentDbe` properties. JSON: %s", entry.getKey(), jsonObj.toString()));
        }
      }
      // Fails only for a present, non-null object or array, e.g. {"ownerId":{}}; a number such as
      // {"ownerId":7} is a primitive and passes.
      if ((jsonObj.get("ownerId") != null && !jsonObj.get("ownerId").isJsonNull() && !jsonObj.get("ownerId").isJsonPrimitive()) && !jsonObj.get("ownerId").isJsonPrimitive()) {
        throw new IllegalArgumentException(String.format("Expected the field `ownerId` to be a primitive type in the JSON string but got `%s`", jsonObj.get("ownerId").toString()));
      }
      // Same rule as ownerId, e.g. {"fileName":["a"]} is rejected while {"fileName":"a.pdf"}
      // passes.
      if ((jsonObj.get("fileName") != null && !jsonObj.get("fileName").isJsonNull() && !jsonObj.get("fileName").isJsonPrimitive()) && !jsonObj.get("fileName").isJsonPrimitive()) {
        throw new IllegalArgumentException(String.format("Expected the field `fileName` to be a primitive type in the JSON string but got `%s`", jsonObj.get("fileName").toString()));
      }
      // A present, non-null value must be an array, e.g. {"sharingCasesIds":3} is rejected while
      // [] and null are accepted.
      if (jsonObj.get("sharingCasesIds") != null && !jsonObj.get("sharingCasesIds").isJsonNull() && !jsonObj.get("sharingCasesIds").isJsonArray()) { // array_prim is optional
        throw new IllegalArgumentException(String.format("Expected the field `sharingCasesIds` to be an array in the JSON string but got `%s`", jsonObj.get("sharingCasesIds").toString()));
      }
  }

  public static class CustomTypeAdapterFactory implements TypeAdapterFactory {
    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
       // Returning null lets Gson use its other factories for every type other than DocumentDbe
       // and its subclasses.
       if (!DocumentDbe.class.isAssignableFrom(type.getRawType())) {
         return null;
       }
       final TypeAdapter<JsonElement> jsonElementAdapter = gson.getAdapter(JsonElement.class);
       // getDelegateAdapter returns the next adapter in Gson's chain, skipping this factory to
       // avoid recursion.
       final TypeAdapter<DocumentDbe> delegateAdapter = gson.getDelegateAdapter(this, TypeToken.get(DocumentDbe.class));

       // nullSafe makes JSON null and a null record pass through as null without reaching
       // validateJson.
       return (TypeAdapter<T>) new TypeAdapter<DocumentDbe>() {
           @Override
           public void write(JsonWriter out, DocumentDbe value) throws IOException {
             // Serialization builds a tree through the delegate and writes it unvalidated.
             JsonObject obj = delegateAdapter.toJsonTree(value).getAsJsonObject();
             jsonElementAdapter.write(out, obj);
           }

           @Override
           public DocumentDbe read(JsonReader in) throws IOException {
             // A JSON array or primitive at the top level throws IllegalStateException from
             // getAsJsonObject.
             JsonObject jsonObj = jsonElementAdapter.read(in).getAsJsonObject();
             validateJson(jsonObj);
             // Binding runs only after validateJson succeeds, so unknown keys never reach the
             // delegate.
             return delegateAdapter.fromJsonTree(jsonObj);
           }

       }.nullSafe();
    }
  }
}
