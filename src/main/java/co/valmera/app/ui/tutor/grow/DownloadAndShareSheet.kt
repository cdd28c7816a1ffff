/*
 * Bottom sheet with four text rows; each row closes the sheet and then reports its choice to the
 * hosting activity through OnClickShareListener. The sheet keeps no state and no reference to the
 * listener. It looks the activity up again on each click, so a host that does not implement the
 * interface simply gets no call.
 */
package co.valmera.app.ui.tutor.grow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import co.valmera.app.ui.base.BaseBottomSheet
import co.valmera.se.R

/**
 * Sheet offered after a poster is made: download it or share it on WhatsApp, Facebook or any
 * other app. The host activity (OnClickShareListener) does the work.
 */
class DownloadAndShareSheet : BaseBottomSheet() {

    /**
     * Implemented by the host activity; each method is called after the sheet has been dismissed.
     */
    interface OnClickShareListener {
        fun onDownloadClicked()
        fun onWhatsAppClicked()
        fun onFacebookClicked()
        fun onMoreOptionsClicked()
    }

    companion object {
        /**
         * Takes no arguments because the sheet needs no data from its caller.
         */
        fun newInstance(): DownloadAndShareSheet = DownloadAndShareSheet()
    }

    /**
     * Checked cast: null when there is no activity or the activity lacks the interface, and every
     * listener call below is then skipped.
     */
    private fun listener(): OnClickShareListener? = activity as? OnClickShareListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bottom_sheet_download_share, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_download_poster).setOnClickListener {
            dismiss()
            listener()?.onDownloadClicked()
        }
        view.findViewById<TextView>(R.id.tv_share_whatsapp).setOnClickListener {
            dismiss()
            listener()?.onWhatsAppClicked()
        }
        view.findViewById<TextView>(R.id.tv_share_facebook).setOnClickListener {
            dismiss()
            listener()?.onFacebookClicked()
        }
        view.findViewById<TextView>(R.id.tv_share_more).setOnClickListener {
            dismiss()
            listener()?.onMoreOptionsClicked()
        }
    }
}
