/*
 * Carries one post's title, content, room counts and image value as mutable strings, and its
 * data-class equality compares every field.
 */
package uk.co.jalvanor.jalvanor.model

data class RecentDataRetriver(
    var ID: String,
    var post_content: String,
    var post_title : String,
    var fave_property_bedrooms: String,
    var fave_property_bathrooms: String,
    var imageHouse: String,
    var fave_property_country: String,
    var propertyType: String
)
