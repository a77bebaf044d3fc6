/*
 * Holds one receipt's fields, amounts and dates included, as mutable strings with no parsing, so
 * the data class's generated equality and copy compare them as text.
 */
package uk.co.jalvanor.jalvanor.model

data class ReceiptDataBinding(
    var house_Number: String,
    var house_UniqueId: String,
    var recieved_FromID: String,
    var reciept_Number: String,
    var count: String,
    var reciept_Date: String,
    var house_Rent: String,
    var date_From: String,
    var date_To: String,
    var amount_Recieved: String,
    var amount_Due: String,
    var id: String
)
