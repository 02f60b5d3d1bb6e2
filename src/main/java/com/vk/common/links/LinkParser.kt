package com.vk.common.links

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.URLSpan
import android.text.util.Linkify

/** Turns the API's text markup and the addresses in a text into links. */
object LinkParser {
    private val MENTION = Regex("\\[((?:id|club)\\d+)\\|([^\\]]+)]")

    /** "[id2|Boris]" becomes "Boris" linked to https://vk.com/id2. */
    @JvmStatic
    fun parse(text: String): CharSequence {
        val out = SpannableStringBuilder()
        var last = 0
        for (m in MENTION.findAll(text)) {
            out.append(text, last, m.range.first)
            val start = out.length
            out.append(m.groupValues[2])
            out.setSpan(URLSpan("https://vk.com/" + m.groupValues[1]), start, out.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            last = m.range.last + 1
        }
        return out.append(text, last, text.length)
    }

    /** Adds links to the web addresses (and, with [emails], e-mail addresses) of [text]. */
    @JvmStatic
    fun linkify(text: CharSequence, emails: Boolean): CharSequence {
        // Linkify drops the links a text has, so it runs on a plain copy whose links are added.
        val plain = SpannableString(text.toString())
        Linkify.addLinks(plain, if (emails) Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES else Linkify.WEB_URLS)
        val spannable = SpannableString(text)
        for (span in plain.getSpans(0, plain.length, URLSpan::class.java)) {
            spannable.setSpan(span, plain.getSpanStart(span), plain.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }
}
