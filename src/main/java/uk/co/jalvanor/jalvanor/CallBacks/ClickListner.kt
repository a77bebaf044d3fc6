/*
 * Callback through which a tapped card hands one string to its host.
 */
package uk.co.jalvanor.jalvanor.CallBacks

interface ClickListner {
    fun clickedData(data: String)
}
