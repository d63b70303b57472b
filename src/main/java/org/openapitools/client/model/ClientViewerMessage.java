/*
 * Holds one viewer message, made of a severity, a text or key, and a string-to-string parameter
 * map, and binds it to and from JSON through Gson. On read, CustomTypeAdapterFactory parses the
 * input into a JsonObject tree. validateJson then checks its keys against openapiFields and checks
 * that severity and messageOrMessageKey are primitives. Only after that does Gson's reflective
 * delegate fill the fields, with SeverityEnum.Adapter turning the severity string into a constant
 * through fromValue. A primitive that names no constant therefore passes validation but fails
 * during binding, while writing skips validation entirely.
 */
package org.openapitools.client.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;

public class ClientViewerMessage {
  /**
   * Severity of the message, serialized as its plain string value
   */
  @JsonAdapter(SeverityEnum.Adapter.class)
  public enum SeverityEnum {
    /**
     * Each constant carries the exact JSON string it is written as and read from; fromValue
     * compares against this string, not against name().
     */
    ERROR("ERROR"),
    
    INFO("INFO");

    private String value;

    SeverityEnum(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }

    @Override
    public String toString() {
      return String.valueOf(value);
    }

    /**
     * Scans all constants with a case-sensitive equals, so "INFO" maps to INFO while "info",
     * "WARN" or a null argument find no match and end in IllegalArgumentException.
     */
    public static SeverityEnum fromValue(String value) {
      for (SeverityEnum b : SeverityEnum.values()) {
        if (b.value.equals(value)) {
          return b;
        }
      }
      throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }

    public static class Adapter extends TypeAdapter<SeverityEnum> {
      @Override
      public void write(final JsonWriter jsonWriter, final SeverityEnum enumeration) throws IOException {
        // Writes the bare string value, e.g. ERROR becomes the JSON string "ERROR".
        jsonWriter.value(enumeration.getValue());
      }

      @Override
      public SeverityEnum read(final JsonReader jsonReader) throws IOException {
        // An unknown string surfaces as the IllegalArgumentException from fromValue rather than as
        // a null severity.
        String value = jsonReader.nextString();
        return SeverityEnum.fromValue(value);
      }
    }
  }

  @SerializedName("severity")
  private SeverityEnum severity;

  @SerializedName("messageOrMessageKey")
  private String messageOrMessageKey;

  @SerializedName("parameters")
  private Map<String, String> parameters = new HashMap<>();

  /**
   * Filled once by the static block and read by validateJson to reject unknown keys; a property
   * added to the class needs its JSON key here or input containing it is refused.
   */
  public static HashSet<String> openapiFields;
  /**
   * Left empty, so no key is mandatory and the null-input branch in validateJson never throws.
   */
  public static HashSet<String> openapiRequiredFields;

  /**
   * Indents every line after the first by four spaces so a nested multi-line toString stays inside
   * this object's block, e.g. "a\nb" becomes "a\n    b"; null prints as the word null.
   */
  private String formatValue(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
    

  static {
    // a set of all properties/fields (JSON key names)
    openapiFields = new HashSet<String>();
    openapiFields.add("severity");
    openapiFields.add("messageOrMessageKey");
    openapiFields.add("parameters");

    // a set of required properties/fields (JSON key names)
    openapiRequiredFields = new HashSet<String>();
  }

 /**
  * Validates the JSON Object and throws an exception if issues found
  *
  * @param jsonObj JSON Object
  * @throws IllegalArgumentException if the JSON Object is invalid with respect to ClientViewerMessage
  */
  public static void validateJson(JsonObject jsonObj) {
      if (jsonObj == null) {
        if (!ClientViewerMessage.openapiRequiredFields.isEmpty()) { // has required fields but JSON object is null
          throw new IllegalArgumentException(String.format("The required field(s) %s in ClientViewerMessage is not found in the empty JSON string", ClientViewerMessage.openapiRequiredFields.toString()));
        }
      }

      // Any key outside openapiFields stops validation, e.g. {"severity":"INFO","extra":1} is
      // rejected on "extra" and the message quotes the whole object.
      for (Map.Entry<String, JsonElement> entry : jsonObj.entrySet()) {
        // check to see if the JSON string contains additional fields
        if (!ClientViewerMessage.openapiFields.contains(entry.getKey())) {
          throw new IllegalArgumentException(String.format("The field `%s` in the JSON string is not defined in the `ClientViewerMessage` properties. JSON: %s", entry.getKey(), jsonObj.toString()));
        }
      }
      // Only a present, non-null object or array fails here, e.g. {"severity":{}}; a string such
      // as "WARN" passes and is caught later by SeverityEnum.fromValue.
      if ((jsonObj.get("severity") != null && !jsonObj.get("severity").isJsonNull() && !jsonObj.get("severity").isJsonPrimitive()) && !jsonObj.get("severity").isJsonPrimitive()) {
        throw new IllegalArgumentException(String.format("Expected the field `severity` to be a primitive type in the JSON string but got `%s`", jsonObj.get("severity").toString()));
      }
      if ((jsonObj.get("messageOrMessageKey") != null && !jsonObj.get("messageOrMessageKey").isJsonNull() && !jsonObj.get("messageOrMessageKey").isJsonPrimitive()) && !jsonObj.get("messageOrMessageKey").isJsonPrimitive()) {
        throw new IllegalArgumentException(String.format("Expected the field `messageOrMessageKey` to be a primitive type in the JSON string but got `%s`", jsonObj.get("messageOrMessageKey").toString()));
      }
  }

  public static class CustomTypeAdapterFactory implements TypeAdapterFactory {
    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
       // Returning null tells Gson this factory does not handle the type, so Gson asks its other
       // factories; subclasses of ClientViewerMessage are claimed too.
       if (!ClientViewerMessage.class.isAssignableFrom(type.getRawType())) {
         return null;
       }
       final TypeAdapter<JsonElement> jsonElementAdapter = gson.getAdapter(JsonElement.class);
       // getDelegateAdapter skips this factory and returns the adapter Gson would otherwise use,
       // so the wrapper does not call itself recursively.
       final TypeAdapter<ClientViewerMessage> delegateAdapter = gson.getDelegateAdapter(this, TypeToken.get(ClientViewerMessage.class));

       // Wrapped with nullSafe, so JSON null reads as a null ClientViewerMessage and a null value
       // writes JSON null, both without calling validateJson.
       return (TypeAdapter<T>) new TypeAdapter<ClientViewerMessage>() {
           @Override
           public void write(JsonWriter out, ClientViewerMessage value) throws IOException {
             // Serializes through the delegate into a tree and then writes the tree; nothing is
             // validated on this path.
             JsonObject obj = delegateAdapter.toJsonTree(value).getAsJsonObject();
             jsonElementAdapter.write(out, obj);
           }

           @Override
           public ClientViewerMessage read(JsonReader in) throws IOException {
             // getAsJsonObject throws IllegalStateException when the input is a JSON array or
             // primitive, before validateJson runs.
             JsonObject jsonObj = jsonElementAdapter.read(in).getAsJsonObject();
             validateJson(jsonObj);
             // Binding starts only after validateJson returns, so a rejected object never yields a
             // partly filled instance.
             return delegateAdapter.fromJsonTree(jsonObj);
           }

       }.nullSafe();
    }
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass rather than using instanceof means a subclass instance is never equal to
    // a plain ClientViewerMessage.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ClientViewerMessage clientViewerMessage = (ClientViewerMessage) o;
    return Objects.equals(this.severity, clientViewerMessage.severity) &&
        Objects.equals(this.messageOrMessageKey, clientViewerMessage.messageOrMessageKey) &&
        Objects.equals(this.parameters, clientViewerMessage.parameters);
  }

  @Override
  public int hashCode() {
    // Hashes the same three fields equals compares, so equal messages get equal hash codes.
    return Objects.hash(severity, messageOrMessageKey, parameters);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ClientViewerMessage {\n");
    sb.append("    severity: ").append(formatValue(severity)).append("\n");
    sb.append("    messageOrMessageKey: ").append(formatValue(messageOrMessageKey)).append("\n");
    sb.append("    parameters: ").append(formatValue(parameters)).append("\n");
    sb.append("}");
    return sb.toString();
  }
}
