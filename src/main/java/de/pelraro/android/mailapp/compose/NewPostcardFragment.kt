/*
 * Lets the user compose a postcard with a picked image on the back and a message and recipient
 * address on the front, then checks the draft and hands it to a send action. The committed draft
 * lives in name, street, city, country and text. Tapping the text or address block zooms a detail
 * editor in over the card, and returnToMainView copies the edited fields back into those values
 * and redraws the card. Account data feeds updateInfo, which derives the price and the free
 * postcard count from the chosen country, and sendPostcard checks balance, image and address
 * before calling NetworkHelper.refreshTokenIfNeeded. The chosen image is held in the companion's
 * file or storageFileId, set by the picker result, a storage pick or the share arguments.
 */
package de.pelraro.android.mailapp.compose

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Point
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.activity.OnBackPressedCallback
import com.google.gson.JsonElement
import de.pelraro.android.mailapp.MainActivity
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.account.AccountDetails
import de.pelraro.android.mailapp.api.ApiRequestDownload
import de.pelraro.android.mailapp.api.NetworkHelper
import de.pelraro.android.mailapp.app.Constants
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.app.MailDeFragment
import de.pelraro.android.mailapp.databinding.FragmentNewPostcardBinding
import de.pelraro.android.mailapp.onlineStorage.StorageFileObject
import de.pelraro.android.mailapp.utilities.BitmapWorkerTask
import de.pelraro.android.mailapp.utilities.FilePicker
import de.pelraro.android.mailapp.utilities.MailFileUtils
import java.io.File
import java.util.Locale
import kotlin.math.pow
import okhttp3.Call

/**
 * The draft is spread over zoom flags, flip state and the back-press callback. Every system back
 * press goes through back() until goBack removes the callback.
 */
class NewPostcardFragment : MailDeFragment() {

    /**
     * Set true in onCreate and read in onCreateView to pick the side shown first. flipit decides
     * by the views' actual visibility instead.
     */
    private var frontVisible = false
    /**
     * Zoom flags are set when a detail editor opens, cleared by returnToMainView, and read by
     * back(), the options menu and onCreateView. They are not put into the saved state, so they
     * survive only while this fragment instance lives.
     */
    private var isAddressdetailLayoutZoomedIn = false
    private var isTextdetailLayoutZoomedIn = false
    private var isCountryFragmentVisible = false
    /**
     * Money values are in currency units. updateInfo divides the account's stored amounts by 1000,
     * so a stored 1500 becomes 1.50.
     */
    private var balance = 0.0
    private var priceNat = 0.0
    private var priceInt = 0.0
    /**
     * Free postcard counts for national and international destinations, copied from the account by
     * updateInfo.
     */
    private var availNat = 0
    private var availInt = 0
    /**
     * Price and free count for the current country. price is forced to 0 whenever avail is above
     * zero, and sendPostcard compares price with balance only when avail is 0.
     */
    private var price = 0.0
    private var avail = 0
    /**
     * Committed recipient fields. The detail EditTexts hold unsaved edits until
     * returnToMainView(true) copies them here.
     */
    @JvmField
    internal var country = ""
    private var name: String? = ""
    private var street: String? = ""
    private var city = ""
    @JvmField
    internal var text: String? = ""
    /**
     * When set, cancelling the send progress dialog cancels this call.
     */
    internal var postcard: Call? = null
    private lateinit var onBackPressedCallback: OnBackPressedCallback
    internal lateinit var binding: FragmentNewPostcardBinding
    private var barProgressDialog: ProgressDialog? = null
    /**
     * True for fragments built by share or shareFile. goBack then finishes the task instead of
     * popping the back stack.
     */
    private var share = false
    /**
     * Clears the draft on every creation. Saved values are put back afterwards in onCreateView,
     * which runs after onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        name = ""
        street = ""
        city = ""
        country = ""
        text = ""
        frontVisible = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The callback is tied to viewLifecycleOwner, so it leaves with the view. While it is
        // registered, each back press calls back().
        onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                back()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            onBackPressedCallback
        )
        binding = FragmentNewPostcardBinding.inflate(inflater, container, false)
        // Exactly one side is visible at a time. flipit keeps that by swapping the two sides'
        // visibility.
        if (frontVisible) {
            binding.postcardFront.root.visibility = View.VISIBLE
            binding.postcardBack.root.visibility = View.GONE
        } else {
            binding.postcardFront.root.visibility = View.GONE
            binding.postcardBack.root.visibility = View.VISIBLE
        }

        // restore saved state
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("text")) {
                text = savedInstanceState.getString("text", "")
            }
            if (savedInstanceState.containsKey("name")) {
                name = savedInstanceState.getString("name", "")
            }
            if (savedInstanceState.containsKey("street")) {
                street = savedInstanceState.getString("street", "")
            }
            if (savedInstanceState.containsKey("city")) {
                city = savedInstanceState.getString("city", "")
            }
            if (savedInstanceState.containsKey("country")) {
                country = savedInstanceState.getString("country", "")
            }
            // Restores the local image path that onSaveInstanceState stores only when file is set,
            // so the picked image survives recreation.
            if (savedInstanceState.containsKey("file")) {
                val path = savedInstanceState.getString("file")
                file = if (path != null) {
                    File(path)
                } else {
                    null
                }
            }
        }
        binding.postcardFront.newPostcardWriteText.text = text
        // trimIndent drops the blank first and last lines and the shared indent. With name A,
        // street B, city C and country D the card shows "A\n\nB\n\nC\n\nD".
        binding.postcardFront.newPostcardWriteAddress.text = ("\n" +
                "            " + name + "\n" +
                "            \n" +
                "            " + street + "\n" +
                "            \n" +
                "            " + city + "\n" +
                "            \n" +
                "            " + country + "\n" +
                "            ").trimIndent()
        // Duration used by zoomIn and returnToMainView.
        mShortAnimationDuration = resources.getInteger(android.R.integer.config_shortAnimTime)

        // The back starts edge-on at -90 degrees, the angle flipit's second half starts from, so
        // it swings into view instead of jumping.
        binding.postcardBack.root.rotationY = (-90).toFloat()

        // Center the postcard text using the width of a reference string
        val mLayoutTreeObserver = binding.root.viewTreeObserver
        // This listener is never removed, so it runs on every layout pass. The editor is sized to
        // the width of eighteen W characters in its own paint, and the card's text view is padded
        // or widened to match its own reference width.
        mLayoutTreeObserver.addOnGlobalLayoutListener {
            // Set edtPostcardText width and gravity
            val paint = binding.postcardFront.newPostcardLayoutText.edtPostcardText.paint
            val bounds = Rect()
            paint.getTextBounds(
                "WWWWWWWWWWWWWWWWWW",
                0,
                "WWWWWWWWWWWWWWWWWW".length,
                bounds
            )
            binding.postcardFront.newPostcardLayoutText.edtPostcardText.width = bounds.width()
            // The layout width is five pixels wider than the text width just set, and the editor
            // is centred horizontally in its frame.
            val editTxtParams = FrameLayout.LayoutParams(bounds.width() + 5, ViewGroup.LayoutParams.WRAP_CONTENT)
            editTxtParams.gravity = Gravity.CENTER_HORIZONTAL
            binding.postcardFront.newPostcardLayoutText.edtPostcardText.layoutParams =
                editTxtParams


            // Set newPostcardWriteText padding
            val paintBG = binding.postcardFront.newPostcardWriteText.paint
            val boundsBG = Rect()
            paintBG.getTextBounds(
                "WWWWWWWWWWWWWWWWWW",
                0,
                "WWWWWWWWWWWWWWWWWW".length,
                boundsBG
            )
            val textWidthInPixels = boundsBG.width()
            val textWidthInPixelsVisible = binding.postcardFront.newPostcardWriteText.width
            // Negative when the view is narrower than the reference. For example, visible 300 and
            // reference 360 give -60, so the width becomes 300 - (-60) = 360. Visible 400 gives
            // 40, so the padding is left 19, top 9, right 19, bottom 0.
            val width_reduc = textWidthInPixelsVisible - textWidthInPixels
            val isOnWidth = width_reduc < 0
            if (isOnWidth) {
                binding.postcardFront.newPostcardWriteText.width = textWidthInPixelsVisible.minus(width_reduc)
            } else {
                val paddingleft = ((width_reduc / 2) - 1)
                val paddingtop = (paddingleft / 2)
                val paddingright = paddingleft
                val paddingbot = 0
                binding.postcardFront.newPostcardWriteText.setPadding(
                    paddingleft,
                    paddingtop,
                    paddingright,
                    paddingbot
                )
            }
        }

        // A view rebuilt while an editor is open shows that editor at once, without animation,
        // hiding the card face and credits layout as zoomIn's end listener would. It then forces
        // the keyboard open for the editor's field.
        if (isAddressdetailLayoutZoomedIn) {
            binding.postcardFront.newPostcardLayoutAddress.root.visibility = View.VISIBLE
            binding.postcardFront.postcardFrontLayout.visibility = View.GONE
            binding.creditsReloadLayout.visibility = View.GONE
            val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInputFromWindow(
                binding.postcardFront.newPostcardLayoutAddress.edtAdresslayoutName.applicationWindowToken,
                InputMethodManager.SHOW_FORCED,
                0
            )
            binding.postcardFront.newPostcardLayoutAddress.edtAdresslayoutName.requestFocus()
        } else {
            binding.postcardFront.newPostcardLayoutAddress.root.visibility = View.GONE
        }
        if (isTextdetailLayoutZoomedIn) {
            binding.postcardFront.newPostcardLayoutText.root.visibility = View.VISIBLE
            binding.postcardFront.postcardFrontLayout.visibility = View.GONE
            binding.creditsReloadLayout.visibility = View.GONE
            binding.postcardFront.newPostcardLayoutText.edtPostcardText.requestFocus()
            val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInputFromWindow(
                binding.postcardFront.newPostcardLayoutText.edtPostcardText.applicationWindowToken,
                InputMethodManager.SHOW_FORCED,
                0
            )
        } else {
            binding.postcardFront.newPostcardLayoutText.root.visibility = View.GONE
        }
        // Fills price and availability from the account, if one is loaded.
        updateInfo()
        // The first resource flag that is true picks the currency layout. This block writes a
        // price of 0.0 in that format.
        if (resources.getBoolean(R.bool.mail_de)) {
            binding.postcardPrice.text = MailApp.get(
                R.string.price,
                String.format(Locale.getDefault(), "%.2f€", 0.0)
            )
        } else if (resources.getBoolean(R.bool.mail_ch)) {
            binding.postcardPrice.text = MailApp.get(
                R.string.price,
                String.format(Locale.getDefault(), "%.2fFr", 0.0)
            )
        } else if (resources.getBoolean(R.bool.mail_fr)) {
            binding.postcardPrice.text = MailApp.get(
                R.string.price,
                String.format(Locale.getDefault(), "%.2f€", 0.0)
            )
        } else if (resources.getBoolean(R.bool.mail_co_uk)) {
            binding.postcardPrice.text = MailApp.get(
                R.string.price,
                String.format(Locale.getDefault(), "£%.2f", 0.0)
            )
        }
        // The picked country only fills the land field. The committed country changes when
        // returnToMainView saves.
        val listener = CountryFragment.CountrySelectionListener { countryName: String? ->
            binding.postcardFront.newPostcardLayoutAddress.edtAdresslayoutLand.setText(
                countryName
            )
        }
        // Hides the keyboard, marks the list visible for back(), and adds CountryFragment on top
        // using its class name as tag and back-stack name. returnToAddressDetailLayout looks for
        // that tag before popping.
        binding.postcardFront.newPostcardLayoutAddress.edtAdresslayoutLand.setOnClickListener {
            // Hide the keyboard if a view has focus
            val view = requireActivity().currentFocus
            if (view != null) {
                val imm = requireActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE
                ) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.SHOW_FORCED)
            }
            isCountryFragmentVisible = true
            val fragment =
                CountryFragment.newInstance(listener)
            val tag = fragment.javaClass.name
            nav.getFm()
                .beginTransaction().add(R.id.fragment_container, fragment, tag).addToBackStack(
                    tag
                ).commit()
        }
        // The picker's result comes back through onActivityResult.
        binding.postcardBack.pickFoto.setOnClickListener {
            FilePicker.show(
                this,
                MailApp.get(R.string.choose_image),
                FilePicker.ChooseFileType.IMAGE_ONLY,
                true,
                true,
                false
            )
        }
        // The editor is refilled from the committed text each time it opens, so edits discarded by
        // back() do not reappear.
        binding.postcardFront.newPostcardWriteText.setOnClickListener {
            binding.postcardFront.newPostcardLayoutText.edtPostcardText.setText(text)
            zoomIn(
                binding.postcardFront.newPostcardWriteText,
                binding.postcardFront.root,
                binding.postcardFront.newPostcardLayoutText.root
            )
            isTextdetailLayoutZoomedIn = true
        }
        // Loads the committed address into the editor fields before zooming. zoomIn loads them
        // again for the address layout.
        binding.postcardFront.newPostcardWriteAddress.setOnClickListener {
            // Load stored address into EditText
            binding.postcardFront.newPostcardLayoutAddress.edtAdresslayoutName.setText(name)
            binding.postcardFront.newPostcardLayoutAddress.edtAdresslayoutStreetNumber.setText(
                street
            )
            binding.postcardFront.newPostcardLayoutAddress.edtAdresslayoutZipCity.setText(city)
            binding.postcardFront.newPostcardLayoutAddress.edtAdresslayoutLand.setText(country)
            zoomIn(
                binding.postcardFront.newPostcardWriteAddress,
                binding.postcardFront.root,
                binding.postcardFront.newPostcardLayoutAddress.root
            )
            isAddressdetailLayoutZoomedIn = true
        }
        binding.postcardFront.btnPostcardFlip.setOnClickListener { flipit() }
        binding.postcardBack.btnPostcardFlip.setOnClickListener { flipit() }
        // Caps the message at 23 rows. An edit that pushes the line count past 23 is undone, and
        // the rows-left label shows 23 minus the line count.
        binding.postcardFront.newPostcardLayoutText.edtPostcardText.addTextChangedListener(object :
            TextWatcher {
            // Shadows the fragment's text. It holds the content and cursor from before each edit
            // so an overflowing edit can be put back.
            private var text: String? = null
            private var selection = 0
            override fun beforeTextChanged(s: CharSequence, start: Int, before: Int, after: Int) {
                text = s.toString()
                selection = binding.postcardFront.newPostcardLayoutText.edtPostcardText.selectionStart
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                var rows = binding.postcardFront.newPostcardLayoutText.edtPostcardText.lineCount
                // For example, typing that wraps to 24 lines restores the previous content and
                // cursor and shows 0 rows left. The watcher is detached around setText so the
                // restore does not trigger itself again.
                if (rows > 23) {
                    binding.postcardFront.newPostcardLayoutText.edtPostcardText.removeTextChangedListener(
                        this
                    )
                    binding.postcardFront.newPostcardLayoutText.edtPostcardText.setText(text)
                    binding.postcardFront.newPostcardLayoutText.edtPostcardText.setSelection(
                        selection
                    )
                    binding.postcardFront.newPostcardLayoutText.edtPostcardText.addTextChangedListener(
                        this
                    )
                    rows = 23
                }
                binding.postcardFront.newPostcardLayoutText.postcardRowsLeft.text =
                    MailApp.get(R.string.postcard_rows_left, 23 - rows)
            }
        })
        // Enter on a full editor is consumed, so no 24th line starts. At 20 lines the label shows
        // 3 left and the key passes through.
        binding.postcardFront.newPostcardLayoutText.edtPostcardText.setOnKeyListener { v: View, keyCode: Int, event: KeyEvent ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                var rows = (v as EditText).lineCount
                if (rows > 23) {
                    rows = 23
                }
                binding.postcardFront.newPostcardLayoutText.postcardRowsLeft.text =
                    MailApp.get(R.string.postcard_rows_left, 23 - rows)
                return@setOnKeyListener rows == 23
            }
            false
        }
        // Share arguments prefill the draft. Text goes straight to the card, and a local path is
        // checked and shown as the back-side preview.
        val arguments = this.arguments
        if (arguments != null) {
            if (arguments.containsKey(PARAM_TEXT)) {
                text = arguments.getString(PARAM_TEXT)
                binding.postcardFront.newPostcardWriteText.text = text
            }
            if (arguments.containsKey(PARAM_LOCAL_FILE)) {
                val filepath = arguments.getString(PARAM_LOCAL_FILE, "")
                val selectedFile = File(filepath)
                // checkFile(String) sets the companion file or clears it when the file is empty or
                // too large.
                checkFile(filepath)
                val localFile = selectedFile.absolutePath
                BitmapWorkerTask(localFile, binding.postcardBack.ivPostcardImagePreview, true, null).execute()
            }
        }
        // A storage pick records its id, drops any local image and downloads a preview. Resetting
        // the value to null keeps the same pick from being handled again when the observer is
        // attached anew.
        mvm.pickStorageFile.observe(viewLifecycleOwner) { storageFile: StorageFileObject? ->
            if (storageFile != null) {
                storageFileId = storageFile.id
                // The storage image replaces a picked local one, which would otherwise be sent.
                file = null
                downloadPreviewFile(storageFile.filename, storageFileId, storageFile.filesizeInKb)
                mvm.pickStorageFile.value = null
            }
        }
        // Recomputes price and availability whenever the current account is known.
        AccountDetails.observeCurrentAccount().observe(viewLifecycleOwner) { email: String? ->
            if (email != null) {
                updateInfo()
            }
        }
        nav.showBackIconInToolbar(true)
        nav.hideDetailView()
        return binding.root
    }

    /**
     * The title is set on each resume, so it is restored after another screen changes it.
     */
    override fun onResume() {
        super.onResume()
        val title = resources.getString(R.string.title_new_postcard)
        nav.setTitle(title)
        nav.setCurrentMailTitleVisible()
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first keeps this menu's items from stacking on top of items added by others.
        menu.clear()
        inflater.inflate(R.menu.postcard_new, menu)
        // zoomIn and returnToMainView write to these items, so they need this menu to have been
        // created first.
        send = menu.findItem(R.id.menu_btn_new_postcard_send)
        delete = menu.findItem(R.id.menu_btn_new_postcard_delete)
        finish = menu.findItem(R.id.menu_btn_postcard_finish)
        // An open editor shows only finish. Otherwise send and delete are shown.
        if (isAddressdetailLayoutZoomedIn || isTextdetailLayoutZoomedIn) {
            send.isVisible = false
            delete.isVisible = false
            finish.isVisible = true
        } else {
            send.isVisible = true
            delete.isVisible = true
            finish.isVisible = false
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    private lateinit var send: MenuItem
    private lateinit var delete: MenuItem
    private lateinit var finish: MenuItem

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        return when (id) {
            R.id.menu_btn_flip -> {
                flipit()
                // flipit swaps visibility only after its first 200 ms half, so isShown still
                // reports the side that was showing when tapped.
                if (binding.postcardBack.root.isShown) {
                    item.setIcon(android.R.drawable.ic_menu_gallery)
                } else {
                    item.setIcon(android.R.drawable.ic_menu_edit)
                }
                true
            }
            R.id.menu_btn_new_postcard_send -> {
                // Without a network, a dialog is shown and nothing is sent.
                if (!MailApp.isNetworkAvailable(requireContext())) {
                    MailApp.showNoConnectionDialog(requireActivity())
                } else {
                    sendPostcard()
                }
                true
            }
            R.id.menu_btn_new_postcard_delete -> {
                deletePostcard()
                true
            }
            R.id.menu_btn_postcard_finish -> {
                // Finish closes the open editor and keeps its edits, unlike back(), which discards
                // them.
                returnToMainView(true)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * City must split on single spaces into at least two parts, the first at least 4 characters
     * and the second at least 2. "10115 Berlin" passes, while "Berlin" and " 10115 Berlin" (its
     * first part is empty) fail. Name, street and country must be non-blank.
     */
    private fun isReceiverOk(): Boolean {
        return name != null && name!!.trim { it <= ' ' }.isNotEmpty() &&
                street != null && street!!.trim { it <= ' ' }.isNotEmpty() &&
                !TextUtils.isEmpty(city) && city.split(" ").toTypedArray().size >= 2 &&
                city.split(" ").toTypedArray()[0].length >= 4 &&
                city.split(" ").toTypedArray()[1].length >= 2 &&
                country.isNotEmpty() && country.trim { it <= ' ' }.isNotEmpty()
    }

    /**
     * showFront is the side currently visible and hiddenBack the other one. The visible side turns
     * 0 to 90 degrees while accelerating, is hidden when edge-on, then the other side turns -90 to
     * 0 while decelerating, 400 ms in all. The flip button of the side coming into view is brought
     * to the front.
     */
    private fun flipit() {
        val showFront: View
        val hiddenBack: View
        if (binding.postcardFront.root.visibility == View.GONE) {
            showFront = binding.postcardBack.root
            hiddenBack = binding.postcardFront.root
            binding.postcardBack.btnPostcardFlip.bringToFront()
        } else {
            showFront = binding.postcardFront.root
            hiddenBack = binding.postcardBack.root
            binding.postcardFront.btnPostcardFlip.bringToFront()
        }
        val showFrontAnim =
            ObjectAnimator.ofFloat(showFront, "rotationY", 0f, 90f)
        showFrontAnim.duration = 200
        showFrontAnim.interpolator = accelerator
        val hiddenBackAnim =
            ObjectAnimator.ofFloat(hiddenBack, "rotationY", -90f, 0f)
        hiddenBackAnim.duration = 200
        hiddenBackAnim.interpolator = decelerator
        showFrontAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                showFront.visibility = View.GONE
                hiddenBackAnim.start()
                hiddenBack.visibility = View.VISIBLE
            }
        })
        showFrontAnim.start()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the committed values. Unsaved editor content is not stored here.
        outState.putString("text", text)
        outState.putString("name", name)
        outState.putString("street", street)
        outState.putString("city", city)
        outState.putString("country", country)
        if (file != null) {
            outState.putString("file", file!!.absolutePath)
        }
    }

    /**
     * Derives price and free count from the account's postcard data and the committed country,
     * then writes the availability and price labels.
     */
    private fun updateInfo() {
        // selectedAccount must be set. When it has no me details yet, nothing is updated. balance
        // must be present.
        val account = AccountDetails.selectedAccount!!
        val me = account.me ?: return
        availNat = me.postcard.availNat.toInt()
        availInt = me.postcard.availInt.toInt()
        priceNat = me.postcard.priceNat.toDouble() / 1000
        priceInt = me.postcard.priceInt.toDouble() / 1000
        balance = me.balance!!.toDouble() / 1000
        // An empty country gives price 0 and no free postcards. Only the exact string Deutschland
        // selects national values, and any other name selects international ones.
        if (country == "") {
            price = 0.0
            avail = 0
        } else if (country == "Deutschland") {
            price = priceNat
            avail = availNat
        } else {
            price = priceInt
            avail = availInt
        }
        // With no free postcards the label shows the balance in the flavour's currency. Otherwise
        // it shows the free count and the price drops to 0.
        if (avail == 0) {
            if (resources.getBoolean(R.bool.mail_de)) {
                binding.postcardAvailable.text = MailApp.get(
                    R.string.balance,
                    String.format(Locale.getDefault(), "%.2f€", balance)
                )
            } else if (resources.getBoolean(R.bool.mail_ch)) {
                binding.postcardAvailable.text = MailApp.get(
                    R.string.balance,
                    String.format(Locale.getDefault(), "%.2fFr", balance)
                )
            } else if (resources.getBoolean(R.bool.mail_fr)) {
                binding.postcardAvailable.text = MailApp.get(
                    R.string.balance,
                    String.format(Locale.getDefault(), "%.2f€", balance)
                )
            } else if (resources.getBoolean(R.bool.mail_co_uk)) {
                binding.postcardAvailable.text = MailApp.get(
                    R.string.balance,
                    String.format(Locale.getDefault(), "£%.2f", balance)
                )
            }
        } else {
            binding.postcardAvailable.text = MailApp.get(
                R.string.postcards_available,
                avail
            )
            price = 0.0
        }
        // Writes the price label in the currency format of the first resource flag that is true,
        // for example 1.5 as "1.50€" or "£1.50".
        if (resources.getBoolean(R.bool.mail_de)) {
            binding.postcardPrice.text = MailApp.get(
                R.string.price,
                String.format(Locale.getDefault(), "%.2f€", price)
            )
        } else if (resources.getBoolean(R.bool.mail_ch)) {
            binding.postcardPrice.text = MailApp.get(
                R.string.price,
                String.format(Locale.getDefault(), "%.2fFr", price)
            )
        } else if (resources.getBoolean(R.bool.mail_fr)) {
            binding.postcardPrice.text = MailApp.get(
                R.string.price,
                String.format(Locale.getDefault(), "%.2f€", price)
            )
        } else if (resources.getBoolean(R.bool.mail_co_uk)) {
            binding.postcardPrice.text = MailApp.get(
                R.string.price,
                String.format(Locale.getDefault(), "£%.2f", price)
            )
        }
    }

    // Hold a reference to the current animator,
    // so that it can be canceled mid-way.
    @JvmField
    internal var mCurrentAnimator: Animator? = null

    // The system "short" animation time duration, in milliseconds. This
    // duration is ideal for subtle animations or animations that occur
    // very frequently.
    private var mShortAnimationDuration = 0

    //These values are stored for later use
    private val startBounds = Rect()
    /**
     * startBounds and startScale are written by zoomIn and read by returnToMainView, which
     * animates back to them. They therefore describe the thumbnail of the most recent zoom.
     */
    private var startScale = 0f

    /**
     * Used by flipit: the first half speeds up into the edge-on angle and the second half slows
     * down out of it.
     */
    private val accelerator: Interpolator = AccelerateInterpolator()
    private val decelerator: Interpolator = DecelerateInterpolator()

    /**
     * Swaps the menu to finish, loads and focuses the matching editor, then scales and moves
     * expandLayout from the thumbnail's rectangle to the container's. The card face and credits
     * layout are hidden once the animation ends or is cancelled.
     */
    private fun zoomIn(thumbView: View, container: RelativeLayout, expandLayout: LinearLayout) {
        send.isVisible = false
        delete.isVisible = false
        finish.isVisible = true
        // The address layout reloads the committed address and asks for the keyboard with
        // SHOW_IMPLICIT, while the text layout forces it with SHOW_FORCED.
        if (expandLayout == binding.postcardFront.newPostcardLayoutAddress.root) {
            // Load stored address into EditText
            binding.postcardFront.newPostcardLayoutAddress.edtAdresslayoutName.setText(
                name
            )
            binding.postcardFront.newPostcardLayoutAddress.edtAdresslayoutStreetNumber.setText(
                street
            )
            binding.postcardFront.newPostcardLayoutAddress.edtAdresslayoutZipCity.setText(
                city
            )
            binding.postcardFront.newPostcardLayoutAddress.edtAdresslayoutLand.setText(
                country
            )
            binding.postcardFront.newPostcardLayoutAddress.edtAdresslayoutName.requestFocus()
            val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInputFromWindow(
                binding.postcardFront.newPostcardLayoutAddress.edtAdresslayoutName.applicationWindowToken,
                InputMethodManager.SHOW_IMPLICIT,
                0
            )
        } else {
            binding.postcardFront.newPostcardLayoutText.edtPostcardText.requestFocus()
            val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInputFromWindow(
                binding.postcardFront.newPostcardLayoutText.edtPostcardText.applicationWindowToken,
                InputMethodManager.SHOW_FORCED,
                0
            )
        }

        // If there's an animation in progress, cancel it
        // immediately and proceed with this one.
        mCurrentAnimator?.cancel()

        // Calculate the starting and ending bounds for the zoomed-in view.
        val finalBounds = Rect()
        val globalOffset = Point()

        // The start bounds are the global visible rectangle of the thumbnail,
        // and the final bounds are the global visible rectangle of the container
        // view. Also set the container view's offset as the origin for the
        // bounds, since that's the origin for the positioning animation
        // properties (X, Y).
        thumbView.getGlobalVisibleRect(startBounds)
        // Both rectangles are made relative to the container's origin, because the X and Y
        // properties animated below are in that frame.
        container.getGlobalVisibleRect(finalBounds, globalOffset)
        startBounds.offset(-globalOffset.x, -globalOffset.y)
        finalBounds.offset(-globalOffset.x, -globalOffset.y)

        // Adjust the start bounds to be the same aspect ratio as the final
        // bounds using the "center crop" technique. This prevents undesirable
        // stretching during the animation. Also calculate the start scaling
        // factor (the end scaling factor is always 1.0).
        if (finalBounds.width().toFloat() / finalBounds.height()
            > startBounds.width().toFloat() / startBounds.height()
        ) {
            // Extend start bounds horizontally
            startScale = startBounds.height().toFloat() / finalBounds.height()
            // For example, a 200x100 thumbnail and a 1000x400 container: 2.5 > 2, so startScale is
            // 100/400 = 0.25 and deltaWidth is (250 - 200)/2 = 25. The start rectangle becomes 250
            // wide, which is 0.25 of 1000.
            val deltaWidth = ((startScale * finalBounds.width() - startBounds.width()) / 2).toInt()
            startBounds.left -= deltaWidth
            startBounds.right += deltaWidth
        } else {
            // Extend start bounds vertically
            startScale = startBounds.width().toFloat() / finalBounds.width()
            // Same idea vertically. A 100x200 thumbnail in a 400x400 container gives startScale
            // 0.25 and deltaHeight (100 - 200)/2 = -50, so the start rectangle shrinks to 100
            // tall.
            val deltaHeight = ((startScale * finalBounds.height() - startBounds.height()) / 2).toInt()
            startBounds.top -= deltaHeight
            startBounds.bottom += deltaHeight
        }

        // Hide the thumbnail and show the zoomed-in view. When the animation
        // begins, it will position the zoomed-in view in the place of the
        // thumbnail.
        thumbView.alpha = 0f
        // The thumbnail is hidden through alpha, which returnToMainView sets back to 1.
        expandLayout.visibility = View.VISIBLE

        // Set the pivot point for SCALE_X and SCALE_Y transformations
        // to the top-left corner of the zoomed-in view (the default
        // is the center of the view).
        expandLayout.pivotX = 0f
        // With the pivot at the top-left corner, scaling keeps that corner at X and Y, so the
        // start rectangle and scale line up.
        expandLayout.pivotY = 0f

        // Construct and run the parallel animation of the four translation and
        // scale properties (X, Y, SCALE_X, and SCALE_Y).
        val set = AnimatorSet()
        set
            .play(ObjectAnimator.ofFloat(expandLayout, View.X, startBounds.left.toFloat(), finalBounds.left.toFloat()))
            .with(ObjectAnimator.ofFloat(expandLayout, View.Y, startBounds.top.toFloat(), finalBounds.top.toFloat()))
            .with(ObjectAnimator.ofFloat(expandLayout, View.SCALE_X, startScale, 1f))
            .with(ObjectAnimator.ofFloat(expandLayout, View.SCALE_Y, startScale, 1f))
        set.duration = mShortAnimationDuration.toLong()
        set.interpolator = DecelerateInterpolator()
        // End and cancel do the same, so a zoom cut short by returnToMainView still settles the
        // layouts before that animation shows them again.
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                mCurrentAnimator = null
                binding.postcardFront.postcardFrontLayout.visibility = View.GONE
                binding.creditsReloadLayout.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {
                mCurrentAnimator = null
                binding.postcardFront.postcardFrontLayout.visibility = View.GONE
                binding.creditsReloadLayout.visibility = View.GONE
            }
        })
        set.start()
        // Stored so the next zoom or return can cancel this one.
        mCurrentAnimator = set
    }

    /**
     * Closes whichever editor is open, optionally saving its fields, redraws the card, animates
     * the editor back to the stored thumbnail rectangle and refreshes the price, since the country
     * may have changed.
     */
    private fun returnToMainView(saveChanges: Boolean) {
        send.isVisible = true
        delete.isVisible = true
        finish.isVisible = false
        var expandLayout: View?
        var  newExposeWriteAddress: View?
        if (isAddressdetailLayoutZoomedIn) {
            isAddressdetailLayoutZoomedIn = false
            expandLayout = binding.postcardFront.newPostcardLayoutAddress.root
            newExposeWriteAddress = binding.postcardFront.newPostcardWriteAddress
        } else {
            expandLayout = null
            newExposeWriteAddress = null
        }
        if (isTextdetailLayoutZoomedIn) {
            isTextdetailLayoutZoomedIn = false
            expandLayout = binding.postcardFront.newPostcardLayoutText.root
            newExposeWriteAddress = binding.postcardFront.newPostcardWriteText
        }
        // With no editor open, only the menu is reset.
        if (expandLayout == null || newExposeWriteAddress == null) return

        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is hidden using the name field's window token, and again below with the
        // text field's token.
        imm.hideSoftInputFromWindow(
            binding.postcardFront.newPostcardLayoutAddress.edtAdresslayoutName.windowToken,
            0
        )
        // Line breaks are removed so each value fills one line of the card's address block. The
        // country field is taken as it stands.
        if (saveChanges) {
            name = (binding.postcardFront.newPostcardLayoutAddress.edtAdresslayoutName.text.toString()).replace(
                "\n".toRegex(),
                ""
            )
            street =
                (binding.postcardFront.newPostcardLayoutAddress.edtAdresslayoutStreetNumber.text.toString()).replace(
                    "\n".toRegex(),
                    ""
                )
            city = (binding.postcardFront.newPostcardLayoutAddress.edtAdresslayoutZipCity.text.toString()).replace(
                "\n".toRegex(),
                ""
            )
            country = binding.postcardFront.newPostcardLayoutAddress.edtAdresslayoutLand.text.toString()
        }
        binding.postcardFront.newPostcardWriteAddress.text = ("\n" +
                "                " + name + "\n" +
                "                \n" +
                "                " + street + "\n" +
                "                \n" +
                "                " + city + "\n" +
                "                \n" +
                "                " + country + "\n" +
                "                ").trimIndent()
        imm.hideSoftInputFromWindow(
            binding.postcardFront.newPostcardLayoutText.edtPostcardText.windowToken,
            0
        )
        // The text is taken only from the open text layout: its field is filled when that opens.
        if (saveChanges && expandLayout == binding.postcardFront.newPostcardLayoutText.root) {
            text = binding.postcardFront.newPostcardLayoutText.edtPostcardText.text.toString()
        }
        // Without saving, the card is redrawn from the unchanged committed text.
        binding.postcardFront.newPostcardWriteText.text = text

        // If there's an animation in progress, cancel it
        // immediately and proceed with this one.
        mCurrentAnimator?.cancel()

        // Animate the four positioning/sizing properties in parallel,
        // back to their original values.
        val set = AnimatorSet()
        // Animators given a single value start from the property's current value, so a
        // half-finished zoom returns from where it stopped.
        set.play(ObjectAnimator.ofFloat(expandLayout, View.X, startBounds.left.toFloat()))
            .with(ObjectAnimator.ofFloat(expandLayout, View.Y, startBounds.top.toFloat()))
            .with(ObjectAnimator.ofFloat(expandLayout, View.SCALE_X, startScale))
            .with(ObjectAnimator.ofFloat(expandLayout, View.SCALE_Y, startScale))
        set.duration = mShortAnimationDuration.toLong()
        set.interpolator = DecelerateInterpolator()
        // Copied into non-null vals for capture by the listener below.
        val finalNewExposeWriteAddress: View = newExposeWriteAddress
        val finalExpandLayout: View = expandLayout

        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Restores the thumbnail hidden by zoomIn's alpha 0, hides the editor, and shows
                // the card face and credits layout again.
                finalNewExposeWriteAddress.alpha = 1f
                finalExpandLayout.visibility = View.GONE
                binding.postcardFront.postcardFrontLayout.visibility = View.VISIBLE
                binding.creditsReloadLayout.visibility = View.VISIBLE
                mCurrentAnimator = null
            }

            override fun onAnimationCancel(animation: Animator) {
                finalNewExposeWriteAddress.alpha = 1f
                finalExpandLayout.visibility = View.GONE
                binding.postcardFront.postcardFrontLayout.visibility = View.VISIBLE
                binding.creditsReloadLayout.visibility = View.VISIBLE
                mCurrentAnimator = null
            }
        })
        set.start()
        mCurrentAnimator = set
        updateInfo()
    }

    /**
     * Checks run in order: balance when no free postcards remain, then an image (local file or
     * storage id), then the address. The first failure shows a toast and stops the send.
     */
    private fun sendPostcard() {
        if (avail == 0 && price > balance) {
            MailApp.showToast(R.string.insufficient_balance)
            return
        }
        if (file == null && storageFileId == "") {
            MailApp.showToast(R.string.add_image)
            return
        }
        if (!isReceiverOk()) {
            MailApp.showToast(R.string.postcard_receipent_incomplete)
            return
        }
        // Builds the recipient block without country and without blank lines, for example
        // "A\nB\nC".
        val to = ("\n" +
                "            " + name + "\n" +
                "            " + street + "\n" +
                "            " + city + "\n" +
                "            ").trimIndent()
        val account = AccountDetails.selectedAccount!!
        val progressMessage = MailApp.get(R.string.postcard_send_progress)
        // The dialog is shown before the token refresh, so it is visible while SendPostcardAction
        // runs.
        showProgressDialog(progressMessage)
        NetworkHelper.refreshTokenIfNeeded(
            requireContext(),
            AccountDetails.selectedAccount!!.email,
            SendPostcardAction(to, this, account),
            SendPostcardFailure
        )
    }

    /**
     * The message ends in "0%". Cancelling the dialog cancels the postcard call if one is set. Any
     * exception while building or showing the dialog is caught and ignored, and the send goes on
     * without it.
     */
    private fun showProgressDialog(progressMessage: String) {
        try {
            sProgressDialog = MailApp.getInstance().getProgressDialog(requireActivity())
            sProgressDialog!!.setCanceledOnTouchOutside(false)
            sProgressDialog!!.setCancelable(true)
            sProgressDialog!!.setMessage("$progressMessage 0%")
            sProgressDialog!!.setOnCancelListener { if (postcard != null) postcard!!.cancel() }
            sProgressDialog!!.show()
        } catch (e: Exception) {
        }
    }

    /**
     * The send progress dialog. cancelProgressDialog closes it and clears this field.
     */
    @JvmField
    internal var sProgressDialog: ProgressDialog? = null
    /**
     * Safe to call repeatedly: it acts only while a dialog is held, and any exception from cancel
     * is ignored.
     */
    fun cancelProgressDialog() {
        try {
            if (sProgressDialog != null) {
                sProgressDialog!!.cancel()
                sProgressDialog = null
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Back handling runs in priority order: an open country list is popped, then an open editor is
     * closed without saving, and otherwise the draft is discarded through deletePostcard.
     */
    fun back() {
        if (isCountryFragmentVisible) {
            isCountryFragmentVisible = false
            returnToAddressDetailLayout()
        } else if (isAddressdetailLayoutZoomedIn || isTextdetailLayoutZoomedIn) {
            returnToMainView(false)
        } else {
            deletePostcard()
        }
    }

    /**
     * Pops only when the country list is on the stack, so a stale flag does not pop some other
     * entry.
     */
    private fun returnToAddressDetailLayout() {
        val fm = nav.getFm()
        if (fm.findFragmentByTag(CountryFragment::class.java.name) != null) {
            fm.popBackStack()
        }
    }

    /**
     * An empty draft means no image and empty editor fields. In that case the screen closes at
     * once; otherwise the user confirms first in a dialog that cannot be dismissed outside its
     * buttons.
     */
    private fun deletePostcard() {
        val addressEmpty =
            binding.postcardFront.newPostcardLayoutAddress.edtAdresslayoutName.text.length == 0 && binding.postcardFront.newPostcardLayoutAddress.edtAdresslayoutStreetNumber.text.length == 0 && binding.postcardFront.newPostcardLayoutAddress.edtAdresslayoutZipCity.text.length == 0 && binding.postcardFront.newPostcardLayoutAddress.edtAdresslayoutLand.text.length == 0
        val textEmpty = binding.postcardFront.newPostcardLayoutText.edtPostcardText.text.length == 0
        val nothingEntered = file == null && storageFileId == "" && addressEmpty && textEmpty
        if (nothingEntered) {
            goBack()
        } else {
            val builder = AlertDialog.Builder(
                requireActivity()
            )
            builder.setTitle(MailApp.get(R.string.discard_postcard_dialog_title))
            builder.setMessage(
                MailApp.get(R.string.discard_postcard_dialog_message)
            )
            builder.setPositiveButton(MailApp.get(R.string.yes)) { _, _ -> goBack() }
            builder.setNegativeButton(MailApp.get(R.string.no), null)
            builder.setCancelable(false)
            builder.create().show()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1 -> {
                    val currentPhoto = FilePicker.getCurrentPhoto()
                    val localFile = currentPhoto!!.absolutePath
                    checkFile(localFile)
                    if (file != null) {
                        BitmapWorkerTask(localFile, binding.postcardBack.ivPostcardImagePreview, true, null).execute()
                    }
                }
                5 -> {
                    val uri = data!!.data
                    checkFile(uri)
                }
            }
        }
    }

    /**
     * Shows a progress dialog, refreshes the token and downloads the storage file only to preview
     * it on the back. The pick itself is recorded by storageFileId in the observer, not by this
     * download.
     */
    private fun downloadPreviewFile(name: String, fileId: String, fileSizeKb: Double) {
        showDownloadProgressDialog(name)
        NetworkHelper.refreshTokenIfNeeded(
            requireContext(),
            AccountDetails.selectedAccount!!.email,
            {
                val request = ApiRequestDownload(
                    requireContext(),
                    Constants.ONLINESTORAGE_FILES_DOWNLOAD,
                    name
                )
                if (barProgressDialog != null) {
                    // The dialog is given the size in bytes: 250 KB becomes 256000.
                    request.setProgressDialog(barProgressDialog, fileSizeKb * 1024)
                }
                request.addParameter("id", fileId)
                request.setOnResultListener { file: File?, success: Boolean ->
                    try {
                        barProgressDialog!!.cancel()
                    } catch (e: Exception) {
                    }
                    // PDF downloads get no image preview.
                    if (file != null && !file.name.endsWith(".pdf")) {
                        val localFile = file.absolutePath
                        BitmapWorkerTask(localFile, binding.postcardBack.ivPostcardImagePreview, true, null).execute()
                    }
                }
                request.executeRequest()
            },
            DownloadPreviewFailure
        )
    }

    /**
     * Skipped when the fragment is detached or its activity is finishing. runOnUiThread runs the
     * block at once when already on the main thread, as when called from the storage observer, so
     * barProgressDialog is set before the request reads it.
     */
    private fun showDownloadProgressDialog(name: String) {
        if (activity == null || requireActivity().isFinishing) return
        requireActivity().runOnUiThread {
            barProgressDialog = ProgressDialog(requireActivity())
            barProgressDialog!!.setTitle(MailApp.get(R.string.download_file_progress, name))
            barProgressDialog!!.setMessage(MailApp.get(R.string.download_progress))
            barProgressDialog!!.progressStyle = ProgressDialog.STYLE_HORIZONTAL
            barProgressDialog!!.progress = 0
            barProgressDialog!!.max = 100
            barProgressDialog!!.setCanceledOnTouchOutside(false)
            barProgressDialog!!.show()
        }
    }

    /**
     * Copies the picked content into the app's external files folder under its display name and
     * accepts the copy only if it is neither empty nor too large. On rejection, the companion file
     * keeps its earlier value.
     */
    private fun checkFile(uri: Uri?) {
        var cursor: Cursor? = null
        try {
            cursor = requireActivity().contentResolver.query(uri!!, null, null, null, null)
            val nameIndex = cursor!!.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            cursor.moveToFirst()
            // only the last path segment, so the name cannot leave the target folder
            val name = File(cursor.getString(nameIndex)).name
            // The same display name maps to the same path, so a new pick overwrites the earlier
            // copy.
            val localPath = requireActivity().getExternalFilesDir(null).toString() + "/" + name
            val selectedFile = File(localPath)
            MailFileUtils.copyFileStream(selectedFile, uri, context)
            if (isFileEmpty(selectedFile)) {
                MailApp.showToast(R.string.pick_file_empty)
            } else if (isFileToBig(selectedFile)) {
                MailApp.showToast(R.string.pick_file_too_large)
            } else {
                file = selectedFile
                BitmapWorkerTask(file!!.absolutePath, binding.postcardBack.ivPostcardImagePreview, true, null).execute()
            }
        } catch (ex: Exception) {
            // Any failure while querying, copying or reading the name ends here with an error
            // toast, and the cursor is still closed in finally.
            MailApp.showToast(R.string.pick_file_open_error)
            ex.printStackTrace()
        } finally {
            cursor?.close()
        }
    }

    private fun checkFile(localFile: String) {
        // Sets the companion file to the path and clears it again if the file is empty or too
        // large, so afterwards file is either an accepted image or null.
        file = File(localFile)
        if (isFileEmpty(file)) {
            file = null
            MailApp.showToast(R.string.pick_file_empty)
        } else if (isFileToBig(file)) {
            file = null
            MailApp.showToast(R.string.pick_file_too_large)
        }
    }

    private fun isFileEmpty(file: File?): Boolean {
        // A missing file reports length 0 through File.length, so it counts as empty too.
        return file == null || file.length() <= 0
    }

    private fun isFileToBig(file: File?): Boolean {
        // Rejects files of 2^31 bytes (2 GiB) or more.
        return file!!.length() >= 2.0.pow(31.0)
    }

    fun goBack() {
        // Removing the callback first means back presses no longer reach back(), which would
        // otherwise reopen the discard logic.
        onBackPressedCallback.remove()
        if (share) {
            // In share mode the action is reset to ACTION_MAIN and the task is finished and
            // removed, leaving the sharing app rather than returning to the mail screens.
            requireActivity().intent.action = Intent.ACTION_MAIN
            requireActivity().finishAndRemoveTask()
        } else {
            (requireActivity() as MainActivity).hideKeyboard()
            (requireActivity() as MainActivity).supportFragmentManager.popBackStack()
        }
    }

    /**
     * The image state here is static, so it is shared by all instances and outlives any single
     * fragment.
     */
    companion object {
        private const val PARAM_TEXT = "NewPostcardFragment_message"
        private const val PARAM_LOCAL_FILE = "NewPostcardFragment_localFile"

        // when selected a storage file in dialog
        @JvmField
        var storageFileId = ""
        /**
         * Local image to send. onSaveInstanceState saves its path and onCreateView restores it.
         */
        @JvmField
        var file: File? = null
        /**
         * A plain draft starts with no local image and no storage id.
         */
        fun newInstance(): NewPostcardFragment {
            val fragment = NewPostcardFragment()
            file = null
            storageFileId = ""
            return fragment
        }

        /**
         * Erstellt einen Postkartenentwurf mit Text
         */
        fun share(text: String?): NewPostcardFragment {
            // Marks share mode and passes the text under PARAM_TEXT, which onCreateView copies
            // into the draft. The shared image state is cleared.
            val fragment = NewPostcardFragment()
            fragment.share = true
            val bundle = Bundle()
            bundle.putString(PARAM_TEXT, text)
            fragment.arguments = bundle
            file = null
            storageFileId = ""
            return fragment
        }

        /**
         * Erstellt einen Postkartenentwurf mit einem Foto
         */
        fun shareFile(file: String?): NewPostcardFragment {
            // Marks share mode and passes the path under PARAM_LOCAL_FILE, which onCreateView
            // validates and previews. This method leaves the companion file and storageFileId as
            // they were.
            val fragment = NewPostcardFragment()
            fragment.share = true
            val bundle = Bundle()
            bundle.putString(PARAM_LOCAL_FILE, file)
            fragment.arguments = bundle
            return fragment
        }
    }
}
