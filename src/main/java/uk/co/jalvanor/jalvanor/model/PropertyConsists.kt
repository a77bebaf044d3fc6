/*
 * Wraps a single mutable title String; two instances are equal whenever their titles match.
 */
package uk.co.jalvanor.jalvanor.model

data class PropertyConsists(
    var addFeatureTitle: String

)
