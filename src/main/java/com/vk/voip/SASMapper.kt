package com.vk.voip

/**
 * Shows the call's short authentication string (the same on both phones) as emoji, one per
 * character, so that the two people can compare it by eye.
 */
object SASMapper {
    private val EMOJI = arrayOf(
        "\uD83D\uDC36", "\uD83D\uDC31", "\uD83E\uDD8A", "\uD83D\uDC3B", "\uD83D\uDC3C", "\uD83D\uDC28",
        "\uD83D\uDC2F", "\uD83E\uDD81", "\uD83D\uDC2E", "\uD83D\uDC37", "\uD83D\uDC38", "\uD83D\uDC35",
        "\uD83D\uDC14", "\uD83D\uDC27", "\uD83D\uDC26", "\uD83E\uDD86"
    )

    fun map(sas: String): String = sas.map { EMOJI[it.code % EMOJI.size] }.joinToString("")
}
