/*
 * Shows the activity_payment_receipt_invoice layout only; nothing is bound and no intent extras
 * are read.
 */
package uk.co.jalvanor.jalvanor.View.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import uk.co.jalvanor.jalvanor.R

class PaymentReceiptInvoiceActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_receipt_invoice)
    }
}
