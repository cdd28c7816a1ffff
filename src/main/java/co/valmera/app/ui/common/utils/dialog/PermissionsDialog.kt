/*
 * Shows a titled dialog listing permissions through PermissionsAdapter, with an accept button and
 * a dismiss text. Each of these calls the optional listener and then closes the dialog. The list
 * is handed to the adapter as it is, so its order is the display order.
 */
package co.valmera.app.ui.common.utils.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.base.Permissions
import co.valmera.se.R

class PermissionsDialog(context: Context, private val titleText: String, private val list: ArrayList<Permissions>?, val listener: PermissionsDialogListener?) : Dialog(context) {

    private var title: TextView? = null
    private var dismissView: TextView? = null
    private var acceptButton: Button? = null
    private var recyclerView: RecyclerView? = null
    interface PermissionsDialogListener {
        fun onDoneClicked()
        fun onCancelClicked()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_fragment_permmsions)
        title = findViewById(R.id.tv_title)
        dismissView = findViewById(R.id.tv_dismiss)
        acceptButton = findViewById(R.id.btn_accept)
        recyclerView = findViewById(R.id.rv_permission)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        // A back press or an outside touch closes the dialog without calling either listener
        // method.
        setCancelable(true)
        title?.text = titleText
        recyclerView?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = PermissionsAdapter(list)
        }
        // Here the listener runs before dismiss, which is the reverse of MessageDialog's order.
        dismissView?.setOnClickListener {
            listener?.onCancelClicked()
            dismiss()
        }

        acceptButton?.setOnClickListener {
            listener?.onDoneClicked()
            dismiss()
        }
    }

}
