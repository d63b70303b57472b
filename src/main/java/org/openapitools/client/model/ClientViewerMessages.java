/*
 * Groups five optional ClientViewerMessage values, each under its own JSON key, and binds the
 * group to and from JSON through Gson. Reading goes through CustomTypeAdapterFactory: the input is
 * parsed into a JsonObject, validateJson walks it, and the reflective delegate then fills the
 * fields. Unlike ClientViewerMessage, this class accepts unknown top-level keys. Each present,
 * non-null message is handed to ClientViewerMessage.validateJson, which does reject unknown keys
 * inside it. equals, hashCode and toString cover the same five fields.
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
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;

public class ClientViewerMessages {
  /**
   * All five fields share the ClientViewerMessage type, have no initializer and are not required,
   * so any of them is null after reading when its key is absent.
   */
  @SerializedName("userMessage")
  private ClientViewerMessage userMessage;

  @SerializedName("noPdfMessage")
  private ClientViewerMessage noPdfMessage;

  @SerializedName("documentChangedAfterSignatureMessage")
  private ClientViewerMessage documentChangedAfterSignatureMessage;

  @SerializedName("denyServiceMessage")
  private ClientViewerMessage denyServiceMessage;

  @SerializedName("invalidViewerCallMessage")
  private ClientViewerMessage invalidViewerCallMessage;

  /**
   * Each nested ClientViewerMessage prints a multi-line block; indenting the lines after the first
   * by four spaces keeps that block nested under its field name, and null prints as the word null.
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
    ClientViewerMessages clientViewerMessages = (ClientViewerMessages) o;
    // Relies on ClientViewerMessage.equals for each field, with Objects.equals treating two nulls
    // as equal.
    return Objects.equals(this.userMessage, clientViewerMessages.userMessage) &&
        Objects.equals(this.noPdfMessage, clientViewerMessages.noPdfMessage) &&
        Objects.equals(this.documentChangedAfterSignatureMessage, clientViewerMessages.documentChangedAfterSignatureMessage) &&
        Objects.equals(this.denyServiceMessage, clientViewerMessages.denyServiceMessage) &&
        Objects.equals(this.invalidViewerCallMessage, clientViewerMessages.invalidViewerCallMessage);
  }

  @Override
  public int hashCode() {
    // Hashes exactly the fields equals compares, keeping the two consistent.
    return Objects.hash(userMessage, noPdfMessage, documentChangedAfterSignatureMessage, denyServiceMessage, invalidViewerCallMessage);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ClientViewerMessages {\n");
    sb.append("    userMessage: ").append(formatValue(userMessage)).append("\n");
    sb.append("    noPdfMessage: ").append(formatValue(noPdfMessage)).append("\n");
    sb.append("    documentChangedAfterSignatureMessage: ").append(formatValue(documentChangedAfterSignatureMessage)).append("\n");
    sb.append("    denyServiceMessage: ").append(formatValue(denyServiceMessage)).append("\n");
    sb.append("    invalidViewerCallMessage: ").append(formatValue(invalidViewerCallMessage)).append("\n");
    sb.append("}");
    return sb.toString();
  }


  /**
   * Names the five JSON keys; in this class a key outside the set is still accepted, e.g.
   * {"other":1} passes validateJson.
   */
  public static HashSet<String> openapiFields;
  /**
   * Empty, so none of the five messages is mandatory and a null input is never reported as missing
   * fields.
   */
  public static HashSet<String> openapiRequiredFields;

  static {
    // a set of all properties/fields (JSON key names)
    openapiFields = new HashSet<String>();
    openapiFields.add("userMessage");
    openapiFields.add("noPdfMessage");
    openapiFields.add("documentChangedAfterSignatureMessage");
    openapiFields.add("denyServiceMessage");
    openapiFields.add("invalidViewerCallMessage");

    // a set of required properties/fields (JSON key names)
    openapiRequiredFields = new HashSet<String>();
  }

 /**
  * Validates the JSON Object and throws an exception if issues found
  *
  * @param jsonObj JSON Object
  * @throws IllegalArgumentException if the JSON Object is invalid with respect to ClientViewerMessages
  */
  public static void validateJson(JsonObject jsonObj) {
      if (jsonObj == null) {
        if (!ClientViewerMessages.openapiRequiredFields.isEmpty()) { // has required fields but JSON object is null
          throw new IllegalArgumentException(String.format("The required field(s) %s in ClientViewerMessages is not found in the empty JSON string", ClientViewerMessages.openapiRequiredFields.toString()));
        }
      }

      for (Map.Entry<String, JsonElement> entry : jsonObj.entrySet()) {
        // additional fields are looked up but not rejected
        ClientViewerMessages.openapiFields.contains(entry.getKey());
      }
        // validate the optional field `userMessage`
      if (jsonObj.get("userMessage") != null && !jsonObj.get("userMessage").isJsonNull()) {
        // getAsJsonObject casts the member, so a present string or array fails with
        // ClassCastException instead of the nested IllegalArgumentException; an object such as
        // {"userMessage":{"severity":"INFO","x":1}} is rejected by the nested validator on "x".
        ClientViewerMessage.validateJson(jsonObj.getAsJsonObject("userMessage"));
      }
      // validate the optional field `noPdfMessage`
      if (jsonObj.get("noPdfMessage") != null && !jsonObj.get("noPdfMessage").isJsonNull()) {
        // The five checks run in a fixed order, so when several messages are invalid the first in
        // this sequence decides the error.
        ClientViewerMessage.validateJson(jsonObj.getAsJsonObject("noPdfMessage"));
      }
      // validate the optional field `documentChangedAfterSignatureMessage`
      if (jsonObj.get("documentChangedAfterSignatureMessage") != null && !jsonObj.get("documentChangedAfterSignatureMessage").isJsonNull()) {
        ClientViewerMessage.validateJson(jsonObj.getAsJsonObject("documentChangedAfterSignatureMessage"));
      }
      // validate the optional field `denyServiceMessage`
      if (jsonObj.get("denyServiceMessage") != null && !jsonObj.get("denyServiceMessage").isJsonNull()) {
        ClientViewerMessage.validateJson(jsonObj.getAsJsonObject("denyServiceMessage"));
      }
      // validate the optional field `invalidViewerCallMessage`
      if (jsonObj.get("invalidViewerCallMessage") != null && !jsonObj.get("invalidViewerCallMessage").isJsonNull()) {
        ClientViewerMessage.validateJson(jsonObj.getAsJsonObject("invalidViewerCallMessage"));
      }
  }

  public static class CustomTypeAdapterFactory implements TypeAdapterFactory {
    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
       // Returning null lets Gson fall through to its other factories for any type that is not
       // ClientViewerMessages or a subclass.
       if (!ClientViewerMessages.class.isAssignableFrom(type.getRawType())) {
         return null;
       }
       final TypeAdapter<JsonElement> jsonElementAdapter = gson.getAdapter(JsonElement.class);
       // The delegate is the adapter Gson would use without this factory, which keeps the wrapper
       // from recursing into itself.
       final TypeAdapter<ClientViewerMessages> delegateAdapter = gson.getDelegateAdapter(this, TypeToken.get(ClientViewerMessages.class));

       // nullSafe makes JSON null read as a null object and a null value write as JSON null,
       // bypassing validateJson.
       return (TypeAdapter<T>) new TypeAdapter<ClientViewerMessages>() {
           @Override
           public void write(JsonWriter out, ClientViewerMessages value) throws IOException {
             // Writing goes through the delegate's tree and performs no validation.
             JsonObject obj = delegateAdapter.toJsonTree(value).getAsJsonObject();
             jsonElementAdapter.write(out, obj);
           }

           @Override
           public ClientViewerMessages read(JsonReader in) throws IOException {
             // A non-object input throws IllegalStateException from getAsJsonObject before any
             // validation.
             JsonObject jsonObj = jsonElementAdapter.read(in).getAsJsonObject();
             validateJson(jsonObj);
             // Binding happens only after the whole tree, nested messages included, has passed
             // validateJson.
             return delegateAdapter.fromJsonTree(jsonObj);
           }

       }.nullSafe();
    }
  }
}
