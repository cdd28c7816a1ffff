/*
 * Bottom sheet fragment with three upload options and a close button. Each option button first
 * dismisses the sheet and then calls the matching method on the optional listener. The close
 * button only dismisses. The listener is a plain property, not stored in the fragment's arguments,
 * so it has to be set after newInstance and before the sheet is shown. While it is null, tapping
 * an option only closes the sheet.
 */
package co.valmera.app.ui.tutor.createtest.uploadpaper

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import co.valmera.app.databinding.LayoutBottomsheetUploadQuePaperBinding
import co.valmera.se.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet for selecting upload method for question paper
 * Provides Camera, Gallery, and File options
 */
class UploadPaperBottomSheet : BottomSheetDialogFragment() {

    /**
     * Assigned in onCreateView and first read in onViewCreated, which the fragment lifecycle runs
     * afterwards.
     */
    private lateinit var binding: LayoutBottomsheetUploadQuePaperBinding

    interface UploadPaperListener {
        fun onCameraSelected()
        fun onGallerySelected()
        fun onFileSelected()
    }

    var listener: UploadPaperListener? = null

    companion object {
        /**
         * No arguments are bundled, so the fragment carries no state beyond the listener set on
         * it.
         */
        fun newInstance(): UploadPaperBottomSheet {
            return UploadPaperBottomSheet()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the upload bottom sheet layout
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.layout_bottomsheet_upload_que_paper,
            container,
            false
        )

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are wired here because the binding views exist only after onCreateView has
        // returned.
        setupClickListeners()
    }

    private fun setupClickListeners() {
        binding.closeBtnSheet.setOnClickListener {
            dismiss()
        }

        binding.btnTakeFromCamera.setOnClickListener {
            dismiss()
            // The sheet is dismissed before the callback, so the callback runs while the sheet is
            // closing.
            listener?.onCameraSelected()
        }

        binding.btnOpenGallery.setOnClickListener {
            dismiss()
            listener?.onGallerySelected()
        }

        binding.btnUploadFile.setOnClickListener {
            dismiss()
            listener?.onFileSelected()
        }


    }
}
