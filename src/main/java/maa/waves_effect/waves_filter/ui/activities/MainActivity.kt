/*
 * MainActivity shows a home screen with camera, video-gallery, image-gallery and info options,
 * starts the IronSource ad SDK and a consent-info update, and turns media-picker results into
 * local file paths. onCreate must run first: it builds the views and the EasyImageState that
 * onActivityResult needs, since OK results are ignored while easyImage is null. When
 * imageState.type is 1, a result is sent by request code to the cameraPicker handlers with a
 * PickerCallbacks. Otherwise the returned Uri is resolved through a chain of provider-specific
 * rules. The path then goes to state.onPathResolved, or the Uri goes to
 * uriResolver.handleUnresolvedUri after flags such as forceCopy, dataMissing or driveBlocked are
 * set; FilePathUtils.lastError is read as shared state between the lookup and the fallback choice.
 */
package maa.waves_effect.waves_filter.ui.activities

import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Process
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.Log
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import helpers.InterstitialHelper
import app.media.PickerCallbacks

import callbacks.ConsentFailureListener
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.ironsource.mediationsdk.IronSource

import app.media.EasyImageState
import picker.PickerPaths
import errors.PickerException
import utils.Toaster
import locale.LocaleWrapper
import text.Strings
import file.FilePathUtils
import font.FontUtils
import callbacks.MainActivityCallbacks
import callbacks.OnOptionClickListener

import java.io.File
import java.util.Locale

import maa.waves_effect.waves_filter.R

import pl.aprilapps.easyphotopicker.MediaFile

/**
 * Holds the view references and picker state that onCreate fills and that the result and
 * permission callbacks later use.
 */
class MainActivity : AppCompatActivity() {
    /**
     * Created in onCreate and used in onDestroy, where a showing dialog is dismissed.
     */
    var adHelper: InterstitialHelper? = null
    /**
     * Assigned in onCreate just before requestConsentInfoUpdate is called on it.
     */
    lateinit var consentInformation: ConsentInformation
    lateinit var infoImage: ImageView
    /**
     * Stays null until onCreate runs; until then onActivityResult skips every OK result.
     */
    var easyImage: EasyImageState? = null
    lateinit var openGalleryVideoLayout: RelativeLayout
    lateinit var openGalleryImageLayout: RelativeLayout
    lateinit var openCameraLayout: RelativeLayout
    lateinit var titleView:TextView
    var consentForm: ConsentForm? = null

    companion object {
        const val DEFAULT_CODE = 0

    }

    /**
     * Passes a LocaleWrapper-wrapped context to super, so resources for this activity are looked
     * up through the wrapped context.
     */
    public override fun attachBaseContext(base: Context) {
        super.attachBaseContext(LocaleWrapper.wrap(base))
    }

    /**
     * Handles only RESULT_OK while easyImage is set, and RESULT_CANCELED; any other result code
     * does nothing.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && easyImage != null) {
            val easyImage = easyImage
            // A new MainActivityCallbacks is installed on every result, so errors reported through
            // easyImage.callbacks reach this activity.
            easyImage!!.callbacks = MainActivityCallbacks(this)
            easyImage.let { imageState ->
                if (imageState.type == 1) {
                    val imagePicker = imageState.cameraPicker
                    val pickerCallbacks = PickerCallbacks(easyImage, 2)
                    // Only the picker's own request codes are handled here
                    if (requestCode in 34961..34968) {
                        val bundle = Bundle()
                        imagePicker.lastCameraFile =
                            imagePicker.lastCameraFile ?: bundle.getParcelable<MediaFile>("last-camera-file-key")
                        if (resultCode == Activity.RESULT_OK) {
                            // Request codes 34961, 34962, 34966 and 34967 all go to
                            // handleGalleryResult, and only when an Intent came back; with a null
                            // Intent none of these branches runs.
                            if (requestCode == 34961 && data != null) {
                                imagePicker.handleGalleryResult(data, this, pickerCallbacks)
                            } else if (requestCode == 34962 && data != null) {
                                imagePicker.handleGalleryResult(data, this, pickerCallbacks)
                            } else if (requestCode == 34963) {
                                // Codes 34963 and 34968 go to handleChooserResult even when data
                                // is null.
                                imagePicker.handleChooserResult(data, this, pickerCallbacks)
                            } else if (requestCode == 34964) {
                                // Code 34964 does not read the Intent; it passes only the activity
                                // and the callbacks.
                                imagePicker.handleCameraPictureResult(this, pickerCallbacks)
                            } else if (requestCode == 34965) {
                                // Code 34965 uses the file stored in lastCameraFile, wraps it in a
                                // one-element array for onMediaFilesPicked, and reports any
                                // throwable as a PickerException through the callbacks.
                                Log.d("EasyImage", "Video returned from camera")
                                val cameraFile = imagePicker.lastCameraFile
                                if (cameraFile != null) {
                                    val cameraUri = cameraFile.uri
                                    try {
                                        if (cameraUri.toString().isEmpty()) {
                                            revokeUriPermission(
                                                cameraUri,
                                                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                            )
                                        }
                                        pickerCallbacks.onMediaFilesPicked(listOf(cameraFile).toTypedArray())
                                    } catch (e: Throwable) {
                                        e.printStackTrace()
                                        easyImage.callbacks.onImagePickerError(PickerException("Unable to get the picture returned from camera.", e))
                                    }
                                }
                                // Runs whether or not a file was stored and whether delivery
                                // succeeded.
                                imagePicker.removeCameraFile()
                            } else if (requestCode == 34966 && data != null) {
                                imagePicker.handleGalleryResult(data, this, pickerCallbacks)
                            } else if (requestCode == 34967 && data != null) {
                                imagePicker.handleGalleryResult(data, this, pickerCallbacks)
                            } else if (requestCode == 34968) {
                                imagePicker.handleChooserResult(data, this, pickerCallbacks)
                            }
                        } else {
                            imagePicker.handleCancel()
                        }
                    }
                } else {
                    // Any other type needs a non-null Intent, because data is dereferenced with
                    // !!.
                    val uri: Uri? = data!!.data
                    // With no Uri or no uriResolver, the method returns without resolving
                    // anything.
                    if (uri == null || easyImage.uriResolver == null) return
                    // Recorded before any resolution step, so it is set even when a branch below
                    // returns early.
                    easyImage.pendingUri = uri
                    // getDocumentId throws for Uris that are not document Uris; imageId is then
                    // null and the "msf" branch is skipped.
                    val imageId: String? = try {
                        DocumentsContract.getDocumentId(uri)
                    } catch (e: Exception) {
                        null
                    }
                    // The lowercased Uri string is checked for these provider substrings; a match
                    // sets driveBlocked and hands the Uri to the resolver without trying to build
                    // a path.
                    if (uri.toString().lowercase(Locale.getDefault()).contains("com.microsoft.skydrive.content")
                        || uri.toString().lowercase(Locale.getDefault()).contains("content://com.dropbox.")
                        || uri.toString().lowercase(Locale.getDefault()).contains("com.google.android.apps")
                    ) {
                        easyImage.uriResolver!!.driveBlocked = true
                        easyImage.uriResolver!!.handleUnresolvedUri(uri)
                        return
                    }
                    val state = easyImage.uriResolver!!.state
                    val resolver = easyImage.uriResolver!!
                    var context: Context = resolver.context
                    // For document ids starting with "msf", the code first tries the public
                    // Download folder, then a /proc file-descriptor path, and otherwise sets
                    // forceCopy; every route out of this block returns.
                    if (imageId != null && imageId.startsWith("msf")) {
                        val filename: String? = FilePathUtils.getFileName(context, uri)
                        try {
                            val file =
                                File(Environment.getExternalStorageDirectory().toString() + "/Download/" + filename)
                            // For example, a display name of clip.mp4 is looked up as <external
                            // storage>/Download/clip.mp4.
                            if (file.exists()) {
                                state.onPathResolved(file.absolutePath)
                                return
                            }
                            if (resolver.procAccessible == true) {
                                try {
                                    // On success the descriptor stays open, because the
                                    // /proc/<pid>/fd entry exists only while the descriptor is
                                    // open; it is closed only on the fallback route.
                                    val descriptor = context.contentResolver.openFileDescriptor(uri, "r")!!
                                    val fd = descriptor.fd
                                    // For example, pid 1234 and descriptor 57 give
                                    // /proc/1234/fd/57.
                                    val procPath = "/proc/" + Process.myPid() + "/fd/$fd"
                                    val procFile = File(procPath)
                                    // The fd path is used only if it exists and is both readable
                                    // and writable; otherwise the Uri is copied through the
                                    // resolver.
                                    if (procFile.exists() && procFile.canRead() && procFile.canWrite()) {
                                        state.onPathResolved(procFile.absolutePath)
                                    } else {
                                        descriptor.close()
                                        // forceCopy is set before handleUnresolvedUri, so the
                                        // resolver sees the flag when it handles the Uri.
                                        resolver.forceCopy = true
                                        resolver.handleUnresolvedUri(uri)
                                    }
                                } catch (e: java.lang.Exception) {
                                    resolver.forceCopy = true
                                    resolver.handleUnresolvedUri(uri)
                                }
                            } else {
                                resolver.forceCopy = true
                                resolver.handleUnresolvedUri(uri)
                            }
                        } catch (e: java.lang.Exception) {
                            resolver.forceCopy = true
                            resolver.handleUnresolvedUri(uri)
                        }
                        return
                    }
                    val sdk = Build.VERSION.SDK_INT
                    // path comes from the first matching rule: document providers, then plain
                    // content Uris, then file Uris, and is null otherwise.
                    val path = if (DocumentsContract.isDocumentUri(
                            context,
                            uri
                        )
                    ) { // DocumentProvider
                        // For example, docId primary:DCIM/a.jpg splits into primary and DCIM/a.jpg
                        // and gives <external storage>/DCIM/a.jpg.
                        if ("com.android.externalstorage.documents" == uri.authority) { // ExternalStorageProvider
                            val docId: String = DocumentsContract.getDocumentId(uri)
                            // dropLastWhile removes trailing empty pieces, so primary: gives one
                            // element and the storage root with a trailing slash.
                            val split: Array<String> = docId.split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
                            val type = split[0]
                            if ("primary".equals(type, ignoreCase = true)) {
                                if (split.size > 1) {
                                    (Environment.getExternalStorageDirectory()
                                        .toString() + "/" + split[1])
                                } else {
                                    Environment.getExternalStorageDirectory().toString() + "/"
                                }
                            } else if (File("storage/" + docId.replace(":".toRegex(), "/")).exists()) {
                                "/storage/" + docId.replace(":".toRegex(), "/")
                            } else {
                                // For a non-primary volume whose relative storage/ path does not
                                // exist, candidate storage roots are collected, and a path is
                                // built from them.
                                val list: MutableSet<String> = HashSet()
                                var sdPath = PickerPaths.storageRoot
                                if (!TextUtils.isEmpty(sdPath)) {
                                    val separator = File.separator
                                    // Keeps the last component of the external storage path only
                                    // if it is all digits; for example /storage/emulated/0 yields
                                    // 0, giving <storageRoot>/0.
                                    val divisions = Environment.getExternalStorageDirectory()
                                        .absolutePath.split(separator).dropLastWhile { it.isEmpty() }.toTypedArray()
                                    var sd = ""
                                    for (div in divisions) {
                                        sd = div
                                    }
                                    if (TextUtils.isEmpty(sd) || !TextUtils.isDigitsOnly(sd)) {
                                        sd = ""
                                    }
                                    if (!TextUtils.isEmpty(sd)) {
                                        sdPath = sdPath + separator + sd
                                    }
                                    list.add(sdPath)
                                } else {
                                    val result: MutableSet<String> = HashSet()
                                    if (sdk >= Build.VERSION_CODES.M) {
                                        val externalDirs = context.getExternalFilesDirs(null)
                                        for (file in externalDirs) {
                                            if (file == null) continue
                                            var external = file.absolutePath
                                            // For example,
                                            // /storage/1234-ABCD/Android/data/pkg/files becomes
                                            // 1234-ABCD/, is unchanged by the next step, then is
                                            // cut to 1234-ABCD; an emulated volume reduces to
                                            // emulated and is skipped.
                                            external = external.substring(9, external.indexOf("Android/data"))
                                            external = external.substring(external.indexOf("/storage/") + 1)
                                            external = external.substring(0, external.indexOf("/"))
                                            if (external != "emulated") result.add(external)
                                        }
                                    } else {
                                        // Before API 23, externalStoragePath is used if it is set;
                                        // otherwise each existing entry of candidatePaths is used.
                                        var external2 = PickerPaths.externalStoragePath
                                        if (!TextUtils.isEmpty(external2)) {
                                            result.add(external2)
                                        } else {
                                            for (path in PickerPaths.candidatePaths) {
                                                if (File(path).exists()) result.add(path)
                                            }
                                        }
                                    }
                                    list.addAll(result)
                                }
                                val secondarySdPath =
                                    PickerPaths.secondaryStoragePaths
                                // A null or empty value gives no entries; otherwise the string is
                                // split on File.pathSeparator and trailing empty pieces are
                                // dropped.
                                val secondarySdDirs: List<String> = if (TextUtils
                                        .isEmpty(secondarySdPath) || secondarySdPath == null
                                ) ArrayList<String>() else secondarySdPath.split(
                                    File.pathSeparator
                                    .toRegex()
                                ).dropLastWhile { it.isEmpty() }
                                list.addAll(secondarySdDirs)
                                val devicesArray = list.toTypedArray()
                                var fullPath: String? = ""
                                // Each pass overwrites fullPath, so only the entry that comes last
                                // in the set's iteration order counts; with no entries, fullPath
                                // stays an empty string. split[1] must exist here.
                                for (i in devicesArray.indices) {
                                    fullPath = if (split[1].startsWith("/")) {
                                        StringBuilder(devicesArray[i])
                                            .append(split[1]).toString()
                                    } else {
                                        devicesArray[i] + "/" + split[1]
                                    }
                                }
                                // If the built path contains the volume id, it is replaced by the
                                // relative storage/<docId with : as /> form; otherwise /storage is
                                // put in front.
                                if (fullPath!!.contains(type)) {
                                    fullPath = "storage/" + docId.replace(":".toRegex(), "/")
                                } else if (!fullPath.startsWith("/storage/") && !fullPath.startsWith(
                                        "storage/"
                                    )
                                ) {
                                    // For example, sdcard1/Movies/v.mp4 becomes
                                    // /storage/sdcard1/Movies/v.mp4.
                                    fullPath =
                                        if (fullPath.startsWith("/")) "/storage" + fullPath else "/storage/" + fullPath
                                }
                                fullPath
                            }
                        } else if (uri.toString()
                                .contains("com.android.providers.downloads.documents/document/raw")
                        ) { // DownloadsProvider raw document
                            // The Uri string is decoded for %2F, %20 and %3A and then split on /,
                            // so the folders before the file name can be inspected.
                            val fileName: String? = FilePathUtils.getFileName(context, uri)
                            val segments = uri.toString()
                                .replace("%2F".toRegex(), "/").replace("%20".toRegex(), " ").replace(
                                    "%3A".toRegex(),
                                    ":"
                                ).split("/").dropLastWhile { it.isEmpty() }.toTypedArray()
                            // These indexes need at least six segments; a shorter Uri throws here.
                            val dir1 = segments[segments.size - 2]
                            val dir2 = segments[segments.size - 3]
                            val dir3 = segments[segments.size - 4]
                            val dir4 = segments[segments.size - 5]
                            val dir5 = segments[segments.size - 6]
                            var res = ""
                            // Keeps up to four folder levels below the nearest Download segment;
                            // for example, a raw path ending in Download/sub/a.pdf gives res sub/
                            // and <external storage>/Download/sub/a.pdf.
                            if (dir5 == "Download") {
                                res = dir4 + "/" + dir3 + "/" + dir2 + "/" + dir1 + "/"
                            } else if (dir4 == "Download") {
                                res = dir3 + "/" + dir2 + "/" + dir1 + "/"
                            } else if (dir3 == "Download") {
                                res = dir2 + "/" + dir1 + "/"
                            } else if (dir2 == "Download") {
                                res = dir1 + "/"
                            }
                            if (fileName != null) {
                                Environment.getExternalStorageDirectory()
                                    .toString() + "/Download/" + res + fileName
                            } else {
                                // Without a display name, the document id is parsed as a Long row
                                // id under public_downloads; a non-numeric id throws
                                // NumberFormatException.
                                val id: String? = DocumentsContract.getDocumentId(uri)
                                val contentUri = ContentUris.withAppendedId(
                                    Uri.parse("content://downloads/public_downloads"), java.lang.Long.valueOf(
                                        id!!
                                    )
                                )
                                FilePathUtils.getDataColumn(context, contentUri, null, null)
                            }
                        } else if ("com.android.providers.downloads.documents" == uri.authority) { // DownloadsProvider
                            // With a display name, the file is assumed to sit directly in the
                            // Download folder.
                            val fileName: String? = FilePathUtils.getFileName(context, uri)
                            if (fileName != null) {
                                Environment.getExternalStorageDirectory()
                                    .toString() + "/Download/" + fileName
                            } else run {
                                // A raw: prefix is stripped, and the remaining path is returned if
                                // that file exists; otherwise the id goes on to the checks below.
                                var id: String = DocumentsContract.getDocumentId(uri)
                                if (id.startsWith("raw:")) {
                                    id = id.replaceFirst("raw:".toRegex(), "")
                                    val file = File(id)
                                    if (file.exists()) return@run id
                                }
                                // A percent-encoded raw prefix is stripped the same way; if no
                                // file is found, the id is looked up as a downloads row.
                                if (id.startsWith("raw%3A%2F")) {
                                    id = id.replaceFirst("raw%3A%2F".toRegex(), "")
                                    val file = File(id)
                                    if (file.exists()) id else FilePathUtils.getDataColumn(
                                        context, ContentUris.withAppendedId(
                                            Uri.parse("content://downloads/public_downloads"),
                                            java.lang.Long.valueOf(id)
                                        ), null, null
                                    )
                                } else {
                                    FilePathUtils.getDataColumn(
                                        context, ContentUris.withAppendedId(
                                            Uri.parse("content://downloads/public_downloads"),
                                            java.lang.Long.valueOf(id)
                                        ), null, null
                                    )
                                }
                            }
                        } else if ("com.android.providers.media.documents" == uri.authority) { // MediaProvider
                            // For example, image:42 selects the Images table and queries _id=?
                            // with 42; a type other than image, video or audio passes a null
                            // content Uri.
                            val docId: String = DocumentsContract.getDocumentId(uri)
                            val split: Array<String> = docId.split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
                            val type = split[0]
                            val contentUri: Uri? = when (type) {
                                "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                                "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                                "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                                else -> null
                            }
                            val selection = "_id=?"
                            val selectionArgs = arrayOf(split[1])
                            FilePathUtils.getDataColumn(
                                context, contentUri, selection, selectionArgs
                            )
                        } else {
                            null
                        }
                    } else if ("content".equals(uri.scheme, ignoreCase = true)
                    ) { // MediaStore (and general)
                        // Google Photos content Uris use their last path segment as the path;
                        // other content Uris query the _data column, and a null result records
                        // dataReturnedNull in lastError before the query runs a second time for
                        // the value.
                        if ("com.google.android.apps.photos.content" == uri.authority) uri.lastPathSegment else {
                            if (FilePathUtils.getDataColumn(context, uri, null, null) == null) {
                                FilePathUtils.lastError = "dataReturnedNull"
                            }
                            FilePathUtils.getDataColumn(context, uri, null, null)
                        }
                    } else if ("file".equals(uri.scheme, ignoreCase = true)) { // File
                        // File Uris use their path directly.
                        uri.path
                    } else {
                        null
                    }
                    val mime = MimeTypeMap.getSingleton()
                    // Takes the text after the last dot; for example, /x/a.png gives png. With no
                    // dot the whole string is kept, and a null path gives null.
                    val pathExtension = path.toString().substring(path.toString().lastIndexOf(".") + 1)
                    // Taken from the MIME type that the content resolver reports; for example,
                    // image/png gives png.
                    val uriExtension =
                        mime.getExtensionFromMimeType(context.contentResolver.getType(uri))
                    if (path == null || path.isEmpty()) {
                        // No path could be resolved; hand content URIs with a known lookup error to the resolver once
                        if (!resolver.handled) {
                            // handled is set before the checks, so on a later call the fallback
                            // below is skipped and onPathResolved is reached instead.
                            resolver.handled = true
                            if (uri.scheme != null && uri.scheme == "content") {
                                // Any of the three recorded lookup errors marks dataMissing and
                                // passes the Uri to the resolver.
                                if (FilePathUtils.lastError != null && FilePathUtils.lastError == "dataReturnedNull") {
                                    resolver.dataMissing = true
                                    resolver.handleUnresolvedUri(uri)
                                    return
                                }
                                if (FilePathUtils.lastError != null && FilePathUtils.lastError!!.contains(
                                        "column '_data' does not exist"
                                    )
                                ) {
                                    resolver.dataMissing = true
                                    resolver.handleUnresolvedUri(uri)
                                    return
                                }
                                if (FilePathUtils.lastError != null && FilePathUtils.lastError == "uri") {
                                    resolver.dataMissing = true
                                    resolver.handleUnresolvedUri(uri)
                                    return
                                }
                            }
                        }
                        // Reached when nothing was handed off, so onPathResolved receives the null
                        // or empty path.
                        state.onPathResolved(path)
                    } else if (pathExtension != "jpeg" && pathExtension != uriExtension) {
                        if (uri.scheme != null && uri.scheme == "content") {
                            try {
                                // For content Uris, the path is accepted only if the file exists;
                                // if it does not, or the check throws, the Uri goes to the
                                // resolver with dataMissing.
                                val myFile = File(path)
                                if (myFile.exists()) {
                                    state.onPathResolved(path)
                                    return
                                }
                            } catch (e: java.lang.Exception) {
                            }
                            resolver.dataMissing = true
                            resolver.handleUnresolvedUri(uri)
                        } else {
                            // For non-content schemes, the path is accepted despite the extension
                            // mismatch.
                            state.onPathResolved(path)
                        }
                    } else {
                        state.onPathResolved(path)
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled pick shows a short toast whether or not easyImage is set.
            Toaster.show(Strings.getString(R.string.no_media_selected), Toast.LENGTH_SHORT)
        }
    }

    /**
     * setContentView must come before the findViewById calls, and easyImage is created here so
     * that later picker results are processed.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Initializes IronSource with the key string for the interstitial and banner units.
        IronSource.init(this,Strings.getString(R.string.IRON_SOURCE_KEY) , IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.BANNER)
        titleView = findViewById(R.id.title)
        infoImage = findViewById<ImageView>(R.id.info)
        openGalleryImageLayout = findViewById(R.id.openGalleryImage)
        openGalleryVideoLayout = findViewById(R.id.openGalleryVideo)
        titleView.typeface = FontUtils.loadTypeface(applicationContext)
        val license = findViewById<TextView>(R.id.license)
        // Makes links in the license text clickable.
        license.movementMethod = LinkMovementMethod.getInstance()
        openCameraLayout = findViewById(R.id.openCamera)
        adHelper = InterstitialHelper(applicationContext, this)
        easyImage = EasyImageState()
        val openGalleryImageText = findViewById<TextView>(R.id.openGalleryImageText)
        val openGalleryVideoText = findViewById<TextView>(R.id.openGalleryVideoText)
        // The consent request is marked as not for users under the age of consent;
        // MainActivityCallbacks receives the update and ConsentFailureListener receives errors.
        val params = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)
            .build()
        consentInformation = UserMessagingPlatform.getConsentInformation(this)
        consentInformation.requestConsentInfoUpdate(
            this,
            params,
            MainActivityCallbacks(this),
            ConsentFailureListener(24)
        )
        // Each option view gets the same listener type with this activity and its own index:
        // camera 0, video 1, image 2, info 3.
        openCameraLayout.setOnClickListener(OnOptionClickListener(this,0))
        openGalleryVideoLayout.setOnClickListener(OnOptionClickListener(this,1))
        openGalleryImageLayout.setOnClickListener(OnOptionClickListener(this,2))
        infoImage.setOnClickListener(OnOptionClickListener(this,3))

    }

    // Once CAMERA is granted (option 0 asked for it), option 0 goes on to the camera screen.
    public override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant result is read and the request code is not checked; an empty result
        // array gives null, so no click is performed.
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) openCameraLayout.performClick()
    }

    public override fun onDestroy() {
        // A showing ad-helper dialog is dismissed so it is not left on the window of a destroyed
        // activity.
        super.onDestroy()
        if (adHelper != null) {
            if (adHelper!!.isDialogShowing()) {
                adHelper!!.dismissDialog()
            }
        }
    }
}
