package co.valmera.app.ui.tutor.grow

import android.Manifest
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.data.analytics.EventTracker
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.AttachmentDownloader
import co.valmera.app.utils.CommonUtils
import co.valmera.app.utils.ViewUtils
import co.valmera.app.utils.ShareUtils.WhatsAppHelper
import co.valmera.se.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.github.siyamed.shapeimageview.CircularImageView
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class EditPosterActivity : BaseActivity(), DownloadAndShareSheet.OnClickShareListener, EditPosterSheet.PosterEditListener {

    override fun getViewModel(): co.valmera.app.ui.base.BaseViewModel? = if (::posterViewModel.isInitialized) posterViewModel.baseViewModel else null

    private lateinit var posterViewModel: PostersViewModel

    var posterItem: PosterItemModel? = null
        private set
    val fieldFlags = PosterFieldFlags()
    var orgName = ""
        private set
    var phoneNo = ""
        private set

    companion object {
        fun createIntent(context: Context, posterItemModel: PosterItemModel): Intent = Intent(context, EditPosterActivity::class.java).apply {
            putExtra("PARAM_POSTER_ITEM", posterItemModel)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_poster)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        posterViewModel = ViewModelProvider(this, vmFactory).get(PostersViewModel::class.java)

        readIntentArgs()
        setupClickListeners()

        val bizName = getString(R.string.app_name)
        populatePosterViews(posterItem, bizName, getPhoneNumber())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    // region EditPosterSheet.PosterEditListener

    override fun onPosterSaved(posterItemModel: PosterItemModel, orgName: String, phone: String) {
        trackPosterEvent("Poster edit saved", posterItemModel.id, posterItemModel.type, this)
        this.orgName = orgName
        this.phoneNo = phone
        populatePosterViews(posterItemModel, orgName, phone)
    }

    // endregion

    private fun populatePosterViews(model: PosterItemModel?, bizName: String, phone: String) {
        model ?: return
        when (model.type) {
            "TEMP_WITHOUT_LOGO" -> {
                findCachedView(R.id.poster_without_logo)!!.visibility = View.VISIBLE
                findCachedView(R.id.poster_with_logo)!!.visibility = View.GONE
                findCachedView(R.id.poster_with_tips)!!.visibility = View.GONE

                updateFieldFlags(model)
                val tvHeading = findCachedView(R.id.tv_heading_without_logo) as TextView
                val tvTitle1 = findCachedView(R.id.tv_title1_without_logo) as TextView
                val tvTitle2 = findCachedView(R.id.tv_title2_without_logo) as TextView
                val tvOrgName = findCachedView(R.id.tv_orgName_without_logo) as TextView
                val tvPhone = findCachedView(R.id.tv_whatsapp_without_logo) as TextView

                setTextOrHide(model.heading, tvHeading)
                setTextOrHide(model.title1, tvTitle1)
                setTextOrHide(model.title2, tvTitle2)
                setTextOrHide(bizName, tvOrgName)
                setTextOrHide(phone, tvPhone)
                setLayoutVisibility(phone, findCachedView(R.id.ll_whatsapp_without_logo) as LinearLayout)

                loadBackground(model.bgImage!!)
            }
            "TEMP_WITH_LOGO" -> {
                findCachedView(R.id.poster_with_logo)!!.visibility = View.VISIBLE
                findCachedView(R.id.poster_without_logo)!!.visibility = View.GONE
                findCachedView(R.id.poster_with_tips)!!.visibility = View.GONE

                updateFieldFlags(model)
                val tvHeading = findCachedView(R.id.tv_heading_with_logo) as TextView
                val tvTitle1 = findCachedView(R.id.tv_title1_with_logo) as TextView
                val tvTitle2 = findCachedView(R.id.tv_title2_with_logo) as TextView
                val tvOrgName = findCachedView(R.id.tv_orgName_with_logo) as TextView
                val tvPhone = findCachedView(R.id.tv_whatsapp_with_logo) as TextView
                val civLogo = findCachedView(R.id.org_logo) as CircularImageView

                setTextOrHide(model.heading, tvHeading)
                setTextOrHide(model.title1, tvTitle1)
                setTextOrHide(model.title2, tvTitle2)
                setTextOrHide(bizName, tvOrgName)
                setTextOrHide(phone, tvPhone)
                setLogoImage(model.orgLogo, civLogo)

                loadBackground(model.bgImage!!)
            }
            else -> {
                findCachedView(R.id.poster_with_tips)!!.visibility = View.VISIBLE
                findCachedView(R.id.poster_without_logo)!!.visibility = View.GONE
                findCachedView(R.id.poster_with_logo)!!.visibility = View.GONE

                updateFieldFlags(model)
                val tvHeading = findCachedView(R.id.tv_heading_with_tips) as TextView
                val tvTip1 = findCachedView(R.id.tv_tip1) as TextView
                val tvTip2 = findCachedView(R.id.tv_tip2) as TextView
                val tvTip3 = findCachedView(R.id.tv_tip3) as TextView
                val tvTip4 = findCachedView(R.id.tv_tip4) as TextView
                val tvOrgName = findCachedView(R.id.tv_orgName) as TextView
                val tvPhone = findCachedView(R.id.tv_whatsapp) as TextView

                setTextOrHide(model.heading, tvHeading)
                setTextOrHide(model.tip1, tvTip1)
                setTextOrHide(model.tip2, tvTip2)
                setTextOrHide(model.tip3, tvTip3)
                setTextOrHide(model.tip4, tvTip4)
                setTextOrHide(bizName, tvOrgName)
                setTextOrHide(phone, tvPhone)
                setLayoutVisibility(phone, findCachedView(R.id.ll_whatsapp) as LinearLayout)

                loadBackground(model.bgImage!!)
            }
        }
    }

    private fun updateFieldFlags(model: PosterItemModel) {
        if (!model.heading.isNullOrEmpty()) fieldFlags.headingSet = true
        if (!model.title1.isNullOrEmpty()) fieldFlags.title1Set = true
        if (!model.title2.isNullOrEmpty()) fieldFlags.title2Set = true
        if (!model.subtitle.isNullOrEmpty()) fieldFlags.subtitleSet = true
        if (!model.tip1.isNullOrEmpty()) fieldFlags.tip1Set = true
        if (!model.tip2.isNullOrEmpty()) fieldFlags.tip2Set = true
        if (!model.tip3.isNullOrEmpty()) fieldFlags.tip3Set = true
        if (!model.tip4.isNullOrEmpty()) fieldFlags.tip4Set = true
        fieldFlags.orgSet = true
        fieldFlags.logoSet = true
    }

    private fun setLayoutVisibility(value: String?, view: LinearLayout) {
        if (value.isNullOrEmpty()) view.visibility = View.GONE
        else view.visibility = View.VISIBLE
    }

    private fun setTextOrHide(value: String?, view: TextView) {
        if (!value.isNullOrEmpty()) {
            view.visibility = View.VISIBLE
            view.text = value
        } else view.visibility = View.GONE
    }

    private fun setLogoImage(value: String?, view: CircularImageView) {
        if (!value.isNullOrEmpty()) {
            view.visibility = View.VISIBLE
            ViewUtils.loadCircleImageDefault(view, value)
        } else view.visibility = View.GONE
    }

    @SuppressLint("CheckResult")
    private fun loadBackground(bgImage: String) {
        Glide.with(this).asBitmap().load(bgImage)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {

                    }

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        val d: Drawable = BitmapDrawable(resources, resource)
                        val card = findCachedView(R.id.cv_poster) as CardView
                        card.background = d
                    }
                })
    }

    private fun readIntentArgs() {
        if (intent.hasExtra("PARAM_POSTER_ITEM")) {
            posterItem = intent.getParcelableExtra("PARAM_POSTER_ITEM")
        }
        orgName = getString(R.string.app_name)
        phoneNo = getPhoneNumber()
    }

    private fun captureCardBitmap(): Bitmap {
        val cvPoster = findCachedView(R.id.cv_poster) as CardView
        cvPoster.isDrawingCacheEnabled = true
        cvPoster.buildDrawingCache()
        val bmp: Bitmap = cvPoster.drawingCache
        ByteArrayOutputStream().also { baos -> bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos) }
        return bmp
    }

    private fun writePosterImage() {
        try {
            val files = File(cacheDir, ".")
            files.mkdirs()
            FileOutputStream(files.toString() + "/image.png").also { fos ->
                captureCardBitmap().compress(Bitmap.CompressFormat.PNG, 100, fos)
                fos.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun showDownloadShareSheet() {
        DownloadAndShareSheet.newInstance().show("DownloadAndShareBottomSheet", this)
    }

    private fun setupClickListeners() {
        (findCachedView(R.id.ll_edit) as LinearLayout).setOnClickListener {
            posterItem?.run {
                trackPosterEvent("Edit Poster Click", this.id, this.type, this@EditPosterActivity)
            }
            posterItem!!.let { item ->
                val sheet = EditPosterSheet.create(item, orgName, phoneNo, fieldFlags)
                sheet.listener = this
                sheet.show("EditPosterBottomSheet", this)
            }
        }

        (findCachedView(R.id.ll_share_whatsapp) as LinearLayout).setOnClickListener {
            posterItem?.run {
                trackPosterEvent("SharePoster Click", this.id, this.type, this@EditPosterActivity)
            }
            writePosterImage()
            showDownloadShareSheet()
        }
    }

    private fun getPhoneNumber(): String {
        val organisationContactNumber: String = userPhone
        return stripCountryCode(organisationContactNumber)
    }

    private fun stripCountryCode(phoneNumber: String): String {
        var phoneNumber = phoneNumber
        phoneNumber = if (phoneNumber.length == 12) {
            phoneNumber.substring(2, phoneNumber.length)
        } else if (phoneNumber.length == 13 && phoneNumber.contains("+")) {
            phoneNumber.substring(3, phoneNumber.length)
        } else {
            phoneNumber
        }
        return phoneNumber
    }

    override fun onDownloadClicked() {
        trackPosterEvent("Download Poster Click", posterItem!!.id, posterItem!!.type, this@EditPosterActivity)
        if (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showToast(getString(R.string.downloading))
            try {
                val files: File
                val path = AttachmentDownloader.getDownloadDir(this)
                if (path != null) {
                    files = File(path)
                    val list = files.listFiles()
                    var count = 0
                    if (list != null) {
                        if (list.size == 0) {
                            val fos = FileOutputStream("$path/poster_${count + 1}.png")
                            captureCardBitmap().compress(Bitmap.CompressFormat.PNG, 100, fos)

                            fos.close()
                            showToast(getString(R.string.download_completed))
                            val savedFile: File
                            val intent: Intent
                            savedFile = File(path + "/poster_" + (count + 1) + ".png")
                            intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                            intent.data = Uri.fromFile(savedFile)
                            sendBroadcast(intent)
                        }
                        if (list.size != 0) {
                            count = FileIndexHelper.nextIndex(list)
                            val fos = FileOutputStream("$path/poster_$count.png")
                            captureCardBitmap().compress(Bitmap.CompressFormat.PNG, 100, fos)
                            fos.close()
                            val savedFile: File
                            val intent: Intent
                            savedFile = File(path + "/poster_" + count + ".png")
                            intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                            intent.data = Uri.fromFile(savedFile)
                            sendBroadcast(intent)
                            showToast(getString(R.string.download_completed))
                        }

                    }

                }

            } catch (e: IOException) {
                e.printStackTrace()
                showToast(getString(R.string.download_failed))
            }

        } else {
            requestPermissions(345, *posterViewModel.getPermissionEnums(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        }
    }

    override fun onWhatsAppClicked() {
        posterItem?.run {
            trackPosterEvent("Poster WhatsappShareClick", this.id, this.type, this@EditPosterActivity)
        }
        val imagePath = File(cacheDir, ".")
        val newFile = File(imagePath, "image.png")
        val contentUri = FileProvider.getUriForFile(this, resources.getString(R.string.valmera_provider_authority), newFile)
        var shareMessage = resources.getString(R.string.share_poster_message)
        val bizName = getString(R.string.app_name)
        shareMessage = shareMessage.replace("***", bizName)
                .replace("\$\$\$", "http://poster-share.example/app/home/app/home?orgCode=${getString(R.string.valmera_org_code)}")
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            setDataAndType(contentUri, contentResolver.getType(contentUri))
            putExtra(Intent.EXTRA_STREAM, contentUri)
            putExtra(Intent.EXTRA_TEXT, shareMessage)
            `package` = "com.whatsapp"
        }
        try {
            startActivity(shareIntent)
        } catch (e: ActivityNotFoundException) {
            WhatsAppHelper.getInstance().shareFallback(shareMessage, this)
        }
    }

    override fun onFacebookClicked() {
        posterItem?.run {
            trackPosterEvent("Poster FacebookShareClick", this.id, this.type, this@EditPosterActivity)
        }
        val imagePath = File(cacheDir, ".")
        val newFile = File(imagePath, "image.png")
        val contentUri = FileProvider.getUriForFile(this, resources.getString(R.string.valmera_provider_authority), newFile)
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            setDataAndType(contentUri, contentResolver.getType(contentUri))
            putExtra(Intent.EXTRA_STREAM, contentUri)
            var extraText = resources.getString(R.string.share_poster_message)
            val bizName = getString(R.string.app_name)
            extraText = extraText.replace("***", bizName)
                    .replace("\$\$\$", "http://poster-share.example/app/home/app/home?orgCode=${getString(R.string.valmera_org_code)}")
            putExtra(Intent.EXTRA_TEXT, extraText)
            `package` = "com.facebook.katana"
        }
        try {
            startActivity(shareIntent)
        } catch (e: ActivityNotFoundException) {
            showToast(getString(R.string.facebook_not_installed))
        }
    }

    override fun onMoreOptionsClicked() {
        posterItem?.run {
            trackPosterEvent("Poster MoreApps Share Click", this.id, this.type, this@EditPosterActivity)
        }
        val imagePath = File(cacheDir, ".")
        val newFile = File(imagePath, "image.png")
        val contentUri = FileProvider.getUriForFile(this, resources.getString(R.string.valmera_provider_authority), newFile)
        if (contentUri != null) {
            val shareIntent = Intent().apply {
                action = Intent.ACTION_SEND
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                setDataAndType(contentUri, contentResolver.getType(contentUri))
                putExtra(Intent.EXTRA_STREAM, contentUri)
                var shareMessage = resources.getString(R.string.share_poster_message)
                val bizName = getString(R.string.app_name)
                shareMessage = shareMessage.replace("***", bizName)
                        .replace("\$\$\$", "http://poster-share.example/app/home/app/home?orgCode=${getString(R.string.valmera_org_code)}")
                putExtra(Intent.EXTRA_TEXT, shareMessage)
            }
            startActivity(Intent.createChooser(shareIntent, getString(R.string.choose_app)))
        }
    }

    private fun trackPosterEvent(event: String, posterId: Int, posterType: String?, context: Context) {
        try {
            val eventAttributes = HashMap<String, Any>()
            eventAttributes["ACTION"] = event
            eventAttributes["POSTER_ID"] = posterId
            if (posterType != null)
                eventAttributes["POSTER_TYPE"] = posterType
            eventAttributes["CT_APP_VERSION"] = "1.4.25.2"
            EventTracker.trackEvent(context, eventAttributes)
        } catch (e: Exception) {
            CommonUtils.logException(e)
        }
    }

    class PosterFieldFlags {
        var headingSet = false
        var title1Set = false
        var title2Set = false
        var subtitleSet = false
        var tip1Set = false
        var tip2Set = false
        var tip3Set = false
        var tip4Set = false
        var logoSet = false
        var orgSet = false
    }

    private var viewCache: HashMap<Int, View?>? = null // to cache views with ids

    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        var view = viewCache!!.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache!!.put(id, view)
        }
        return view
    }

}
