package com.vk.core.serialize

/**
 * Writes and reads objects field by field, in order. A StreamParcelable is written with its class
 * name and read back through that class's static CREATOR.
 */
abstract class Serializer {

    interface StreamParcelable {
        fun writeToStream(s: Serializer)
    }

    abstract class Creator<T> {
        abstract fun create(serializer: Serializer): T

        abstract fun newArray(size: Int): Array<T?>
    }

    abstract fun writeBoolean(value: Boolean)

    abstract fun readBoolean(): Boolean

    abstract fun writeString(value: String?)

    abstract fun readString(): String?

    fun writeStreamParcelable(value: StreamParcelable?) {
        writeString(value?.javaClass?.name)
        value?.writeToStream(this)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : StreamParcelable> readStreamParcelable(loader: ClassLoader?): T? {
        val name = readString() ?: return null
        val creator = Class.forName(name, true, loader).getField("CREATOR").get(null) as Creator<*>
        return creator.create(this) as T
    }
}
