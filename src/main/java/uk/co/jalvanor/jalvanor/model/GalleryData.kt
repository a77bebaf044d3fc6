/*
 * Pairs one gallery image URL with a name, both as strings.
 */
package uk.co.jalvanor.jalvanor.model

data class GalleryData(
        var imageUrl : String ,
        var name : String
)
