/*
 * Summarizes a document: its id, page count, and counts of signature and form fields and of signed
 * or filled-in ones, plus lists of per-field summaries, all bound to JSON through Gson.
 * CustomTypeAdapterFactory parses incoming JSON into a JsonObject. validateJson rejects unknown
 * keys, checks that documentId is a primitive, and checks that signatureFields and formFields are
 * arrays. It hands each element of those arrays to SignaturefieldSummary.validateJsonObject and
 * FormFieldSummary.validateJsonObject, after which the reflective delegate fills the fields. The
 * counts are checked neither for type nor against each other or the list lengths.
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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DocumentSummary {
  /**
   * Every field is boxed with no initializer, so any key absent from the JSON leaves its field
   * null.
   */
  @SerializedName("documentId")
  private String documentId;

  /**
   * validateJson does not relate the counts to one another or to the lists, so e.g.
   * signedSignatureFieldCount 5 with signatureFieldCount 3 is accepted as given.
   */
  @SerializedName("signatureFieldCount")
  private Integer signatureFieldCount;

  @SerializedName("signedSignatureFieldCount")
  private Integer signedSignatureFieldCount;

  @SerializedName("signedMandatorySignatureFieldCount")
  private Integer signedMandatorySignatureFieldCount;

  @SerializedName("formFieldCount")
  private Integer formFieldCount;

  @SerializedName("filledInFormFieldCount")
  private Integer filledInFormFieldCount;

  @SerializedName("filledInMandatoryFormFieldCount")
  private Integer filledInMandatoryFormFieldCount;

  @SerializedName("pageCount")
  private Integer pageCount;

  /**
   * Both lists stay null when their key is absent or JSON null; an empty array binds to an empty
   * list.
   */
  @SerializedName("signatureFields")
  private List<SignaturefieldSummary> signatureFields;

  @SerializedName("formFields")
  private List<FormFieldSummary> formFields;

  /**
   * List contents print through their own toString, which may span lines; this keeps continuation
   * lines indented by four spaces, and null prints as null.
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
    DocumentSummary documentSummary = (DocumentSummary) o;
    // List equality is order-sensitive, so the same field summaries in a different order make two
    // summaries unequal.
    return Objects.equals(this.documentId, documentSummary.documentId) &&
        Objects.equals(this.signatureFieldCount, documentSummary.signatureFieldCount) &&
        Objects.equals(this.signedSignatureFieldCount, documentSummary.signedSignatureFieldCount) &&
        Objects.equals(this.signedMandatorySignatureFieldCount, documentSummary.signedMandatorySignatureFieldCount) &&
        Objects.equals(this.formFieldCount, documentSummary.formFieldCount) &&
        Objects.equals(this.filledInFormFieldCount, documentSummary.filledInFormFieldCount) &&
        Objects.equals(this.filledInMandatoryFormFieldCount, documentSummary.filledInMandatoryFormFieldCount) &&
        Objects.equals(this.pageCount, documentSummary.pageCount) &&
        Objects.equals(this.signatureFields, documentSummary.signatureFields) &&
        Objects.equals(this.formFields, documentSummary.formFields);
  }

  @Override
  public int hashCode() {
    // Hashes all ten fields that equals compares, keeping the two consistent.
    return Objects.hash(documentId, signatureFieldCount, signedSignatureFieldCount, signedMandatorySignatureFieldCount, formFieldCount, filledInFormFieldCount, filledInMandatoryFormFieldCount, pageCount, signatureFields, formFields);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class DocumentSummary {\n");
    sb.append("    documentId: ").append(formatValue(documentId)).append("\n");
    sb.append("    signatureFieldCount: ").append(formatValue(signatureFieldCount)).append("\n");
    sb.append("    signedSignatureFieldCount: ").append(formatValue(signedSignatureFieldCount)).append("\n");
    sb.append("    signedMandatorySignatureFieldCount: ").append(formatValue(signedMandatorySignatureFieldCount)).append("\n");
    sb.append("    formFieldCount: ").append(formatValue(formFieldCount)).append("\n");
    sb.append("    filledInFormFieldCount: ").append(formatValue(filledInFormFieldCount)).append("\n");
    sb.append("    filledInMandatoryFormFieldCount: ").append(formatValue(filledInMandatoryFormFieldCount)).append("\n");
    sb.append("    pageCount: ").append(formatValue(pageCount)).append("\n");
    sb.append("    signatureFields: ").append(formatValue(signatureFields)).append("\n");
    sb.append("    formFields: ").append(formatValue(formFields)).append("\n");
    sb.append("}");
    return sb.toString();
  }


  /**
   * Read by validateJson; a key outside these ten is rejected, so a new property needs its JSON
   * key added here.
   */
  public static HashSet<String> openapiFields;
  /**
   * Empty, so no key is mandatory.
   */
  public static HashSet<String> openapiRequiredFields;

  static {
    // a set of all properties/fields (JSON key names)
    openapiFields = new HashSet<String>();
    openapiFields.add("documentId");
    openapiFields.add("signatureFieldCount");
    openapiFields.add("signedSignatureFieldCount");
    openapiFields.add("signedMandatorySignatureFieldCount");
    openapiFields.add("formFieldCount");
    openapiFields.add("filledInFormFieldCount");
    openapiFields.add("filledInMandatoryFormFieldCount");
    openapiFields.add("pageCount");
    openapiFields.add("signatureFields");
    openapiFields.add("formFields");

    // a set of required properties/fields (JSON key names)
    openapiRequiredFields = new HashSet<String>();
  }

 /**
  * Validates the JSON Object and throws an exception if issues found
  *
  * @param jsonObj JSON Object
  * @throws IllegalArgumentException if the JSON Object is invalid with respect to DocumentSummary
  */
  public static void validateJson(JsonObject jsonObj) {
      if (jsonObj == null) {
        if (!DocumentSummary.openapiRequiredFields.isEmpty()) { // has required fields but JSON object is null
          throw new IllegalArgumentException(String.format("The required field(s) %s in DocumentSummary is not found in the empty JSON string", DocumentSummary.openapiRequiredFields.toString()));
        }
      }

      // The first unknown key stops validation with an IllegalArgumentException quoting the whole
      // object.
      for (Map.Entry<String, JsonElement> entry : jsonObj.entrySet()) {
        // check to see if the JSON string contains additional fields
        if (!DocumentSummary.openapiFields.contains(entry.getKey())) {
          throw new IllegalArgumentException(String.format("The field `%s` in the JSON string is not defined in the `DocumentSummary` properties. JSON: %s", entry.getKey(), jsonObj.toString()));
        }
      }
      // Fails only for a present, non-null object or array, e.g. {"documentId":[1]}; a number such
      // as {"documentId":42} passes.
      if ((jsonObj.get("documentId") != null && !jsonObj.get("documentId").isJsonNull() && !jsonObj.get("documentId").isJsonPrimitive()) && !jsonObj.get("documentId").isJsonPrimitive()) {
        throw new IllegalArgumentException(String.format("Expected the field `documentId` to be a primitive type in the JSON string but got `%s`", jsonObj.get("documentId").toString()));
      }
      // Absent and JSON null both skip the check; isJsonArray is tested before getAsJsonArray, so
      // a non-array such as {"signatureFields":{}} yields this IllegalArgumentException.
      if (jsonObj.get("signatureFields") != null && !jsonObj.get("signatureFields").isJsonNull()) { // array_or_map is optional
        // ensure the json data is an array
        if (!jsonObj.get("signatureFields").isJsonArray()) {
          throw new IllegalArgumentException(String.format("Expected the field `signatureFields` to be an array in the JSON string but got `%s`", jsonObj.get("signatureFields").toString()));
        }
        JsonArray jsonArraysignatureFields = jsonObj.getAsJsonArray("signatureFields");
        if (jsonArraysignatureFields != null) {
          // validate the optional field `signatureFields` (array)
          for (int i = 0; i < jsonArraysignatureFields.size(); i++) {
            // Each element must itself be a JSON object, because a primitive or nested array
            // element throws IllegalStateException from getAsJsonObject before the per-element
            // check; an empty array passes.
            SignaturefieldSummary.validateJsonObject(jsonArraysignatureFields.get(i).getAsJsonObject());
          };
        }
      }
      // Same shape check as signatureFields, run afterwards, so when both lists are malformed the
      // error names signatureFields.
      if (jsonObj.get("formFields") != null && !jsonObj.get("formFields").isJsonNull()) { // array_or_map is optional
        // ensure the json data is an array
        if (!jsonObj.get("formFields").isJsonArray()) {
          throw new IllegalArgumentException(String.format("Expected the field `formFields` to be an array in the JSON string but got `%s`", jsonObj.get("formFields").toString()));
        }
        JsonArray jsonArrayformFields = jsonObj.getAsJsonArray("formFields");
        if (jsonArrayformFields != null) {
          // validate the optional field `formFields` (array)
          for (int i = 0; i < jsonArrayformFields.size(); i++) {
            // Elements are checked one at a time in array order, so the first invalid element
            // stops validation of the rest.
            FormFieldSummary.validateJsonObject(jsonArrayformFields.get(i).getAsJsonObject());
          };
        }
      }
  }

  public static class CustomTypeAdapterFactory implements TypeAdapterFactory {
    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
       // Returning null lets Gson fall through to other factories for any type other than
       // DocumentSummary or a subclass.
       if (!DocumentSummary.class.isAssignableFrom(type.getRawType())) {
         return null;
       }
       final TypeAdapter<JsonElement> jsonElementAdapter = gson.getAdapter(JsonElement.class);
       // The delegate skips this factory, so the wrapper does not recurse into itself.
       final TypeAdapter<DocumentSummary> delegateAdapter = gson.getDelegateAdapter(this, TypeToken.get(DocumentSummary.class));

       // nullSafe maps JSON null to a null summary and back without calling validateJson.
       return (TypeAdapter<T>) new TypeAdapter<DocumentSummary>() {
           @Override
           public void write(JsonWriter out, DocumentSummary value) throws IOException {
             // Writes the delegate's tree as is; nothing is validated when serializing.
             JsonObject obj = delegateAdapter.toJsonTree(value).getAsJsonObject();
             jsonElementAdapter.write(out, obj);
           }

           @Override
           public DocumentSummary read(JsonReader in) throws IOException {
             // Top-level input that is not an object throws IllegalStateException from
             // getAsJsonObject.
             JsonObject jsonObj = jsonElementAdapter.read(in).getAsJsonObject();
             validateJson(jsonObj);
             // Binding follows validation, so a tree that fails validateJson never becomes a
             // DocumentSummary.
             return delegateAdapter.fromJsonTree(jsonObj);
           }

       }.nullSafe();
    }
  }
}
