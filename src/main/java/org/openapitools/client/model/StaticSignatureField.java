/*
 * Holds one signature field's placement and matching settings as a Gson-mapped data object: four
 * integer geometry values, a page number, an integer option, a recursive flag and two strings.
 * Reading JSON goes through CustomTypeAdapterFactory, which parses the input into a tree, passes
 * it to validateJsonObject, and only then lets Gson's reflective adapter fill the fields. Writing
 * skips validation. validateJsonObject reads the two static name sets, which the static
 * initializer fills when the class initialises, before any static method can run. equals, hashCode
 * and toString all cover the same nine fields.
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

public class StaticSignatureField {
    public static HashSet<String> openapiFields;
    /**
     * The static initializer leaves this set empty, so no key is mandatory when reading.
     */
    public static HashSet<String> openapiRequiredFields;

    @SerializedName("posX")
    private Integer posX;

    @SerializedName("posY")
    private Integer posY;

    @SerializedName("width")
    private Integer width;

    @SerializedName("height")
    private Integer height;

    @SerializedName("pageNumber")
    private Integer pageNumber;

    @SerializedName("option")
    private Integer option;

    @SerializedName("recursive")
    private Boolean recursive;

    @SerializedName("signer")
    private String signer;

    @SerializedName("keyword")
    private String keyword;

    public StaticSignatureField() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Compares exact runtime classes, so an instance of a subclass never equals a
        // StaticSignatureField, even when every field value matches.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        StaticSignatureField staticSignatureField = (StaticSignatureField) o;
        // Objects.equals treats two nulls as equal, so two freshly constructed instances with no
        // fields set compare equal.
        return Objects.equals(this.posX, staticSignatureField.posX) &&
            Objects.equals(this.posY, staticSignatureField.posY) &&
            Objects.equals(this.width, staticSignatureField.width) &&
            Objects.equals(this.height, staticSignatureField.height) &&
            Objects.equals(this.pageNumber, staticSignatureField.pageNumber) &&
            Objects.equals(this.option, staticSignatureField.option) &&
            Objects.equals(this.recursive, staticSignatureField.recursive) &&
            Objects.equals(this.signer, staticSignatureField.signer) &&
            Objects.equals(this.keyword, staticSignatureField.keyword);
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields that equals compares, which keeps equal objects at equal
        // hash codes. A new field must be added to both methods.
        return Objects.hash(posX, posY, width, height, pageNumber, option, recursive, signer, keyword);
    }

    @Override
    public String toString() {
        // Each value goes through toIndentedString, so an unset field prints as the text null
        // instead of failing.
        return "class StaticSignatureField {\n" +
            "    posX: " + toIndentedString(posX) + "\n" +
            "    posY: " + toIndentedString(posY) + "\n" +
            "    width: " + toIndentedString(width) + "\n" +
            "    height: " + toIndentedString(height) + "\n" +
            "    pageNumber: " + toIndentedString(pageNumber) + "\n" +
            "    option: " + toIndentedString(option) + "\n" +
            "    recursive: " + toIndentedString(recursive) + "\n" +
            "    signer: " + toIndentedString(signer) + "\n" +
            "    keyword: " + toIndentedString(keyword) + "\n" +
            "}";
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        // Example: a value whose toString is "a\nb" becomes "a\n    b", so continuation lines stay
        // indented under the field label.
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * Validates the JSON Object and throws an exception if issues found
     *
     * @param jsonObj JSON Object
     * @throws IllegalArgumentException if the JSON Object is invalid with respect to StaticSignatureField
     */
    public static void validateJsonObject(JsonObject jsonObj) {
        if (jsonObj == null && !openapiRequiredFields.isEmpty()) { // has required fields but JSON object is null
            throw new IllegalArgumentException(String.format("The required field(s) %s in StaticSignatureField is not found in the empty JSON string", StaticSignatureField.openapiRequiredFields.toString()));
        }

        // check to see if the JSON string contains additional fields
        for (Map.Entry<String, JsonElement> entry : jsonObj.entrySet()) {
            // An unknown key fails the whole read. For {"posX":1,"color":"red"} the exception
            // names color and quotes the full JSON.
            if (!StaticSignatureField.openapiFields.contains(entry.getKey())) {
                throw new IllegalArgumentException(String.format("The field `%s` in the JSON string is not defined in the `StaticSignatureField` properties. JSON: %s", entry.getKey(), jsonObj.toString()));
            }
        }
        // A string field passes when it is absent, JSON null or any primitive, so "signer": 5
        // passes here and is left to binding, while "signer": {} or an array throws. The integer
        // and boolean fields get no check in this method.
        if ((jsonObj.get("signer") != null && !jsonObj.get("signer").isJsonNull() && !jsonObj.get("signer").isJsonPrimitive())) {
            throw new IllegalArgumentException(String.format("Expected the field `signer` to be a primitive type in the JSON string but got `%s`", jsonObj.get("signer").toString()));
        }
        if ((jsonObj.get("keyword") != null && !jsonObj.get("keyword").isJsonNull() && !jsonObj.get("keyword").isJsonPrimitive())) {
            throw new IllegalArgumentException(String.format("Expected the field `keyword` to be a primitive type in the JSON string but got `%s`", jsonObj.get("keyword").toString()));
        }
    }

    public static class CustomTypeAdapterFactory implements TypeAdapterFactory {
        @SuppressWarnings("unchecked")
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Returning null tells Gson that this factory does not handle the requested type, so
            // Gson asks its remaining factories.
            if (!StaticSignatureField.class.isAssignableFrom(type.getRawType())) {
                return null;
            }
            // Reads or writes any JSON value as a tree, which lets read inspect the whole object
            // before any field is set.
            final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
            // getDelegateAdapter skips this factory when it looks up the adapter. The result is
            // the adapter Gson would otherwise use, which prevents this factory from calling
            // itself without end.
            final TypeAdapter<StaticSignatureField> thisAdapter = gson.getDelegateAdapter(StaticSignatureField.CustomTypeAdapterFactory.this, TypeToken.get(StaticSignatureField.class));

            // The adapter is wrapped with nullSafe, so a JSON null reads as null and a null object
            // writes as JSON null without reaching read or write.
            return (TypeAdapter<T>) new TypeAdapter<StaticSignatureField>() {
                @Override
                public void write(JsonWriter out, StaticSignatureField value) throws IOException {
                    // Writing builds the tree with the delegate and emits it unchanged, so no
                    // validation happens on this path.
                    JsonObject obj = thisAdapter.toJsonTree(value).getAsJsonObject();
                    elementAdapter.write(out, obj);
                }

                @Override
                public StaticSignatureField read(JsonReader in) throws IOException {
                    // getAsJsonObject throws IllegalStateException when the input is an array or a
                    // primitive instead of an object.
                    JsonObject jsonObj = elementAdapter.read(in).getAsJsonObject();
                    // Validation runs before binding, so an unknown key or a non-primitive string
                    // field stops the read with IllegalArgumentException and no object is built.
                    StaticSignatureField.validateJsonObject(jsonObj);
                    return thisAdapter.fromJsonTree(jsonObj);
                }
            }.nullSafe();
        }
    }

    static {
        // Runs once when the class initialises. Keys are compared by exact string, so each name
        // here must match its @SerializedName value character for character.
        StaticSignatureField.openapiFields = new HashSet<String>();
        StaticSignatureField.openapiFields.add("posX");
        StaticSignatureField.openapiFields.add("posY");
        StaticSignatureField.openapiFields.add("width");
        StaticSignatureField.openapiFields.add("height");
        StaticSignatureField.openapiFields.add("pageNumber");
        StaticSignatureField.openapiFields.add("option");
        StaticSignatureField.openapiFields.add("recursive");
        StaticSignatureField.openapiFields.add("signer");
        StaticSignatureField.openapiFields.add("keyword");
        StaticSignatureField.openapiRequiredFields = new HashSet<String>();
    }
}
