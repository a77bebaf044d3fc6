/*
 * Holds one featured listing's content, title, thumbnail URL, bedroom and bathroom counts, ids and
 * type, all as strings.
 */
package uk.co.jalvanor.jalvanor.model

data class FeaturedDataRetriver(var post_content : String ,var post_title : String
                                ,var thumbnail_url : String , var fave_property_bedrooms : String,
                                var fave_property_bathrooms : String , var ids : String , var propertyType :String)
