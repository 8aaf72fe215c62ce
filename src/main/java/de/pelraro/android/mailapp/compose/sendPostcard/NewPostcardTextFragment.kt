/*
 * Lets the user edit postcard text capped at 24 lines and hands the result back to the previous
 * screen. onCreate reads the navigation arguments, onCreateView inflates the binding, and
 * onViewCreated fills in the starting text and wires the listeners, so args and binding must be
 * set before onViewCreated runs. A TextWatcher reverts any edit that pushes the text past 24 lines
 * and refreshes the remaining-lines title. Send publishes the text as a fragment result and
 * navigates back, while cancel only navigates back.
 */
package de.pelraro.android.mailapp.compose.sendPostcard

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.app.MailDeFragment
import de.pelraro.android.mailapp.databinding.FragmentNewPostcardInputTextBinding
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.NewPostcardTextViewModel
import de.pelraro.android.mailapp.viewstate.NewPostcardTextViewState

@AndroidEntryPoint(MailDeFragment::class)
class NewPostcardTextFragment :
    Hilt_NewPostcardTextFragment<NewPostcardTextViewState, Unit>() {

    override val viewModel: NewPostcardTextViewModel by viewModels()

    private lateinit var binding: FragmentNewPostcardInputTextBinding
    /**
     * Assigned in onCreate, which runs before onViewCreated reads args.text.
     */
    private lateinit var args: NewPostcardTextFragmentArgs
    private var sizeCorrect = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        args = NewPostcardTextFragmentArgs.fromBundle(requireArguments())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        if (dialog == null) {
            binding = FragmentNewPostcardInputTextBinding.inflate(layoutInflater, null, false)
            dialog?.setContentView(binding.root)
        } else {
            binding = FragmentNewPostcardInputTextBinding.inflate(inflater, container, false)
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.edtPostcardText.setText(args.text)
        countLines()

        var lastCursorPosition = 0 //save last cursor position
        // Holds the last text that fit within 24 lines and is restored when an edit overflows.
        var text = args.text

        binding.edtPostcardText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence, start: Int, count: Int, after: Int
            ) {

                // Records the cursor position before the change so a reverted edit can put the
                // cursor back where it was.
                lastCursorPosition = binding.edtPostcardText.selectionStart
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {

                // Detached during the update so the setText call in the revert branch does not
                // fire afterTextChanged again.
                binding.edtPostcardText.removeTextChangedListener(this)

                // Edits that exceed 24 lines are reverted to the last accepted text
                if (binding.edtPostcardText.lineCount > 24) {
                    binding.edtPostcardText.setText(text)
                    binding.edtPostcardText.setSelection(lastCursorPosition)

                } else {
                    text = binding.edtPostcardText.text.toString()
                }

                binding.edtPostcardText.addTextChangedListener(this)
                // Send is shown only while the text is not empty.
                binding.send.visibility = if (binding.edtPostcardText.text.isEmpty()) View.INVISIBLE else View.VISIBLE
                countLines()
            }
        })


        binding.cancel.setSafeOnClickListener { navigateTo(PresentationDestination.Back) }

        binding.send.setSafeOnClickListener {
            // The receiver reads the text from the "text" entry of the bundle sent under
            // "postcard_text_result".
            setFragmentResult(
                requestKey = "postcard_text_result",
                result = bundleOf("text" to binding.edtPostcardText.text.toString())
            )
            navigateTo(PresentationDestination.Back)
        }
    }

    /**
     * Shows 24 minus the current line count. A count of 0, before the text is laid out, is treated
     * as 1, so it shows 23. With 5 lines it shows "noch 19 Zeilen".
     */
    private fun countLines() {
        binding.title.text =
            "noch ${24 - (binding.edtPostcardText.lineCount.takeUnless { it == 0 }
                ?: 1)} Zeilen"
    }
}
