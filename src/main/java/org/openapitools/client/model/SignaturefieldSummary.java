package org.openapitools.client.model;

import com.google.gson.JsonObject;

public class SignaturefieldSummary {

 /**
  * Validates the JSON Object and throws an exception if issues found
  *
  * @param jsonObj JSON Object
  * @throws IllegalArgumentException if the JSON Object is invalid with respect to SignaturefieldSummary
  */
  public static void validateJsonObject(JsonObject jsonObj) {
    if (jsonObj == null) {
      throw new IllegalArgumentException("The JSON object of SignaturefieldSummary is null");
    }
  }
}
