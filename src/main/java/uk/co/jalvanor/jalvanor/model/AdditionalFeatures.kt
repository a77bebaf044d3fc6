/*
 * Holds one extra property feature as a title and value pair of strings.
 */
package uk.co.jalvanor.jalvanor.model

data class AdditionalFeatures(var addFeatureTitle: String,
                              var addFeatureValue: String)
