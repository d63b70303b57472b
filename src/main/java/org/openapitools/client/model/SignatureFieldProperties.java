/*
 * Empty model class with no fields or methods.
 */
package org.openapitools.client.model;

public class SignatureFieldProperties {
}
