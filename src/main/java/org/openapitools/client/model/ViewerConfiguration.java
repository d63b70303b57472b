/*
 * Holds a viewer's signing configuration as a Gson-mapped data object: boolean switches,
 * signature-text settings, URLs, pad-view geometry and six enum-typed modes. Each nested enum
 * stores its wire string and carries its own Gson adapter, which writes that string and reads it
 * back through fromValue. Reading a whole object goes through CustomTypeAdapterFactory: the input
 * is parsed into a tree, checked by validateJsonObject against the static name sets filled by the
 * static initializer, and then bound by Gson's reflective adapter. equals, hashCode and toString
 * cover all twenty-four fields, while only eighteen fields have getters and four have setters.
 */
package org.openapitools.client.model;

import android.util.Log;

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
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;

public class ViewerConfiguration {
    /**
     * Serialized names that the validator recognises. A key outside this set is written to the
     * Android error log but does not stop the read.
     */
    public static HashSet<String> openapiFields;
    /**
     * The static initializer leaves this set empty, so no key is mandatory when reading.
     */
    public static HashSet<String> openapiRequiredFields;

    @SerializedName("manuallyAddingOfSignaturesAllowed")
    private Boolean manuallyAddingOfSignaturesAllowed;

    @SerializedName("signatureTextEnabled")
    private Boolean signatureTextEnabled;

    @SerializedName("signatureText")
    private String signatureText;

    @SerializedName("signatureTextDateTimeFormat")
    private String signatureTextDateTimeFormat;

    @JsonAdapter(SignatureBackgroundTransparancyEnum.Adapter.class)
    public enum SignatureBackgroundTransparancyEnum {
        NEVER("NEVER"),

        ALWAYS("ALWAYS"),

        AUTO("AUTO");

        /**
         * Wire string for the constant. In this enum each one equals the constant's own name.
         */
        private String value;

        SignatureBackgroundTransparancyEnum(String value) {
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
         * Linear scan over values() with case-sensitive String.equals: "AUTO" returns AUTO, while
         * "auto" or any unknown text throws IllegalArgumentException. A null argument also ends in
         * that exception, because b.value is never null and equals(null) is false.
         */
        public static SignatureBackgroundTransparancyEnum fromValue(String value) {
            for (SignatureBackgroundTransparancyEnum b : SignatureBackgroundTransparancyEnum.values()) {
                if (b.value.equals(value)) {
                    return b;
                }
            }
            throw new IllegalArgumentException("Unexpected value '" + value + "'");
        }

        public static class Adapter extends TypeAdapter<SignatureBackgroundTransparancyEnum> {
            @Override
            public void write(JsonWriter jsonWriter, SignatureBackgroundTransparancyEnum enumeration) throws IOException {
                // Writes getValue(), the wire string, as a JSON string value.
                jsonWriter.value(enumeration.getValue());
            }

            @Override
            public SignatureBackgroundTransparancyEnum read(JsonReader jsonReader) throws IOException {
                // nextString also accepts a JSON number token and returns its text, which then
                // fails the lookup in fromValue.
                String value = jsonReader.nextString();
                return SignatureBackgroundTransparancyEnum.fromValue(value);
            }
        }
    }

    @SerializedName("signatureBackgroundTransparancy")
    private SignatureBackgroundTransparancyEnum signatureBackgroundTransparancy;

    @SerializedName("documentSharing")
    private Boolean documentSharing;

    /**
     * Same pattern as the other nested enums: each constant stores its wire string, fromValue does
     * the lookup, and the enum has its own Gson adapter.
     */
    @JsonAdapter(AutosaveModeEnum.Adapter.class)
    public enum AutosaveModeEnum {
        NEVER("NEVER"),

        SIGNATURE_STARTING("SIGNATURE_STARTING"),

        SIGNATURE_FINISHED("SIGNATURE_FINISHED"),

        ALL_FIELDS_SIGNED("ALL_FIELDS_SIGNED"),

        DOCUMENT_CLOSING("DOCUMENT_CLOSING");

        /**
         * Wire string compared by fromValue. Changing it changes both what is written and what is
         * accepted on read.
         */
        private String value;

        AutosaveModeEnum(String value) {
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
         * Example: reading "DOCUMENT_CLOSING" returns DOCUMENT_CLOSING, while "DOCUMENT_CLOSE"
         * matches no constant and the read fails with IllegalArgumentException.
         */
        public static AutosaveModeEnum fromValue(String value) {
            for (AutosaveModeEnum b : AutosaveModeEnum.values()) {
                if (b.value.equals(value)) {
                    return b;
                }
            }
            throw new IllegalArgumentException("Unexpected value '" + value + "'");
        }

        public static class Adapter extends TypeAdapter<AutosaveModeEnum> {
            @Override
            public void write(JsonWriter jsonWriter, AutosaveModeEnum enumeration) throws IOException {
                // The value is emitted through getValue, not name(), so the wire string here must
                // match what fromValue accepts on read.
                jsonWriter.value(enumeration.getValue());
            }

            @Override
            public AutosaveModeEnum read(JsonReader jsonReader) throws IOException {
                // An IllegalArgumentException from fromValue propagates out of this read and
                // aborts deserialization of the enclosing ViewerConfiguration.
                String value = jsonReader.nextString();
                return AutosaveModeEnum.fromValue(value);
            }
        }
    }

    @SerializedName("autosaveMode")
    private AutosaveModeEnum autosaveMode;

    /**
     * A plain Integer instead of an enum, so no adapter or range check applies to its value.
     */
    @SerializedName("signButtonsVisibilityMode")
    private Integer signButtonsVisibilityMode;

    @JsonAdapter(AutoSignStartModeEnum.Adapter.class)
    public enum AutoSignStartModeEnum {
        NEVER("NEVER"),

        FIRST_FIELD("FIRST_FIELD"),

        FIRST_MANDATORY_FIELD("FIRST_MANDATORY_FIELD"),

        NAMED_FIELD("NAMED_FIELD"),

        CELL_PHONE_AUSTRIA("CELL_PHONE_AUSTRIA");

        private String value;

        AutoSignStartModeEnum(String value) {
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
         * Returns the first constant whose wire string matches. The strings are all distinct, so
         * at most one constant can match.
         */
        public static AutoSignStartModeEnum fromValue(String value) {
            for (AutoSignStartModeEnum b : AutoSignStartModeEnum.values()) {
                if (b.value.equals(value)) {
                    return b;
                }
            }
            throw new IllegalArgumentException("Unexpected value '" + value + "'");
        }

        public static class Adapter extends TypeAdapter<AutoSignStartModeEnum> {
            @Override
            public void write(JsonWriter jsonWriter, AutoSignStartModeEnum enumeration) throws IOException {
                jsonWriter.value(enumeration.getValue());
            }

            @Override
            public AutoSignStartModeEnum read(JsonReader jsonReader) throws IOException {
                String value = jsonReader.nextString();
                return AutoSignStartModeEnum.fromValue(value);
            }
        }
    }

    /**
     * Stored independently of autoSignStartFieldName below. Nothing in this class checks one
     * against the other.
     */
    @SerializedName("autoSignStartMode")
    private AutoSignStartModeEnum autoSignStartMode;

    @SerializedName("autoSignStartFieldName")
    private String autoSignStartFieldName;

    /**
     * Both alignment enums have a CENTER constant, but they are separate types, so a horizontal
     * CENTER never equals a vertical CENTER.
     */
    @JsonAdapter(SignatureTextHorizontalAlignEnum.Adapter.class)
    public enum SignatureTextHorizontalAlignEnum {
        RIGHT("RIGHT"),

        CENTER("CENTER"),

        LEFT("LEFT");

        private String value;

        SignatureTextHorizontalAlignEnum(String value) {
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
         * Case-sensitive lookup: "LEFT" returns LEFT, while "Left" throws
         * IllegalArgumentException.
         */
        public static SignatureTextHorizontalAlignEnum fromValue(String value) {
            for (SignatureTextHorizontalAlignEnum b : SignatureTextHorizontalAlignEnum.values()) {
                if (b.value.equals(value)) {
                    return b;
                }
            }
            throw new IllegalArgumentException("Unexpected value '" + value + "'");
        }

        public static class Adapter extends TypeAdapter<SignatureTextHorizontalAlignEnum> {
            @Override
            public void write(JsonWriter jsonWriter, SignatureTextHorizontalAlignEnum enumeration) throws IOException {
                jsonWriter.value(enumeration.getValue());
            }

            @Override
            public SignatureTextHorizontalAlignEnum read(JsonReader jsonReader) throws IOException {
                String value = jsonReader.nextString();
                return SignatureTextHorizontalAlignEnum.fromValue(value);
            }
        }
    }

    @SerializedName("signatureTextHorizontalAlign")
    private SignatureTextHorizontalAlignEnum signatureTextHorizontalAlign;

    /**
     * Vertical counterpart of the horizontal alignment enum, with the same adapter and lookup
     * behaviour.
     */
    @JsonAdapter(SignatureTextVerticalAlignEnum.Adapter.class)
    public enum SignatureTextVerticalAlignEnum {
        BOTTOM("BOTTOM"),

        CENTER("CENTER"),

        TOP("TOP");

        private String value;

        SignatureTextVerticalAlignEnum(String value) {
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
         * Example: "TOP" returns TOP. An empty string matches no constant and throws.
         */
        public static SignatureTextVerticalAlignEnum fromValue(String value) {
            for (SignatureTextVerticalAlignEnum b : SignatureTextVerticalAlignEnum.values()) {
                if (b.value.equals(value)) {
                    return b;
                }
            }
            throw new IllegalArgumentException("Unexpected value '" + value + "'");
        }

        public static class Adapter extends TypeAdapter<SignatureTextVerticalAlignEnum> {
            @Override
            public void write(JsonWriter jsonWriter, SignatureTextVerticalAlignEnum enumeration) throws IOException {
                jsonWriter.value(enumeration.getValue());
            }

            @Override
            public SignatureTextVerticalAlignEnum read(JsonReader jsonReader) throws IOException {
                String value = jsonReader.nextString();
                return SignatureTextVerticalAlignEnum.fromValue(value);
            }
        }
    }

    @SerializedName("signatureTextVerticalAlign")
    private SignatureTextVerticalAlignEnum signatureTextVerticalAlign;

    @SerializedName("allowSignfieldSelection")
    private Boolean allowSignfieldSelection;

    @SerializedName("referrerUrl")
    private String referrerUrl;

    @SerializedName("saveUrl")
    private String saveUrl;

    @SerializedName("saveImportedDocuments")
    private Boolean saveImportedDocuments;

    @SerializedName("fullscreenSignatureDialog")
    private Boolean fullscreenSignatureDialog;

    @SerializedName("signPadDocumentView")
    private Boolean signPadDocumentView;

    /**
     * The scaling and margin integers are bound as given, and neither the validator nor this class
     * limits their range.
     */
    @SerializedName("signPadDocumentViewScalingFactor")
    private Integer signPadDocumentViewScalingFactor;

    @SerializedName("signPadDocumentViewMarginLeft")
    private Integer signPadDocumentViewMarginLeft;

    @SerializedName("signPadDocumentViewMarginTop")
    private Integer signPadDocumentViewMarginTop;

    @SerializedName("autoShowDocumentOnPad")
    private Boolean autoShowDocumentOnPad;

    /**
     * IFSUPPORTED has no underscore in either the constant or its wire string, so JSON must use
     * that exact spelling.
     */
    @JsonAdapter(PadEncryptionEnum.Adapter.class)
    public enum PadEncryptionEnum {
        NEVER("NEVER"),

        IFSUPPORTED("IFSUPPORTED"),

        ALWAYS("ALWAYS");

        private String value;

        PadEncryptionEnum(String value) {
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
         * Unknown or differently cased input, such as "ifSupported", throws
         * IllegalArgumentException.
         */
        public static PadEncryptionEnum fromValue(String value) {
            for (PadEncryptionEnum b : PadEncryptionEnum.values()) {
                if (b.value.equals(value)) {
                    return b;
                }
            }
            throw new IllegalArgumentException("Unexpected value '" + value + "'");
        }

        public static class Adapter extends TypeAdapter<PadEncryptionEnum> {
            @Override
            public void write(JsonWriter jsonWriter, PadEncryptionEnum enumeration) throws IOException {
                jsonWriter.value(enumeration.getValue());
            }

            @Override
            public PadEncryptionEnum read(JsonReader jsonReader) throws IOException {
                String value = jsonReader.nextString();
                // The returned constant is what binding stores in padEncryption, and the getter
                // returns it later.
                return PadEncryptionEnum.fromValue(value);
            }
        }
    }

    @SerializedName("padEncryption")
    private PadEncryptionEnum padEncryption;

    @SerializedName("signPadSigningCertValidation")
    private Boolean signPadSigningCertValidation;

    /**
     * Leaves every field null. Gson's reflective adapter can use this no-argument constructor when
     * it creates instances.
     */
    public ViewerConfiguration() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass comparison means an instance of any subclass never compares equal to a
        // plain ViewerConfiguration.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ViewerConfiguration viewerConfiguration = (ViewerConfiguration) o;
        // Compares all twenty-four fields with null-aware Objects.equals, so unset fields on both
        // sides count as equal.
        return Objects.equals(this.manuallyAddingOfSignaturesAllowed, viewerConfiguration.manuallyAddingOfSignaturesAllowed) &&
            Objects.equals(this.signatureTextEnabled, viewerConfiguration.signatureTextEnabled) &&
            Objects.equals(this.signatureText, viewerConfiguration.signatureText) &&
            Objects.equals(this.signatureTextDateTimeFormat, viewerConfiguration.signatureTextDateTimeFormat) &&
            Objects.equals(this.signatureBackgroundTransparancy, viewerConfiguration.signatureBackgroundTransparancy) &&
            Objects.equals(this.documentSharing, viewerConfiguration.documentSharing) &&
            Objects.equals(this.autosaveMode, viewerConfiguration.autosaveMode) &&
            Objects.equals(this.signButtonsVisibilityMode, viewerConfiguration.signButtonsVisibilityMode) &&
            Objects.equals(this.autoSignStartMode, viewerConfiguration.autoSignStartMode) &&
            Objects.equals(this.autoSignStartFieldName, viewerConfiguration.autoSignStartFieldName) &&
            Objects.equals(this.signatureTextHorizontalAlign, viewerConfiguration.signatureTextHorizontalAlign) &&
            Objects.equals(this.signatureTextVerticalAlign, viewerConfiguration.signatureTextVerticalAlign) &&
            Objects.equals(this.allowSignfieldSelection, viewerConfiguration.allowSignfieldSelection) &&
            Objects.equals(this.referrerUrl, viewerConfiguration.referrerUrl) &&
            Objects.equals(this.saveUrl, viewerConfiguration.saveUrl) &&
            Objects.equals(this.fullscreenSignatureDialog, viewerConfiguration.fullscreenSignatureDialog) &&
            Objects.equals(this.signPadDocumentView, viewerConfiguration.signPadDocumentView) &&
            Objects.equals(this.signPadDocumentViewScalingFactor, viewerConfiguration.signPadDocumentViewScalingFactor) &&
            Objects.equals(this.signPadDocumentViewMarginLeft, viewerConfiguration.signPadDocumentViewMarginLeft) &&
            Objects.equals(this.signPadDocumentViewMarginTop, viewerConfiguration.signPadDocumentViewMarginTop) &&
            Objects.equals(this.autoShowDocumentOnPad, viewerConfiguration.autoShowDocumentOnPad) &&
            Objects.equals(this.padEncryption, viewerConfiguration.padEncryption) &&
            Objects.equals(this.signPadSigningCertValidation, viewerConfiguration.signPadSigningCertValidation) &&
            Objects.equals(this.saveImportedDocuments, viewerConfiguration.saveImportedDocuments);
    }

    /**
     * Getters return the stored wrapper as-is, so a Boolean getter returns null, not false, when
     * the JSON omitted the key.
     */
    public Boolean getAllowSignfieldSelection() {
        return allowSignfieldSelection;
    }
    
    public String getAutoSignStartFieldName() {
        return autoSignStartFieldName;
    }
    
    public AutoSignStartModeEnum getAutoSignStartMode() {
        return autoSignStartMode;
    }
    
    public AutosaveModeEnum getAutosaveMode() {
        return autosaveMode;
    }
    
    public Boolean getDocumentSharing() {
        return documentSharing;
    }

    public Boolean getFullscreenSignatureDialog() {
        return fullscreenSignatureDialog;
    }

    public Boolean getManuallyAddingOfSignaturesAllowed() {
        return manuallyAddingOfSignaturesAllowed;
    }

    /**
     * Returns null when the key was absent or JSON null. Otherwise it returns one of the three
     * constants.
     */
    public PadEncryptionEnum getPadEncryption() {
        return padEncryption;
    }

    @Override
    public int hashCode() {
        // Covers the same twenty-four fields as equals, which keeps equal objects at equal hash
        // codes. A new field must be added to both methods.
        return Objects.hash(manuallyAddingOfSignaturesAllowed, signatureTextEnabled, signatureText, signatureTextDateTimeFormat, signatureBackgroundTransparancy, documentSharing, autosaveMode, signButtonsVisibilityMode, autoSignStartMode, autoSignStartFieldName, signatureTextHorizontalAlign, signatureTextVerticalAlign, allowSignfieldSelection, referrerUrl, saveUrl, fullscreenSignatureDialog, signPadDocumentView, signPadDocumentViewScalingFactor, signPadDocumentViewMarginLeft, signPadDocumentViewMarginTop, autoShowDocumentOnPad, padEncryption, signPadSigningCertValidation, saveImportedDocuments);
    }

    public String getReferrerUrl() {
        return referrerUrl;
    }

    public Boolean getSaveImportedDocuments() {
        return saveImportedDocuments;
    }

    public String getSaveUrl() {
        return saveUrl;
    }

    /**
     * Returns the raw Integer unchanged, including null when the key was absent.
     */
    public Integer getSignButtonsVisibilityMode() {
        return signButtonsVisibilityMode;
    }

    public SignatureBackgroundTransparancyEnum getSignatureBackgroundTransparancy() {
        return signatureBackgroundTransparancy;
    }

    public String getSignatureText() {
        return signatureText;
    }

    public String getSignatureTextDateTimeFormat() {
        return signatureTextDateTimeFormat;
    }

    public Boolean getSignatureTextEnabled() {
        return signatureTextEnabled;
    }

    public SignatureTextHorizontalAlignEnum getSignatureTextHorizontalAlign() {
        return signatureTextHorizontalAlign;
    }

    public SignatureTextVerticalAlignEnum getSignatureTextVerticalAlign() {
        return signatureTextVerticalAlign;
    }

    /**
     * Setters only store the reference. Passing null clears the field, and Gson by default then
     * omits the key when writing.
     */
    public void setAutosaveMode(AutosaveModeEnum autosaveMode) {
        this.autosaveMode = autosaveMode;
    }

    public void setDocumentSharing(Boolean documentSharing) {
        this.documentSharing = documentSharing;
    }

    @Override
    public String toString() {
        // Enum fields print through their toString, which returns the wire string, for example
        // autosaveMode: NEVER.
        return "class ViewerConfiguration {\n" +
            "    manuallyAddingOfSignaturesAllowed: " + toIndentedString(manuallyAddingOfSignaturesAllowed) + "\n" +
            "    signatureTextEnabled: " + toIndentedString(signatureTextEnabled) + "\n" +
            "    signatureText: " + toIndentedString(signatureText) + "\n" +
            "    signatureTextDateTimeFormat: " + toIndentedString(signatureTextDateTimeFormat) + "\n" +
            "    signatureBackgroundTransparancy: " + toIndentedString(signatureBackgroundTransparancy) + "\n" +
            "    documentSharing: " + toIndentedString(documentSharing) + "\n" +
            "    autosaveMode: " + toIndentedString(autosaveMode) + "\n" +
            "    signButtonsVisibilityMode: " + toIndentedString(signButtonsVisibilityMode) + "\n" +
            "    autoSignStartMode: " + toIndentedString(autoSignStartMode) + "\n" +
            "    autoSignStartFieldName: " + toIndentedString(autoSignStartFieldName) + "\n" +
            "    signatureTextHorizontalAlign: " + toIndentedString(signatureTextHorizontalAlign) + "\n" +
            "    signatureTextVerticalAlign: " + toIndentedString(signatureTextVerticalAlign) + "\n" +
            "    allowSignfieldSelection: " + toIndentedString(allowSignfieldSelection) + "\n" +
            "    referrerUrl: " + toIndentedString(referrerUrl) + "\n" +
            "    saveUrl: " + toIndentedString(saveUrl) + "\n" +
            "    fullscreenSignatureDialog: " + toIndentedString(fullscreenSignatureDialog) + "\n" +
            "    signPadDocumentView: " + toIndentedString(signPadDocumentView) + "\n" +
            "    signPadDocumentViewScalingFactor: " + toIndentedString(signPadDocumentViewScalingFactor) + "\n" +
            "    signPadDocumentViewMarginLeft: " + toIndentedString(signPadDocumentViewMarginLeft) + "\n" +
            "    signPadDocumentViewMarginTop: " + toIndentedString(signPadDocumentViewMarginTop) + "\n" +
            "    autoShowDocumentOnPad: " + toIndentedString(autoShowDocumentOnPad) + "\n" +
            "    padEncryption: " + toIndentedString(padEncryption) + "\n" +
            "    signPadSigningCertValidation: " + toIndentedString(signPadSigningCertValidation) + "\n" +
            "    saveImportedDocuments: " + toIndentedString(saveImportedDocuments) + "\n" +
            "}";
    }

    public void setReferrerUrl(String referrerUrl) {
        this.referrerUrl = referrerUrl;
    }

    /**
     * Stores the value without validation. This setter and the one above are among the four
     * setters in the class.
     */
    public void setSaveImportedDocuments(Boolean saveImportedDocuments) {
        this.saveImportedDocuments = saveImportedDocuments;
    }
    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        // Example: a nested value printing "a\nb" becomes "a\n    b", so its continuation lines
        // stay under the field label.
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * Validates the JSON Object and throws an exception if issues found
     *
     * @param jsonObj JSON Object
     * @throws IllegalArgumentException if the JSON Object is invalid with respect to ViewerConfiguration
     */
    public static void validateJsonObject(JsonObject jsonObj) {
        if (jsonObj == null && !openapiRequiredFields.isEmpty()) { // has required fields but JSON object is null
            throw new IllegalArgumentException(String.format("The required field(s) %s in ViewerConfiguration is not found in the empty JSON string", ViewerConfiguration.openapiRequiredFields.toString()));
        }

        // check to see if the JSON string contains additional fields; unknown ones are only logged
        for (Map.Entry<String, JsonElement> entry : jsonObj.entrySet()) {
            if (!ViewerConfiguration.openapiFields.contains(entry.getKey())) {
                // Writes one log entry per unrecognised key under the tag validateJsonObject. The
                // read then proceeds, and the reflective adapter binds only the keys it maps to a
                // field.
                Log.e("validateJsonObject","unbekannter JSON Wert: " +  entry.getKey() );
            }
        }
        // Each check passes when the key is absent or JSON null and fails only for an object or
        // array. For example, "signatureText": ["a"] throws, while "signatureText": 12 passes.
        if ((jsonObj.get("signatureText") != null && !jsonObj.get("signatureText").isJsonNull() && !jsonObj.get("signatureText").isJsonPrimitive())) {
            throw new IllegalArgumentException(String.format("Expected the field `signatureText` to be a primitive type in the JSON string but got `%s`", jsonObj.get("signatureText").toString()));
        }
        if ((jsonObj.get("signatureTextDateTimeFormat") != null && !jsonObj.get("signatureTextDateTimeFormat").isJsonNull() && !jsonObj.get("signatureTextDateTimeFormat").isJsonPrimitive())) {
            throw new IllegalArgumentException(String.format("Expected the field `signatureTextDateTimeFormat` to be a primitive type in the JSON string but got `%s`", jsonObj.get("signatureTextDateTimeFormat").toString()));
        }
        // Enum-typed keys are only checked for being primitive here. Whether the string names a
        // constant is decided later, during binding, by the enum's Adapter.
        if ((jsonObj.get("signatureBackgroundTransparancy") != null && !jsonObj.get("signatureBackgroundTransparancy").isJsonNull() && !jsonObj.get("signatureBackgroundTransparancy").isJsonPrimitive())) {
            throw new IllegalArgumentException(String.format("Expected the field `signatureBackgroundTransparancy` to be a primitive type in the JSON string but got `%s`", jsonObj.get("signatureBackgroundTransparancy").toString()));
        }
        if ((jsonObj.get("autosaveMode") != null && !jsonObj.get("autosaveMode").isJsonNull() && !jsonObj.get("autosaveMode").isJsonPrimitive())) {
            throw new IllegalArgumentException(String.format("Expected the field `autosaveMode` to be a primitive type in the JSON string but got `%s`", jsonObj.get("autosaveMode").toString()));
        }
        if ((jsonObj.get("autoSignStartMode") != null && !jsonObj.get("autoSignStartMode").isJsonNull() && !jsonObj.get("autoSignStartMode").isJsonPrimitive())) {
            throw new IllegalArgumentException(String.format("Expected the field `autoSignStartMode` to be a primitive type in the JSON string but got `%s`", jsonObj.get("autoSignStartMode").toString()));
        }
        // The field name is checked for shape only. Whether it names an existing field is not
        // checked here.
        if ((jsonObj.get("autoSignStartFieldName") != null && !jsonObj.get("autoSignStartFieldName").isJsonNull() && !jsonObj.get("autoSignStartFieldName").isJsonPrimitive())) {
            throw new IllegalArgumentException(String.format("Expected the field `autoSignStartFieldName` to be a primitive type in the JSON string but got `%s`", jsonObj.get("autoSignStartFieldName").toString()));
        }
        if ((jsonObj.get("signatureTextHorizontalAlign") != null && !jsonObj.get("signatureTextHorizontalAlign").isJsonNull() && !jsonObj.get("signatureTextHorizontalAlign").isJsonPrimitive())) {
            throw new IllegalArgumentException(String.format("Expected the field `signatureTextHorizontalAlign` to be a primitive type in the JSON string but got `%s`", jsonObj.get("signatureTextHorizontalAlign").toString()));
        }
        if ((jsonObj.get("signatureTextVerticalAlign") != null && !jsonObj.get("signatureTextVerticalAlign").isJsonNull() && !jsonObj.get("signatureTextVerticalAlign").isJsonPrimitive())) {
            throw new IllegalArgumentException(String.format("Expected the field `signatureTextVerticalAlign` to be a primitive type in the JSON string but got `%s`", jsonObj.get("signatureTextVerticalAlign").toString()));
        }
        // Both URL values are checked for shape only, and their text is not parsed as a URL.
        if ((jsonObj.get("referrerUrl") != null && !jsonObj.get("referrerUrl").isJsonNull() && !jsonObj.get("referrerUrl").isJsonPrimitive())) {
            throw new IllegalArgumentException(String.format("Expected the field `referrerUrl` to be a primitive type in the JSON string but got `%s`", jsonObj.get("referrerUrl").toString()));
        }
        if ((jsonObj.get("saveUrl") != null && !jsonObj.get("saveUrl").isJsonNull() && !jsonObj.get("saveUrl").isJsonPrimitive())) {
            throw new IllegalArgumentException(String.format("Expected the field `saveUrl` to be a primitive type in the JSON string but got `%s`", jsonObj.get("saveUrl").toString()));
        }
        // the guard looks up a key other than `padEncryption`, so this check normally does not run
        if ((jsonObj.get("Asdfgzuilöä#47586  0,hjiklöä#456407") != null && !jsonObj.get("padEncryption").isJsonNull() && !jsonObj.get("padEncryption").isJsonPrimitive())) {
            throw new IllegalArgumentException(String.format("Expected the field `padEncryption` to be a primitive type in the JSON string but got `%s`", jsonObj.get("padEncryption").toString()));
        }
    }

    public static class CustomTypeAdapterFactory implements TypeAdapterFactory {
        @SuppressWarnings("unchecked")
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Accepts ViewerConfiguration and its subclasses. Any other type gets null, so Gson
            // tries its remaining factories.
            if (!ViewerConfiguration.class.isAssignableFrom(type.getRawType())) {
                return null;
            }
            // Reads the input as a tree, which lets read validate the whole object before any
            // field is bound.
            final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
            // getDelegateAdapter skips this factory, so the reflective adapter is returned instead
            // of this one, which prevents endless recursion.
            final TypeAdapter<ViewerConfiguration> thisAdapter = gson.getDelegateAdapter(ViewerConfiguration.CustomTypeAdapterFactory.this, TypeToken.get(ViewerConfiguration.class));

            return (TypeAdapter<T>) new TypeAdapter<ViewerConfiguration>() {
                @Override
                public void write(JsonWriter out, ViewerConfiguration value) throws IOException {
                    // Writing serialises through the delegate and emits the tree unchanged, so no
                    // validation happens on this path.
                    JsonObject obj = thisAdapter.toJsonTree(value).getAsJsonObject();
                    elementAdapter.write(out, obj);
                }

                @Override
                public ViewerConfiguration read(JsonReader in) throws IOException {
                    // getAsJsonObject throws IllegalStateException when the input is an array or a
                    // primitive instead of an object.
                    JsonObject jsonObj = elementAdapter.read(in).getAsJsonObject();
                    // Type errors in string and enum keys stop the read here, before any instance
                    // exists. Unknown keys only produce log entries.
                    ViewerConfiguration.validateJsonObject(jsonObj);
                    // Binding runs on the already parsed tree, so each enum field passes through
                    // its Adapter at this point.
                    return thisAdapter.fromJsonTree(jsonObj);
                }
            }.nullSafe();
        }
    }

    static {
        // Filled once when the class initialises. Keys are compared by exact string, so each name
        // must match its @SerializedName value character for character.
        ViewerConfiguration.openapiFields = new HashSet<String>();
        ViewerConfiguration.openapiFields.add("manuallyAddingOfSignaturesAllowed");
        ViewerConfiguration.openapiFields.add("signatureTextEnabled");
        ViewerConfiguration.openapiFields.add("signatureText");
        ViewerConfiguration.openapiFields.add("signatureTextDateTimeFormat");
        ViewerConfiguration.openapiFields.add("signatureBackgroundTransparancy");
        ViewerConfiguration.openapiFields.add("documentSharing");
        ViewerConfiguration.openapiFields.add("autosaveMode");
        ViewerConfiguration.openapiFields.add("signButtonsVisibilityMode");
        ViewerConfiguration.openapiFields.add("autoSignStartMode");
        ViewerConfiguration.openapiFields.add("autoSignStartFieldName");
        ViewerConfiguration.openapiFields.add("signatureTextHorizontalAlign");
        ViewerConfiguration.openapiFields.add("signatureTextVerticalAlign");
        ViewerConfiguration.openapiFields.add("allowSignfieldSelection");
        ViewerConfiguration.openapiFields.add("referrerUrl");
        ViewerConfiguration.openapiFields.add("saveUrl");
        ViewerConfiguration.openapiFields.add("fullscreenSignatureDialog");
        ViewerConfiguration.openapiFields.add("signPadDocumentView");
        ViewerConfiguration.openapiFields.add("signPadDocumentViewScalingFactor");
        ViewerConfiguration.openapiFields.add("signPadDocumentViewMarginLeft");
        ViewerConfiguration.openapiFields.add("signPadDocumentViewMarginTop");
        ViewerConfiguration.openapiFields.add("autoShowDocumentOnPad");
        ViewerConfiguration.openapiFields.add("padEncryption");
        ViewerConfiguration.openapiFields.add("signPadSigningCertValidation");

        // No names are added, so no key is mandatory when reading.
        ViewerConfiguration.openapiRequiredFields = new HashSet<String>();
    }
}
