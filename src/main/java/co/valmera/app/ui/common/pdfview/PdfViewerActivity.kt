/*
 * Opens a PDF with Android's PdfRenderer and shows each page as a full-width bitmap in a
 * RecyclerView. onCreate reads the intent extras. localFile then resolves or downloads the
 * document on the io scheduler, and showPages opens it on the main thread. The renderer, its file
 * descriptor and the load subscription are kept as fields because onDestroy must close them.
 */
package co.valmera.app.ui.common.pdfview

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.se.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * Shows a PDF document (PARAM_DOC_URL: a web address or a file on the device) page by page, with
 * its name (PARAM_DOC_NAME) as title and an optional PARAM_DOC_DESCRIPTION. A web document is
 * downloaded to the app's cache first.
 */
class PdfViewerActivity : BaseActivity() {

    private var renderer: PdfRenderer? = null
    private var descriptor: ParcelFileDescriptor? = null
    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_viewer)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar_pdf))
        supportActionBar?.title = intent.getStringExtra("PARAM_DOC_NAME") ?: "Document"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.tv_pdf_description).apply {
            val description = intent.getStringExtra("PARAM_DOC_DESCRIPTION")
            text = description
            visibility = if (description.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        val url = intent.getStringExtra("PARAM_DOC_URL")
        if (url.isNullOrEmpty()) {
            showToast("Error loading document!!")
            finish()
            // Without a URL there is nothing to load, so the activity closes before any background
            // work starts.
            return
        }
        val progress = findViewById<ProgressBar>(R.id.pb_pdf)
        progress.visibility = View.VISIBLE
        disposable = Observable.fromCallable { localFile(url) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ file ->
                progress.visibility = View.GONE
                showPages(file)
            }, {
                progress.visibility = View.GONE
                showToast("Unable to open the document")
            })
    }

    /**
     * Runs on the io scheduler because the OkHttp call blocks.
     */
    private fun localFile(url: String): File {
        val local = File(url.removePrefix("file://"))
        if (local.exists()) return local
        // The cache name comes from the URL's hashCode, which may be negative, as in
        // pdf_-1234.pdf. A non-empty cached file is reused without downloading again.
        val target = File(cacheDir, "pdf_" + url.hashCode() + ".pdf")
        if (target.exists() && target.length() > 0) return target
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
            val body = response.body()
            // A non-2xx status or a missing body throws, and the subscriber's error branch shows
            // that as a toast.
            if (!response.isSuccessful || body == null) throw IOException("HTTP " + response.code())
            // Writing to a .part file and renaming it only after a full copy keeps a broken
            // download from looking like a cached, non-empty target.
            val part = File(cacheDir, target.name + ".part")
            part.outputStream().use { out -> body.byteStream().copyTo(out) }
            if (!part.renameTo(target)) throw IOException("Unable to store " + target.name)
        }
        return target
    }

    private fun showPages(file: File) {
        try {
            // If opening the file or parsing it as a PDF throws, the list never gets an adapter
            // and only a toast shows. A descriptor opened before the failure is still closed in
            // onDestroy.
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
            renderer = PdfRenderer(descriptor!!)
        } catch (e: Exception) {
            showToast("Unable to open the document")
            return
        }
        val list = findViewById<RecyclerView>(R.id.rv_pdf_pages)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = PagesAdapter()
    }

    private inner class PagesAdapter : RecyclerView.Adapter<PagesAdapter.PageHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
            val image = ImageView(parent.context)
            image.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            image.adjustViewBounds = true
            image.setPadding(0, 0, 0, 8)
            return PageHolder(image)
        }

        override fun onBindViewHolder(holder: PageHolder, position: Int) {
            val pdf = renderer ?: return
            // use closes the page after drawing, because PdfRenderer allows only one open page at
            // a time.
            pdf.openPage(position).use { page ->
                val width = resources.displayMetrics.widthPixels
                // The height keeps the page's aspect ratio in integer math. For example, a 612 x
                // 792 page on a 1080-pixel-wide screen gives 1080 * 792 / 612 = 1397.
                val height = width * page.height / page.width
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                // A new ARGB_8888 bitmap is transparent, so the white fill gives the page a paper
                // background before rendering.
                bitmap.eraseColor(Color.WHITE)
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                (holder.itemView as ImageView).setImageBitmap(bitmap)
            }
        }

        override fun getItemCount(): Int = renderer?.pageCount ?: 0

        inner class PageHolder(view: View) : RecyclerView.ViewHolder(view)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // Disposing first stops a pending load from calling showPages on a destroyed activity; the
        // renderer is then closed before its descriptor.
        disposable?.dispose()
        renderer?.close()
        descriptor?.close()
        super.onDestroy()
    }

    override fun getViewModel(): BaseViewModel? = null
}
