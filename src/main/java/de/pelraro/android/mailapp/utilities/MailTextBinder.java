package de.pelraro.android.mailapp.utilities;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.widget.EditText;

import de.pelraro.android.mailapp.compose.sendMail.MailSpannable;
import de.pelraro.android.mailapp.compose.sendMail.OriginalTextSpannable;

/**
 * Static utility class to transform a text with spannables into spannable string and vice versa.
 */
public class MailTextBinder {

    /**
     * Method to set a text with spannables to an EditText
     *
     * @param textView the given EditText view
     * @param input    the text which should be set
     */
    public static void setMailText(EditText textView, final SpannableStringBuilder input) {
        // Compares plain strings only. When the characters match, setText is skipped, so the view
        // keeps its current spans and selection even if the input's spans differ.
        if (!textView.getText().toString().equals(input.toString()))
            textView.setText(input);
    }

    /**
     * This method copies the text from the given EditText Component into a new SpannableStringBuilder
     * and keeps all the MailSpannables inside the text.
     *
     * @param textView the given EditText Component
     * @return the SpannableStringBuilder containing the text and all the MailSpannables
     */
    public static SpannableStringBuilder getMailText(EditText textView) {
        SpannableStringBuilder text;
        text = new SpannableStringBuilder(textView.getText());
        Editable mailText = textView.getText();
        // The copy's length equals the source length because both are read from the same Editable.
        MailSpannable[] allSpannables = mailText.getSpans(0, text.length(), MailSpannable.class);
        OriginalTextSpannable[] originalTextSpannables = mailText.getSpans(0, text.length(),
                OriginalTextSpannable.class);

        // Each span is set again with the source's start, end and flags. Setting a span already
        // attached to a SpannableStringBuilder moves it rather than adding a duplicate.
        for (MailSpannable span : allSpannables)
            text.setSpan(span, mailText.getSpanStart(span), mailText.getSpanEnd(span),
                    mailText.getSpanFlags(span));

        for (OriginalTextSpannable span : originalTextSpannables) {
            text.setSpan(span, mailText.getSpanStart(span), mailText.getSpanEnd(span),
                    mailText.getSpanFlags(span));
        }

        return text;
    }
}
