package com.dalsaza.lite

/** A comment: its id, its author and its text. */
interface Comment {
    val id: Int
    val uid: Int
    val text: String
}
